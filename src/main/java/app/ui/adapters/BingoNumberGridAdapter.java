/*
 * Adapter that shows a fixed number of identical green buttons labelled 1 to count, with no
 * per-item data behind them. It uses the same number layout and holder-in-tag recycling as the
 * selection-driven number adapter, but every cell gets the same background.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.orangebuddies.iPay.NL.R;

public class BingoNumberGridAdapter extends BaseAdapter {

    Context context;
    /**
     * Number of cells; zero gives an empty grid.
     */
    int count = 0;

    public BingoNumberGridAdapter(Context context, int count){
        this.context = context;
        this.count = count;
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
        GridNumberViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lazy_adapter_bingo_number, null);
            holder = new GridNumberViewHolder();
            holder.button = (Button) convertView.findViewById(R.id.card_button);
            convertView.setTag(holder);

        } else {
            holder = (GridNumberViewHolder) convertView.getTag();

        }

        // The background is reapplied on every bind, so a recycled button always ends up green.
        holder.button.setBackgroundResource(R.drawable.bingo_number_green_background);
        // A count of 5 gives buttons labelled "1" through "5".
        holder.button.setText((position+1)+"");
        return convertView;
    }

    private class GridNumberViewHolder{
        Button button;
    }
}
