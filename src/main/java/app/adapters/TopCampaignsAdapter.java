/*
 * Shows Banner entries as shop cards in a RecyclerView. Each row inflates top_campaigns_list_item
 * and passes that position's banner and the context to ShopCardHolder.bind. As in the other
 * adapters here, the constructor's itemCount sets the row count, so the list must hold at least
 * that many banners.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.ShopCardHolder;
import app.model.Banner;

import java.util.ArrayList;

public class TopCampaignsAdapter extends RecyclerView.Adapter<ShopCardHolder> {

    private ShopCardHolder currentHolder;

    ArrayList<Banner> items;
    LayoutInflater inflater;


    /**
     * Returned unchanged by getItemCount; because bindRow calls items.get(position), a value above
     * items.size() makes binding throw IndexOutOfBoundsException.
     */
    public int itemCount;

    public Context context;

    public TopCampaignsAdapter(Context context, ArrayList<Banner> items, int itemCount){
        this.context = context;
        this.items = items;
        this.itemCount = itemCount;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * The holder is cast and remembered in currentHolder, which is overwritten on every bind and
     * so tracks only the last row.
     */
    private void bindRow(RecyclerView.ViewHolder holder, int position) {
        currentHolder = (ShopCardHolder) holder;
        final Banner banner = items.get(position);

        currentHolder.bind(banner, context);
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    @Override
    public void onBindViewHolder(ShopCardHolder holder, int position) {
        bindRow(holder, position);
    }

    @NonNull
    @Override
    public ShopCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //create view for list item
        final View view = inflater.inflate(R.layout.top_campaigns_list_item, parent, false);

        // When the view has no tag a ShopCardHolder is created and stored as the tag; otherwise
        // the existing tag is reused as the holder.
        if (view.getTag() == null) {

            ShopCardHolder holder = new ShopCardHolder(view);

            view.setTag(holder);
            return holder;

        } else {
            return (ShopCardHolder) view.getTag();
        }
    }
}
