/*
 * Holds the title and value text views of one cash-coin row, looked up once, so an adapter can set
 * their text directly through the public fields.
 */
package app.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

public class CashCoinViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText, valueText;

    public CashCoinViewHolder (View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) itemView.findViewById(R.id.txtcashCoinTitle);
        valueText = (TextView) itemView.findViewById(R.id.txtcashcoinValue);
    }
}
