/*
 * Shows vouchers from a paged list in a RecyclerView, using the deals_new_list_item layout and
 * DealViewHolder.bindCashbackItem. The context used for binding starts as the one given to the
 * constructor. It is replaced by the parent's context as soon as the first holder is created.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.DealViewHolder;
import app.model3.Voucher;
import app.ui.PagedList;

public class DealsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private PagedList<Voucher> items;
    LayoutInflater inflater;
    private DealViewHolder holder;

    public DealsListAdapter(PagedList<Voucher> itms,Context activityContext) {
        items = itms;
        context = activityContext;
        inflater = inflater;
    }

    @Override
    public int getItemCount() {
        // Throws if the list given to the constructor was null.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        holder = (DealViewHolder) viewHolder;
        Voucher voucher = items.get(position);
        holder.bindCashbackItem(voucher, context);
        // Attaches the bound voucher to the row view so it can be read back from that view.
        holder.itemView.setTag(voucher);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwrites the field, so every later bind uses the RecyclerView's context.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        View vi = inflater.inflate(R.layout.deals_new_list_item, parent, false);

        return new DealViewHolder(vi);
    }
}
