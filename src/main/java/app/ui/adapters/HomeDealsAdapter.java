/*
 * Feeds home-screen deal rows from a PagedList of StoreOffer into a RecyclerView. Each row is a
 * DealHolder made by DealHolder.create over the listitem_home_screen layout, and binding passes
 * the offer and context to the holder, then sets a shared transition name on its image.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.DealHolder;
import app.offers.StoreOffer;
import app.ui.PagedList;

public class HomeDealsAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    PagedList<StoreOffer> deals;
    Context context;
    DealHolder holder;

    public HomeDealsAdapter(PagedList<StoreOffer> deals, Context context) {
        this.deals = deals;
        this.context = context;
    }

    private void bindItem(int position, RecyclerView.ViewHolder holder1) {

        holder = (DealHolder) holder1;
        StoreOffer offer = deals.get(position);
        holder.bind(offer, context);

        // setTransitionName exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.getImageView().setTransitionName("tr_deal_image");
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty RecyclerView rather than a crash.
        return deals == null ? 0 : deals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        DealHolder itemHolder = (DealHolder) holder1;
        // The holder is bound here and then bound again inside bindItem, which also sets the
        // transition name.
        itemHolder.bind(deals.get(position), context);

        bindItem(position, itemHolder);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        return DealHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_home_screen, parent, false));
    }
}
