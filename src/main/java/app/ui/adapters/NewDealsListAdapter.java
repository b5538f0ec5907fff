/*
 * Follows the same flow as DealsListAdapter but over VoucherDetail items, bound through
 * DealViewHolder.bindVoucherDetail into the same deals_new_list_item layout. onCreateViewHolder
 * swaps the stored context and inflater for the parent's. Each bound row carries its VoucherDetail
 * as the view tag.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.DealViewHolder;
import app.model3.VoucherDetail;
import app.ui.PagedList;

public class NewDealsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private PagedList<VoucherDetail> items;
    LayoutInflater inflater;
    private DealViewHolder holder;

    public NewDealsListAdapter(PagedList<VoucherDetail> itms,Context activityContext) {
        items = itms;
        context = activityContext;
        inflater = inflater;
    }

    @Override
    public int getItemCount() {
        // A null list makes this throw.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        holder = (DealViewHolder) viewHolder;
        // The position is used directly, so it must be below items.size().
        VoucherDetail voucher = items.get(position);
        holder.bindVoucherDetail(voucher, context);
        holder.itemView.setTag(voucher);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        View vi = inflater.inflate(R.layout.deals_new_list_item, parent, false);

        return new DealViewHolder(vi);
    }

}
