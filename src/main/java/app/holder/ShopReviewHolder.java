/*
 * Binds a StoreListing to a review row: name with user placeholders filled in, image and rating. A
 * row tap opens UserReviewActivity with the image, name, store id, reviewed flag and the adapter
 * position passed to bind.
 */
package app.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.right_menu.Shops.activities.UserReviewActivity;
import com.orangebuddies.iPay.NL.R;

import app.model.StoreListing;
import app.util.CommonUtils;
import app.util.ImageLoader;

public class ShopReviewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private ImageView imageView;
    private RatingBar ratingBar;
    private ImageLoader imageLoader;

    public ShopReviewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.shop_title);
        imageView = view.findViewById(R.id.shop_image);
        ratingBar = view.findViewById(R.id.rating_shop);
        imageLoader = new ImageLoader();
    }

    public void bind(final StoreListing listing, final Context context, final int position) {
        titleView.setText(CommonUtils.fillUserPlaceholders(listing.name));
        imageLoader.loadImage(R.drawable.empty_frame, listing.imageUrl, imageView, context);
        ratingBar.setRating(listing.rating);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserReviewActivity.class);
                intent.putExtra("ImageUrl", listing.imageUrl);
                intent.putExtra("Name", listing.name);
                intent.putExtra("StoreId", listing.storeId);
                intent.putExtra("isReview", listing.reviewed);
                // The position is the value captured at the last bind of this row, not one read at
                // tap time.
                intent.putExtra("Position", position);
                context.startActivity(intent);
            }
        });
    }
}
