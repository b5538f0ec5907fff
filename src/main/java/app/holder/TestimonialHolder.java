/*
 * Binds a Testimonial to a row: rating, title and review text with user placeholders filled in,
 * reviewer name, avatar image, the store names, and a rating title taken from the given
 * ItemClickListener. bind also normalises the store-name separators and writes the result back
 * onto the testimonial. No click handling is set here.
 */
package app.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import language.ItemClickListener;
import app.model.Testimonial;
import app.util.CommonUtils;
import app.util.ImageLoader;

public class TestimonialHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView reviewerNameView;
    private TextView reviewTextView;
    private TextView storeNameView;
    private RatingBar ratingBar;
    private ImageView avatarImageView;
    private TextView ratingTitleView;
    /**
     * Holds the image URL of the most recently bound testimonial. It is only read inside bind.
     */
    private String imageUrl;
    private ImageLoader imageLoader;

    public TestimonialHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.viewtestimonialtitle);
        reviewerNameView = view.findViewById(R.id.viewtestimonialname);
        reviewTextView = view.findViewById(R.id.viewtestimonialreview);
        storeNameView = view.findViewById(R.id.viewtestimonial_fav_shop1);
        ratingBar = (RatingBar) view.findViewById(R.id.viewtestimonialratingbar);
        avatarImageView = view.findViewById(R.id.viewtestimonialimage);
        ratingTitleView = view.findViewById(R.id.viewtestimonial_rating_title);
        imageLoader = new ImageLoader();
    }

    public void bind(Testimonial testimonial, Context context, ItemClickListener listener) {
        ratingBar.setRating(testimonial.rating);
        imageUrl = testimonial.testimonialImage;
        titleView.setText(CommonUtils.fillUserPlaceholders(testimonial.title));
        reviewerNameView.setText(testimonial.name);
        reviewTextView.setText(CommonUtils.fillUserPlaceholders(testimonial.details));
        // The default user drawable is set before loadUserImage is called, so a recycled row
        // starts from it instead of the previous reviewer's avatar.
        avatarImageView.setImageResource(R.drawable.user);
        imageLoader.loadUserImage(imageUrl, avatarImageView, context);

        // The literal text "null", in any letter case, counts as no stores and shows "No Store".
        // storeNames itself must be non-null.
        if (testimonial.storeNames.equalsIgnoreCase("null")) {
            storeNameView.setText("No Store");
        } else {
            // The first replace collapses ", " into "," and the second turns every "," into ", ".
            // For example, "A,B, C" becomes "A,B,C" and then "A, B, C". Writing the result back
            // keeps later binds of the same item unchanged.
            String storeNames = testimonial.storeNames.replace(", ", ",").replace(",", ", ");
            testimonial.storeNames = storeNames;
            storeNameView.setText(storeNames);
        }
        ratingTitleView.setText(listener.getRatingTitle());
    }
}
