/*
 * Feeds product cards into a RecyclerView, inflating cardious_layout for each row and binding it
 * through GiftCardViewHolder.bindCardGift with the adapter's context. The row count is the count
 * given to the constructor, not the size of the list. Binding reads cards by position, so count
 * must not exceed cards.size(), or binding throws IndexOutOfBoundsException.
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

import java.util.List;

public class CardiousAdapter extends RecyclerView.Adapter<GiftCardViewHolder> {
    public List<Product> cards;
    private LayoutInflater inflater=null;
    private Context context;
    /**
     * Holds the holder bound last; each bind overwrites it.
     */
    private  GiftCardViewHolder holder;
    public int count;

    public CardiousAdapter(Context activityContext, List<Product> cards,int count) {
        this.cards = cards;
        this.context = activityContext;
        this.count=count;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void bindCard(RecyclerView.ViewHolder viewHolder,int position){
        holder=(GiftCardViewHolder) viewHolder;
        Product product=cards.get(position);
        holder.bindCardGift(product,context);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(GiftCardViewHolder viewHolder, int position) {

        bindCard(viewHolder,position);
    }

    @Override
    public GiftCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vi = inflater.inflate(R.layout.cardious_layout, parent, false);

        // The holder is stored as the view's tag; if the inflated view already carries a tag, that
        // tag is cast and returned instead.
        if (vi.getTag() == null) {
            GiftCardViewHolder holder = new GiftCardViewHolder(vi);
            vi.setTag(holder);
            return holder;
        } else {
            GiftCardViewHolder holder = (GiftCardViewHolder) vi
                    .getTag();
            return holder;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
