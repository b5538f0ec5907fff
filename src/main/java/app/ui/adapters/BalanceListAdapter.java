/*
 * Shows a list of balance items, one row per item, with the item title and its amount formatted as
 * currency. getView inflates a fresh row and bindViews looks up the row's two text views into
 * fields and sets their typeface. getView then sizes and fills the text views through those
 * fields. Because the fields are shared, bindViews must run for a row before anything reads them.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderen.app.HomeActivity;
import com.velderen.customComponents.AutoResizeTextView;
import com.orangebuddies.iPay.NL.R;

import app.balance.BalanceItem;
import app.util.CommonUtils;

import java.util.ArrayList;

public class BalanceListAdapter extends ArrayAdapter<BalanceItem> {

    /**
     * These point at the views of the row most recently passed to bindViews.
     */
    AutoResizeTextView balanceTypeView;
    TextView balanceValueView;
    Context context;

    public BalanceListAdapter(Context context, ArrayList<BalanceItem> balanceItems) {
        super(context, 0, balanceItems);
        this.context=context;
    }

    /**
     * Shrinks the font for long titles: over 40 characters gives 12, 38 to 40 gives 13, 29 to 37
     * gives 16, and 28 or fewer leaves the layout's size. For example, a 39-character title gets
     * 13.
     */
    private void setTextSizeForLength(String text,TextView view){
            if (text.length() > 40) {
                view.setTextSize(12f);
            } else if (text.length() > 37) {
                view.setTextSize(13f);
            }else if (text.length() > 28) {
                view.setTextSize(16f);
            }
    }

    private void setupTypefaces(){
        // Typefaces come from HomeActivity.getInstance(), not from the context stored in this adapter.
        balanceTypeView.setTypeface(CommonUtils.getRegularTypeface(HomeActivity.getInstance()));
        balanceValueView.setTypeface(CommonUtils.getRegularTypeface(HomeActivity.getInstance()));
    }

    public void bindViews(View itemView) {
        balanceTypeView=(AutoResizeTextView)itemView.findViewById(R.id.txt_balance_list_item_type);
        balanceValueView = (TextView) itemView.findViewById(R.id.txt_balance_list_value);

        setupTypefaces();

        LinearLayout balanceListLayout = (LinearLayout) itemView.findViewById(R.id.rlaout_balance_list_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BalanceItem item = getItem(position);

        // A new row is inflated on every call, so no text size or typeface from an earlier row
        // carries over.
        View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.balance_list_item, parent, false);

        bindViews(itemLayout);

        setTextSizeForLength(item.title,balanceTypeView);

        balanceTypeView.setText(item.title);
        // The amount is stored as a string and parsed here. Null or non-numeric text throws from
        // Float.parseFloat, and the row is not rendered.
        balanceValueView.setText(CommonUtils.formatCurrency(context,"",Float.parseFloat(item.amount),3));

        return itemLayout;
    }
}
