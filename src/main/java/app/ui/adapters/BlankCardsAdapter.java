/*
 * Adapter that fills a grid with count empty card slots, using the same layout as the
 * selected-card list. Each cell's label is cleared on bind, so the slots show no text.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

public class BlankCardsAdapter extends BaseAdapter {

    /**
     * Public so callers can change the number of slots; the grid reads the new value when it next
     * asks for a count.
     */
    public int count;
    Context context;

    public BlankCardsAdapter(Context context, int count){
        this.count = count;
        this.context = context;
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BlankCardViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lazy_adapter_selected_bingo_card, null);
            holder = new BlankCardViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.selected_bingo_card);
            convertView.setTag(holder);

        } else {
            holder = (BlankCardViewHolder) convertView.getTag();

        }

        // An empty string is written on every bind, so a recycled cell never keeps earlier text.
        holder.label.setText("");
        return convertView;
    }

    private class BlankCardViewHolder{
        TextView label;
    }
}
