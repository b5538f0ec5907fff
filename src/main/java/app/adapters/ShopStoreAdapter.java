/*
 * A ListView adapter over a PagedList of StoreListing2. Each row shows the shop name, the title
 * with its user placeholders filled, and the cash-back amount formatted as currency plus the
 * app-named CASHCOINS label. The shop logo is loaded through ImageLoader. Rows are recycled
 * through convertView.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import app.model.StoreListing2;
import app.ui.PagedList;
import app.util.CommonUtils;
import app.util.ImageLoader;

/**
 * The shops under the banner: logo, shop name, the listing's title and the cash-back it pays.
 */
public class ShopStoreAdapter extends BaseAdapter {

    private Context context;
    private PagedList<StoreListing2> stores;

    public ShopStoreAdapter(Context context, PagedList<StoreListing2> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so an empty list shows no rows.
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row, or inflates shop_store_item against parent without attaching it.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.shop_store_item, parent, false);
        StoreListing2 store = stores.get(position);
        ((TextView) row.findViewById(R.id.txt_shop_store_name)).setText(store.storeName);
        ((TextView) row.findViewById(R.id.txt_shop_store_title)).setText(CommonUtils.fillUserPlaceholders(store.title));
        // Starts at 0, so if cashBack cannot be parsed the row shows a formatted zero. The value
        // goes to formatCurrency with the listing's cashbackType and 2 as the last argument.
        float cashBack = 0;
        try {
            // For example, "2.5" gives 2.5f. A string such as "2,5" throws NumberFormatException,
            // which is logged, and cashBack stays 0.
            cashBack = Float.parseFloat(store.cashBack);
        } catch (NumberFormatException e) {
            CommonUtils.logException(e);
        }
        ((TextView) row.findViewById(R.id.txt_shop_store_cashback)).setText(
                CommonUtils.formatCurrency(context, store.cashbackType, cashBack, 2) + " " + CommonUtils.getStringWithAppName(context, R.string.CASHCOINS_STRING));
        // The store image URL is loaded into img_shop_store with R.drawable.empty_frame passed
        // alongside it.
        new ImageLoader().loadImage(R.drawable.empty_frame, store.storeImage,
                (ImageView) row.findViewById(R.id.img_shop_store), context);
        return row;
    }
}
