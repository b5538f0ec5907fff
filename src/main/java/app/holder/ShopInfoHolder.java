/*
 * Holds the views of a shop info row (name, creation date, rating bar and summary) as public
 * fields. Callers set these fields directly, because the holder has no bind method.
 */
package app.holder;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

public class ShopInfoHolder extends RecyclerView.ViewHolder {
    public TextView shopName;
    public TextView dateCreated;
    public RatingBar shopRating;
    public TextView shopSummary;

    public ShopInfoHolder(View view) {
        super(view);
        shopName = view.findViewById(R.id.shop_name);
        dateCreated = view.findViewById(R.id.date_created);
        shopRating = view.findViewById(R.id.shop_rating);
        shopSummary = view.findViewById(R.id.shop_summry);
    }
}
