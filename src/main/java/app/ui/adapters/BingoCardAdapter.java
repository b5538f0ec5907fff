/*
 * Adapter that turns a list of flagged text entries into card labels, one row per entry. getView
 * inflates the card layout only when no view is recycled and keeps its label in a holder stored in
 * the view tag. On every bind it writes the entry's text, and for a selected entry it also sets a
 * pressed-state background.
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

import app.model.FlaggedText;

public class BingoCardAdapter extends BaseAdapter {

    public ArrayList<FlaggedText> cards;
    Context context;

    public BingoCardAdapter(Context context, ArrayList<FlaggedText> cards){
        this.cards = cards;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created before any cards are
        // loaded.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the card; the entries themselves are read from the
        // public cards list.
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
        BingoCardViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lazy_adapter_bingo_card_items, null);
            holder = new BingoCardViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.card_button);
            convertView.setTag(holder);

        } else {
            holder = (BingoCardViewHolder) convertView.getTag();

        }

        if(cards.get(position).selected){
            holder.label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bingo_card_pressed_state));
        }

        holder.label.setText(cards.get(position).text);
        return convertView;
    }


    /**
     * Caches the label lookup so a recycled view skips findViewById.
     */
    private class BingoCardViewHolder{
        TextView label;
    }
}
