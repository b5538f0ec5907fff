/*
 * Lays out an order summary list: one row per cart product, then a shipping row, then a total row.
 * The money and weight totals live in static fields of CashoutGiftActivity, which this adapter
 * reads for the last two rows and changes when a product is removed. Removing a product
 * recalculates the shipping amount from the weight brackets, drops the product from cartItems, and
 * refreshes this list and the static card adapter in CashoutCardGiftActivity, or closes the
 * activity once the cart is empty.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderen.left_menu.account.activities.CashoutGiftActivity;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;
import com.orangebuddies.iPay.NL.R;

import app.model.Product;
import app.model.WeightBracket;
import app.ui.PagedList;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Locale;

public class OrderSummaryAdapter extends BaseAdapter {

    Context context;
    ArrayList<Product> cartItems;
    PagedList<WeightBracket> shippingBrackets;
    /**
     * Static, so all instances share it and each constructor replaces it with one from its own
     * context.
     */
    private static LayoutInflater inflater = null;

    public OrderSummaryAdapter(Context context, ArrayList<Product> cartItems, PagedList<WeightBracket> shippingBrackets) {
        this.cartItems = cartItems;
        this.context = context;
        this.shippingBrackets = shippingBrackets;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Two rows follow the products: index size() is shipping and size()+1 is total. With three
        // products the count is 5, and positions 3 and 4 are the summary rows.
        return cartItems.size() + 2;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is inflated anew; convertView is not reused.
        View view = null;

        if (position == cartItems.size()) {
            view = inflater.inflate(R.layout.lazy_adapter_order2, null);
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            textView1.setText(context.getString(R.string.SHIPPING_LABEL));
            textView1.setTypeface(CommonUtils.getBoldTypeface(context));

            // Labels longer than 30 characters drop to 13sp.
            if (textView1.length() > 30) {
                textView1.setTextSize(13);
            }

            TextView textView2 = (TextView) view.findViewById(R.id.textView2);
            // Locale.US forces a dot as decimal mark so Float.valueOf can parse the rounded
            // string; for example 4.5 becomes "4.50" and then 4.5 again.
            float total = Float.valueOf(String.format(Locale.US, "%.2f", CashoutGiftActivity.cashbackTierAmount));
            textView2.setText(context.getString(R.string.EURO_CURRENCY_SIGN) + " " + CommonUtils.formatCurrency(context, "currency", total, 3));
            textView2.setTypeface(CommonUtils.getRegularTypeface(context));
        } else if (position == cartItems.size() + 1) {
            view = inflater.inflate(R.layout.lazy_adapter_order2, null);
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            textView1.setText(context.getString(R.string.TOTAL_LABEL));
            textView1.setTypeface(CommonUtils.getBoldTypeface(context));

            if (textView1.length() > 30) {
                textView1.setTextSize(13);
            }

            TextView textView2 = (TextView) view.findViewById(R.id.textView2);
            // The total row adds the shipping amount to the product total before the same
            // rounding.
            float total = Float.valueOf(String.format(Locale.US, "%.2f", CashoutGiftActivity.totalValue + CashoutGiftActivity.cashbackTierAmount));
            textView2.setText(context.getString(R.string.EURO_CURRENCY_SIGN) + " " + CommonUtils.formatCurrency(context, "currency", total, 3));
            textView2.setTypeface(CommonUtils.getRegularTypeface(context));
        } else {

            view = inflater.inflate(R.layout.lazy_adapter_order, null);

            TextView itemName = (TextView) view.findViewById(R.id.item_name);
            TextView itemPrice = (TextView) view.findViewById(R.id.item_price);

            ImageView close = (ImageView) view.findViewById(R.id.close);
            // The row's position is stored on the close button so the click handler can read back
            // which product to remove.
            close.setTag(position);
            final Product product = cartItems.get(position);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) v.getTag();
                    Product product = cartItems.get(pos);
                    // The totals are reduced before the product is removed, because the handler
                    // reads it from cartItems at pos; only totalValue is clamped at zero.
                    CashoutGiftActivity.totalValue -= product.price * product.quantity;
                    CashoutGiftActivity.cashbackTierAmount -= product.shippingPrice;

                    if(CashoutGiftActivity.totalValue<0)
                        CashoutGiftActivity.totalValue=0;

                    CashoutGiftActivity.totalPoints -= product.weight * product.quantity;

                    // The first bracket with fromWeight < totalPoints <= toWeight sets the new
                    // shipping amount: totalPoints 1200 falls in a bracket from 1000 to 2000 and
                    // takes its amount. If no bracket matches, the value left by the subtraction
                    // above stays.
                    for (int i = 0; i < shippingBrackets.size(); i++) {
                        WeightBracket wb = shippingBrackets.get(i);
                        if (CashoutGiftActivity.totalPoints > wb.fromWeight && CashoutGiftActivity.totalPoints <= wb.toWeight) {
                            CashoutGiftActivity.cashbackTierAmount = wb.amount;
                            break;
                        }
                    }

                    Product pr = cartItems.remove(pos.intValue());
                    pr.available = false;

                    // In the empty-cart case context must be a CashoutGiftActivity, which is
                    // closed instead of redrawn.
                    if (cartItems.size() < 1) {
                        ((CashoutGiftActivity) context).finish();
                    } else {
                        notifyDataSetChanged();
                    }
                    CashoutCardGiftActivity.cardAdapter.notifyDataSetChanged();
                }
            });

            itemName.setText(cartItems.get(position).name);

            // The row price is quantity times unit price: 2 times 4.50 gives 9.0 before currency
            // formatting.
            double total = product.quantity * product.price;
            itemPrice.setText(CommonUtils.formatCurrency(context, "currency", (float) total, 2));
        }

        return view;
    }

}
