/*
 * Shows a list of Store objects in a RecyclerView, one shop_list_item row each, bound through
 * ShopListHolder. Every bound row also carries its Store as the item view's tag.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.ShopListHolder;
import app.model3.Store;

import java.util.ArrayList;

public class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<Store> shops;

    Context context;
    private ShopListHolder holder;
    LayoutInflater inflater;

    public ShopListAdapter(ArrayList<Store> shops, Context context) {
        this.shops = shops;
        this.context = context;

        inflater = inflater;

    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        holder = (ShopListHolder) holder1;
        Store shop = shops.get(position);

        holder.bindShopModel(shop, context);

        // Lets code holding only the row view read back the Store it shows through getTag.
        holder.itemView.setTag(shop);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context is replaced by the parent's context each time a holder is created, and later
        // binds use that context.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.shop_list_item, parent, false);
        return new ShopListHolder(view);
    }
}
