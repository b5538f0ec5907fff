/*
 * Binds a shop's featured Offer list to a RecyclerView. Each row shows the offer's name with the
 * user's placeholders filled in. Beside it is the cash-back, formatted as currency and followed by
 * the coins label. The adapter keeps the caller's list itself, so later changes to it show only
 * after the adapter is notified.
 */
package recycler;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import app.model.Offer;
import app.util.CommonUtils;

/** The featured deals of a shop's detail screen: each deal's title and the cash-back it pays. */
public class FeaturedDealsAdapter extends RecyclerView.Adapter<FeaturedDealsAdapter.DealHolder> {

    private final Activity activity;
    private final ArrayList<Offer> deals;

    public FeaturedDealsAdapter(Activity activity, ArrayList<Offer> deals) {
        this.activity = activity;
        this.deals = deals;
    }

    static class DealHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView cashback;

        DealHolder(View view) {
            super(view);
            title = view.findViewById(R.id.featured_deal_title);
            cashback = view.findViewById(R.id.featured_deal_cashback);
        }
    }

    @Override
    public DealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching (false), so the RecyclerView adds the row
        // itself and the row gets the parent's layout params.
        return new DealHolder(LayoutInflater.from(activity).inflate(R.layout.featured_deal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DealHolder holder, int position) {
        // fromDeal keeps the deal's title in name, its commission in cashBack and its type in
        // cashbackType.
        Offer deal = deals.get(position);
        holder.title.setText(CommonUtils.fillUserPlaceholders(deal.name));
        // Formats cashBack to two decimals, in the style that cashbackType selects, then appends a
        // space and the coins label built with the app's name.
        holder.cashback.setText(CommonUtils.formatCurrency(activity, deal.cashbackType, deal.cashBack, 2) + " "
                + CommonUtils.getStringWithAppName(activity, R.string.CASHCOINS_STRING));
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }
}
