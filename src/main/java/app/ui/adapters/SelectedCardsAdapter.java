/*
 * Adapter that shows each card name from a string list in the selected-card layout, one label per
 * entry. Views are recycled through a holder kept in the view tag, and the label text is rewritten
 * on every bind.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

/**
 * This adapter shows which cards do a registered user has
 * selected
 */

public class SelectedCardsAdapter extends BaseAdapter {

    /**
     * Public so the caller can replace or edit the list; a null list yields no rows.
     */
    public ArrayList<String> selectedCards;
    Context context;

    public SelectedCardsAdapter(Context context, ArrayList<String> selectedCards){
        this.selectedCards = selectedCards;
        this.context = context;
    }


    @Override
    public int getCount() {
        // Null counts as zero rows, so getView is not asked for a position while the list is null.
        return selectedCards == null ? 0 : selectedCards.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position; the card name itself is read from selectedCards.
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
        SelectedCardViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lazy_adapter_selected_bingo_card, null);
            holder = new SelectedCardViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.selected_bingo_card);
            convertView.setTag(holder);

        } else {
            holder = (SelectedCardViewHolder) convertView.getTag();

        }

        // The text is set on every bind, so a recycled label never shows another position's card.
        holder.label.setText(selectedCards.get(position));
        return convertView;
    }

    private class SelectedCardViewHolder{
        TextView label;
    }
}
