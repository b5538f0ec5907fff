/*
 * Feeds Testimonial rows into a RecyclerView. Each row inflates testimonial_list_item and hands
 * that position's item, the context and the click listener to TestimonialHolder.bind. The row
 * count is the itemCount given to the constructor, not read from the list, so the list must hold
 * at least that many entries.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.holder.TestimonialHolder;
import language.ItemClickListener;
import app.model.Testimonial;

import java.util.ArrayList;

public class TestimonialAdapter  extends RecyclerView.Adapter<TestimonialHolder> {

    private TestimonialHolder currentHolder;

    private ArrayList<Testimonial> items;

    /**
     * Returned as-is by getItemCount; it is public, so callers can change the row count without
     * notifying the adapter, and it must stay at or below items.size() because bindRow indexes
     * items by position.
     */
    public int itemCount;

    public Context context;

    private LayoutInflater inflater;
    private ItemClickListener listener;

    public TestimonialAdapter(Context context, ArrayList<Testimonial> items, int itemCount, ItemClickListener listener){
        this.context = context;
        this.items = items;
        this.itemCount = itemCount;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }


    /**
     * Casts the recycled holder to TestimonialHolder and keeps it in currentHolder, which only
     * ever refers to the most recently bound row.
     */
    private void bindRow(RecyclerView.ViewHolder holder, int position) {
        currentHolder = (TestimonialHolder) holder;
        final Testimonial item = items.get(position);

        currentHolder.bind(item, context,listener);
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    @Override
    public void onBindViewHolder(TestimonialHolder holder, int position) {
        bindRow(holder, position);
    }

    @NonNull
    @Override
    public TestimonialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //create view for list item
        final View view = inflater.inflate(R.layout.testimonial_list_item, parent, false);

        // A view without a tag gets a new holder stored as its tag; a view that already carries a
        // tag has that tag cast and returned as the holder.
        if (view.getTag() == null) {

            TestimonialHolder holder = new TestimonialHolder(view);

            view.setTag(holder);
            return holder;

        } else {
            return (TestimonialHolder) view.getTag();
        }
    }
}
