/*
 * Binds a Store3 to a home-screen row: name, logo, a lock icon and a cashcoin line. The static
 * create method is a factory that only calls the constructor, and this holder installs no click
 * listener.
 */
package app.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Store3;
import app.util.CommonUtils;
import app.util.ImageLoader;

import com.orangebuddies.iPay.NL.R;

public class HomeItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    private TextView cashbackText;
    public ImageView image, lockImage;

    public HomeItemViewHolder(View itemView) {
        super(itemView);
        cashbackText = (TextView) itemView.findViewById(R.id.txt_listitem_home_screen_cashback);
        titleText = (TextView) itemView.findViewById(R.id.txt_listitem_home_screen_title);
        image = (ImageView) itemView.findViewById(R.id.img_listitem_home_screen_image);
        lockImage = (ImageView) itemView.findViewById(R.id.iv_home_item_lock);
    }
    public static HomeItemViewHolder create(View view) {
        return new HomeItemViewHolder(view);
    }
    /**
     * Lock visibility is set in both branches so that a recycled holder does not keep an earlier
     * store's lock.
     */
    public void bind(Store3 store, Context context) {
        titleText.setText(store.storeName);
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, store.logoUrl, image, context);
        if (CommonUtils.isSubscriptionExpired(store.showToMembers)) {
            lockImage.setVisibility(View.VISIBLE);
        } else {
            lockImage.setVisibility(View.GONE);
        }
        String cashback;
        // With activeDealsCount 0 or 1, the text is the formatted amount plus " Cashcoins"; with 2
        // or more, the amount fills the %s of the up-to template. Both branches format cashBack2
        // to two decimals using storeCashbackType.
        if (store.activeDealsCount <= 1) {
            String amount = CommonUtils.formatCurrency(context, store.storeCashbackType, store.cashBack2, 2);
            cashback = amount + " Cashcoins";
            cashbackText.setText(cashback);
        } else {
            String amount = CommonUtils.formatCurrency(context, store.storeCashbackType, store.cashBack2, 2);
            cashback = String.format(CommonUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), amount);
            cashbackText.setText(cashback);
        }
    }
}
