/*
 * Shows the items of a cashout order followed by one extra total row, and lets the user remove
 * items. The totals live in static fields of CashoutCardActivity. The total row reads totalAmount,
 * and each removal subtracts the item's price, shipping and weight from totalAmount, totalValue
 * and totalPoints. Removing the last item finishes the hosting context, which must then be a
 * CashoutCardActivity; otherwise the list and CashoutCardGiftActivity's gift adapter are
 * refreshed.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderen.left_menu.account.activities.CashoutCardActivity;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;
import com.orangebuddies.iPay.NL.R;

import app.model.Product;
import app.util.CommonUtils;

import java.util.ArrayList;

public class OrderItemsAdapter extends BaseAdapter {
	Context context;
    ArrayList<Product> items;
    /**
     * Static, so every instance shares it, and each new adapter replaces it with one from its own
     * context.
     */
    private static LayoutInflater inflater = null;
    
    public OrderItemsAdapter(Context activityContext, ArrayList<Product> dataItems) {
        items = dataItems;
        context=activityContext;
        inflater = (LayoutInflater)activityContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // One more than the number of items, for the total row at index items.size().
        return items.size()+1;
    }

    public Object getItem(int position) {
        // Returns the position itself, not the product.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=null;

        if(position==items.size()){
            vi = inflater.inflate(R.layout.lazy_adapter_order2, null);
            TextView txt=(TextView)vi.findViewById(R.id.textView1);
            txt.setText(context.getString(R.string.TOTAL_LABEL));
            txt.setTypeface(CommonUtils.getBoldTypeface(context));

            if(txt.length()>30){
                txt.setTextSize(13f);
            }

            TextView txt1=(TextView)vi.findViewById(R.id.textView2);
            // Two decimals with the dot replaced by a comma, after the euro sign and a space. A
            // total of 12.5 shows as the sign followed by 12,50.
            String valuePrinted=context.getString(R.string.EURO_CURRENCY_SIGN) +" "+String.format("%.2f", CashoutCardActivity.totalAmount).replace(".", ",");

            txt1.setText(valuePrinted);
            txt1.setTypeface(CommonUtils.getRegularTypeface(context));
        }
        else{
            vi = inflater.inflate(R.layout.lazy_adapter_order, null);
            TextView item_name=(TextView)vi.findViewById(R.id.item_name);
            TextView item_price=(TextView)vi.findViewById(R.id.item_price);
            ImageView removeItemImage=(ImageView)vi.findViewById(R.id.close);
            // The click listener reads this index back from the tag rather than using the position
            // captured here.
            removeItemImage.setTag(Integer.valueOf(position));

            final Product p=items.get(position);
            removeItemImage.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Integer position=(Integer)v.getTag();
                    Product p=items.get(position.intValue());

                    CashoutCardActivity.totalAmount-=p.price * p.quantity;
                    CashoutCardActivity.totalValue-= p.shippingPrice;

                    // Only totalAmount is held at zero; totalValue and totalPoints are subtracted
                    // without a lower bound.
                    if(CashoutCardActivity.totalAmount<0){
                        CashoutCardActivity.totalAmount=0;
                    }
                    CashoutCardActivity.totalPoints-=p.weight*p.quantity;

                    Product removedProduct=items.remove(position.intValue());
                    // Flags the removed product object itself as unavailable.
                    removedProduct.available=false;

                    if(items.size()<1){
                        CashoutCardActivity cashout=(CashoutCardActivity)context;
                        cashout.finish();
                    }else {
                        notifyDataSetChanged();
                    }
                    // Runs on every removal, including the one that finishes the activity.
                    CashoutCardGiftActivity.giftAdapter.notifyDataSetChanged();
                }
            });
            
          item_name.setText(items.get(position).name);
          // Rounded to cents. For example, quantity 2 at 4.999 gives 9.998; times 100 rounds to
          // 1000, so 10.0 and the text " 10,00" with its leading space.
          double total=(p.quantity * p.price);
          total=Math.round(total*100);
          total=total/100;
          String idValue=(String.format(" %.2f", total)).replace(".", ",");
          item_price.setText(idValue);
        }

        return vi;
    }
    

}
