/*
 * Lists StoreListing entries as shop reviews in a RecyclerView. Each row inflates
 * top_shop_review_list_item and passes the listing, the context and the row position to
 * ShopReviewHolder.bind. The row count is the constructor's itemCount, not the list size.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.ShopReviewHolder;
import app.model.StoreListing;

import java.util.ArrayList;

public class TopShopReviewAdapter extends RecyclerView.Adapter<ShopReviewHolder> {
    ArrayList<StoreListing> items;

    /**
     * Row count reported by getItemCount; it must not exceed items.size(), since each bound
     * position is read from items.
     */
    public int itemCount;

    private Context context;

    private ShopReviewHolder currentHolder;
    LayoutInflater inflater;

    public TopShopReviewAdapter(Context context, ArrayList<StoreListing> items, int itemCount){
        this.context = context;
        this.items = items;
        this.itemCount = itemCount;
        // The inflater is only obtained for a non-null context; with a null context it stays null,
        // and onCreateViewHolder then throws NullPointerException on the first row.
        if(context!=null)
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Unlike the other adapters, the row position is also handed to bind along with the listing
     * and context.
     */
    private void bindRow(RecyclerView.ViewHolder holder, int position) {
        currentHolder = (ShopReviewHolder) holder;
        final StoreListing listing = items.get(position);

        currentHolder.bind(listing, context,position);
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    @Override
    public void onBindViewHolder(ShopReviewHolder holder, int position) {
        bindRow(holder, position);
    }

    @NonNull
    @Override
    public ShopReviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //create view for list item
        final View view = inflater.inflate(R.layout.top_shop_review_list_item, parent, false);

        // A view with no tag gets a new holder stored as its tag; otherwise the tag is cast and
        // returned.
        if (view.getTag() == null) {

            ShopReviewHolder holder = new ShopReviewHolder(view);

            view.setTag(holder);
            return holder;

        } else {
            return (ShopReviewHolder) view.getTag();
        }
    }
}
