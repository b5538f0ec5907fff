/*
 * Shows a fixed number of gift-card history rows in a RecyclerView, each bound from the Product at
 * the same position in items. The row count comes from the count argument, not from items, so
 * count must not exceed items.size() or binding that position throws. Each new row view is
 * inflated from cardious_layout and wrapped in a GiftCardViewHolder that is stored as the view's
 * tag.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.GiftCardViewHolder;
import app.model.Product;

import java.util.ArrayList;

public class CardiousAdapter2 extends RecyclerView.Adapter<GiftCardViewHolder> {
    public int count;
    public ArrayList<Product> items;
    Context context;
    /**
     * Holds the holder bound most recently; every bind overwrites it.
     */
    private GiftCardViewHolder holder;
    private LayoutInflater inflater;

    public CardiousAdapter2(Context context, ArrayList<Product> items, int count) {
        this.items = items;
        this.context = context;

        ArrayList cacheItems = (ArrayList) items.clone();
        this.count = count;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void bindHolder(RecyclerView.ViewHolder holder1, int position) {

        holder = (GiftCardViewHolder) holder1;

        Product product = items.get(position);

        holder.bindCardGiftHistory(product, context);

    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(GiftCardViewHolder holder1, int position) {
        bindHolder(holder1, position);
    }

    @Override
    public GiftCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardious_layout, parent, false);

        // A freshly inflated view without a tag gets a new holder saved as its tag; a view that
        // already carries a tag hands back that holder instead.
        if (view.getTag() == null) {

            GiftCardViewHolder holder = new GiftCardViewHolder(view);

            view.setTag(holder);

            return holder;

        } else {
            return (GiftCardViewHolder) view.getTag();
        }
    }
}
