/*
 * Adapter that shows one numbered button per entry in a list of booleans, labelling positions from
 * 1 and colouring each button by its flag. Views are recycled through a holder stored in the view
 * tag. Every bind sets both the background and the text, so a reused button carries no colour or
 * number from its previous position.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

public class BingoNumberAdapter extends BaseAdapter {

    public ArrayList<Boolean> selections;
    Context context;

    public BingoNumberAdapter(Context context, ArrayList<Boolean> selections){
        this.selections = selections;
        this.context = context;
    }


    @Override
    public int getCount() {
        // The row count is the list size, so the list must be non-null whenever the view asks for
        // a count.
        return selections.size();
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
        BingoNumberViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lazy_adapter_bingo_number, null);
            holder = new BingoNumberViewHolder();
            holder.button = (Button) convertView.findViewById(R.id.card_button);
            convertView.setTag(holder);

        } else {
            holder = (BingoNumberViewHolder) convertView.getTag();

        }

        // True selects the blue background and false the green one; both branches set a
        // background, so recycled buttons are always recoloured.
        if(selections.get(position)){
            holder.button.setBackgroundResource(R.drawable.bingo_number_blue_background);
        }
        else {
            holder.button.setBackgroundResource(R.drawable.bingo_number_green_background);
        }

        // Labels are one-based: position 0 shows "1" and position 9 shows "10".
        holder.button.setText((position+1)+"");
        return convertView;
    }


    private class BingoNumberViewHolder{
        Button button;
    }
}
