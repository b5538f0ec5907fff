/*
 * Lists stores from a paged list on the home screen. Each row inflates cashback_homescreen, and
 * the store at that position is handed, with the context, to CashbackViewHolder.bind. Each row
 * view has this adapter registered as its click listener.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.CashbackViewHolder;
import app.model.Store;
import app.ui.PagedList;

public class CashbackHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    PagedList<Store> items;
    Context context;

    public CashbackHomeAdapter(PagedList<Store> array,Context context) {
        items = array;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The cast relies on onCreateViewHolder building every holder through
        // CashbackViewHolder.create.
        CashbackViewHolder holder=(CashbackViewHolder) viewHolder;

        holder.bind(items.get(position),context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cashbackView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cashback_homescreen, parent, false);
        cashbackView.setOnClickListener(this);

        return CashbackViewHolder.create(cashbackView);
    }

    @Override
    public void onClick(View view) {}
}
