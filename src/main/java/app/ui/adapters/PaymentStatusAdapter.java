/*
 * Adapter that lists payment records from a paged list, one row per record showing an id, a year
 * and a paid amount. The id is rounded from a float value and the year is shown as plain text. The
 * amount is formatted by a shared helper and prefixed with a pound or euro sign, chosen by the
 * first configured country code.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.PaymentRecord;
import app.ui.PagedList;
import app.util.CommonUtils;
import app.config.CountryCodes;

public class PaymentStatusAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private PagedList<PaymentRecord> payments;
    Context context;

    public PaymentStatusAdapter(Context context,PagedList<PaymentRecord> payments){
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.payments = payments;
    }

    @Override
    public int getCount() {
        // The row count follows the paged list's current size.
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when nothing is recycled; the three text views are looked up
        // again on each bind.
        if (convertView==null)
            convertView = inflater.inflate(R.layout.payment_status_child_layout, null);

        PaymentRecord payment = payments.get(position);

        TextView id = (TextView)convertView.findViewById(R.id.txt_payment_status_child_layout_row_id);
        TextView date = (TextView)convertView.findViewById(R.id.txt_payment_status_child_layout_row_date);
        TextView amount = (TextView)convertView.findViewById(R.id.txt_payment_status_child_layout_row_amount);
        String formattedDate = "";
        // Any exception while building the date text leaves it empty.
        try{
            formattedDate = payment.year+"";

        }
        catch (Exception ex){
            formattedDate = "";
        }
        // Rounds to the nearest whole number: an id of 12.6 shows "13" and 12.4 shows "12".
        id.setText(Math.round(payment.cashoutId.floatValue()) + "");
        date.setText(formattedDate);
        // Only "GB", in any letter case, selects the pound sign; any other first code selects the
        // euro sign.
        if(CountryCodes.codes[0].equalsIgnoreCase("GB")){
            // The amount is turned into a string and parsed back to a double before formatting, so
            // a paid amount of 5 reaches the helper as 5.0.
            amount.setText(" "+ context.getString(R.string.POUND_CURRENCY_SIGN)+""+
                    CommonUtils.formatAmount(Double.parseDouble(payment.paidAmount + "")));
        }
        else{
            amount.setText(" "+ context.getString(R.string.EURO_CURRENCY_SIGN)+""+
                    CommonUtils.formatAmount(Double.parseDouble(payment.paidAmount + "")));
        }

        return convertView;
    }
}
