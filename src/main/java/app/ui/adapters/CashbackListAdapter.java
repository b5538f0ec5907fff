/*
 * Renders cashback transactions in one of two modes, chosen by the type string given to the
 * constructor. Referral mode shows the user name, balance and creation date; the default mode
 * shows details, cashback value and order date. getView inflates a new row, and bindViews looks up
 * and styles its views into shared fields. getView then stripes odd rows, colours a status
 * indicator and fills the texts, so the fields always describe the row last passed to bindViews.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.CashbackTransaction;
import app.util.CommonUtils;

import java.util.ArrayList;

public class CashbackListAdapter extends ArrayAdapter<CashbackTransaction> {
    public TextView detailsView;
    public TextView valueView;
    public TextView dateView;
    public ImageView indicatorView;
    RelativeLayout rowLayout;
    String refType;
    Context context;

    public CashbackListAdapter(Context context, ArrayList<CashbackTransaction> cards,String type) {
        super(context, 0, cards);
        refType=type;
        this.context=context;
    }

    /**
     * Styles the details view bold in black and the value view regular in the balance colour. An
     * exception stops the remaining lookups and is only printed, so any field not yet reached
     * keeps pointing at the previous row's view.
     */
    public void bindViews(View itemView) {
        try {
            detailsView = (TextView) itemView.findViewById(R.id.tv_cashback_list_item_details);
            detailsView.setTypeface(CommonUtils.getBoldTypeface(getContext()));

            valueView = (TextView) itemView.findViewById(R.id.tv_cashback_list_item_value);
            valueView.setTypeface(CommonUtils.getRegularTypeface(getContext()));

            detailsView.setTextColor(CommonUtils.getContextColor(getContext(), R.color.black));
            valueView.setTextColor(CommonUtils.getContextColor(getContext(),
                    R.color.balance_color));


            dateView = (TextView) itemView.findViewById(R.id.tv_cashback_list_item_order_date);

            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rlayout_cashback_list_item);
            indicatorView=(ImageView) itemView.findViewById(R.id.iv_cashback_list_item_color_indicator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CashbackTransaction item = getItem(position);

        View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.cashback_list_item, parent, false);

        bindViews(itemLayout);

        // Odd positions (1, 3, 5, ...) get the background colour. Even rows keep the layout
        // default and need no reset, because every row is freshly inflated.
        if (position % 2 != 0) {
            rowLayout.setBackgroundResource(R.color.background_color);
        }

        // Statuses 1 to 4 each map to a colour. Any other status leaves the indicator with the
        // layout's own background.
        if(item.statusId==4) {//cyan
            indicatorView.setBackgroundColor(Color.parseColor("#00ffff"));
        }else if(item.statusId==3) {//green
            indicatorView.setBackgroundColor(Color.parseColor("#b0df50"));
        } else if(item.statusId==2) {//red
            indicatorView.setBackgroundColor(Color.RED);
        }else if(item.statusId==1) {//yellow
            indicatorView.setBackgroundColor(Color.YELLOW);
        }

        // The match ignores case but must use this exact spelling; any other type falls to the
        // default mode, and a null type throws.
        if(refType.equalsIgnoreCase("refferel")){
            // The double amount is narrowed to float before formatting, as in the other branch.
            String value=CommonUtils.formatCurrency(context,"",(float)item.saldo,3);
            detailsView.setText(item.userName);
            valueView.setText(value);
            dateView.setText(item.dateCreated);
        }else{
            String value=CommonUtils.formatCurrency(context,"",(float)item.cashbackValue,3);
            detailsView.setText(item.details);
            valueView.setText(value);
            dateView.setText(item.orderDate);
        }

        return itemLayout;
    }
}
