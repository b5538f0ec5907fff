/*
 * Lists store deals in a RecyclerView, binding each row from the StoreOffer at its position
 * together with the app's label settings. How many rows appear is governed by count, not by the
 * deals list, so callers change the count with setCount and then call refresh; count must stay
 * within deals.size(). All rows share one view type and the deals_new_list_item layout.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.DealViewHolder;
import app.labels.AppLabels;
import app.offers.StoreOffer;
import app.util.AppGlobals;

import java.util.ArrayList;

public class DealsListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<StoreOffer> deals;
    private Context context;
    private LayoutInflater inflater;
    private int count;
    /**
     * The last holder bound; overwritten on every bind.
     */
    private DealViewHolder holder;

    public DealsListAdapter2(Context context, ArrayList<StoreOffer> deals, int count) {
        this.deals = deals;
        this.context = context;
        this.count = count;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private void bindDeal(int position, RecyclerView.ViewHolder holder1) {

        holder = (DealViewHolder) holder1;

        StoreOffer offer = deals.get(position);

        // The app's labels are read on every bind.
        AppLabels labels = AppGlobals.settings;
        holder.bind(offer, context, labels);

        // setTransitionName exists only from API 21, hence the version check; every deal image
        // gets the same transition name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.getDealImage().setTransitionName("tr_deal_image");
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the row positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        bindDeal(position, holder1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.deals_new_list_item, parent, false);

        // A fresh view with no tag gets a new DealViewHolder saved as its tag; a tagged view
        // reuses the holder it carries.
        if (view.getTag() == null) {

            DealViewHolder holder = new DealViewHolder(view);

            view.setTag(holder);

            return holder;

        } else {
            return (DealViewHolder) view.getTag();
        }
    }


    public void setCount(int count) {
        // Only stores the new row count; nothing is redrawn until the adapter is notified.
        this.count = count;
    }

    /** Shows the rows again after setCount. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
