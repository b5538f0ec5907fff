/*
 * Binds a Store3 to a shop list row and opens ShopDetailActivity when the row is tapped. bind sets
 * the name in a bold asset font, the cashcoin line in a regular one, the rating, the lock icon and
 * the logo. It then installs a listener that copies the store into Intent extras through
 * putShopExtras. Both click paths cast context to Activity, so it must be an Activity.
 */
package app.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Store3;
import app.util.CommonUtils;
import app.util.ImageLoader;

import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.orangebuddies.iPay.NL.R;

public class ShopViewHolder extends RecyclerView.ViewHolder {

    private ImageView image, lockImage;
    private TextView titleText, cashbackText;
    private RatingBar ratingBar;
    /**
     * Reassigned on each bind that has a logo URL.
     */
    private ImageLoader imageLoader;
    /**
     * Written at click time and read right after; it carries no state between clicks.
     */
    private int sdkVersion;

    public ShopViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.fragment_shop_title);
        cashbackText = (TextView) itemView.findViewById(R.id.fragment_shop_cashback);
        image = (ImageView) itemView.findViewById(R.id.fragment_shop_image);
        ratingBar = (RatingBar) itemView.findViewById(R.id.shop_item_rating);
        lockImage = (ImageView) itemView.findViewById(R.id.lock_gratis_image);
    }

    /**
     * Copies the store's fields into string-keyed extras, including showToMembers, so the
     * receiving screen gets the value behind the lock icon.
     */
    private void putShopExtras(Intent intent, Store3 store) {
        intent.putExtra("ImageUrl", store.logoUrl);
        intent.putExtra("shortDesc", store.shortDescription);
        intent.putExtra("CashbackType", store.storeCashbackType);
        intent.putExtra("Cashback", store.cashBack2);
        intent.putExtra("StoreId", store.storeId);
        intent.putExtra("StoreUserLink", store.storeLinkUser);
        intent.putExtra("Name", store.storeName);
        intent.putExtra("rating", store.rating5);
        intent.putExtra("showToMembers", store.showToMembers);
    }

    public void bind(final Store3 store, final Context context, final int position) {
        if (store != null) {
            // Placeholders in the store name are filled by CommonUtils before display.
            titleText.setText(CommonUtils.fillUserPlaceholders(store.storeName));
        }
        // Both typefaces are created from the app's asset files on every bind; the bold one goes
        // to the title, and the regular one to the cashcoin text further down.
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                "HelveticaBold.ttf");
        Typeface face1 = Typeface.createFromAsset(context.getAssets(),
                "Helvetica.ttf");
        titleText.setTypeface(face);
        if (CommonUtils.isSubscriptionExpired(store.showToMembers)) {
            lockImage.setVisibility(View.VISIBLE);
        } else {
            lockImage.setVisibility(View.GONE);
        }
        CommonUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING);
        String cashback;
        // At most one active deal gives the formatted amount plus " Cashcoins"; two or more put
        // the amount into the up-to template's %s.
        if (store.activeDealsCount <= 1) {
            String amount = CommonUtils.formatCurrency(context, store.storeCashbackType, store.cashBack2, 2);
            cashback = amount + " Cashcoins";
            cashbackText.setText(cashback);
        } else {
            String amount = CommonUtils.formatCurrency(context, store.storeCashbackType, store.cashBack2, 2);
            cashback = String.format(CommonUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), amount);
            cashbackText.setText(cashback);
        }
        // The bar shows rating5 as given; the same value is passed on as the rating extra.
        ratingBar.setRating(store.rating5);
        cashbackText.setTypeface(face1);
        // With no logo no load happens, so the empty frame is shown instead.
        if (store.logoUrl != null && !store.logoUrl.equals("")) {
            imageLoader = new ImageLoader();
            imageLoader.loadImage(R.drawable.empty_frame, store.logoUrl, image, context);
        } else {
            image.setImageResource(R.drawable.empty_frame);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On Lollipop and later, the logo and title are both shared elements, under names
                // the detail screen's views must carry for the animation to map them. Older
                // versions start plainly and use ActivityTransitions.
                if (store != null) {
                    sdkVersion = Build.VERSION.SDK_INT;
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    if (sdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        putShopExtras(intent, store);
                        // The second element of each pair is the name of the 'shared' view at your end of the transition
                        Pair<View, String> imagePair = Pair.create(image, "shop_item_logo");
                        Pair<View, String> titlePair = Pair.create((View)titleText, "shop_item_title");
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation((Activity) context, imagePair, titlePair);
                        // Now we can start the Activity, providing the activity options as a bundle
                        context.startActivity(intent, options.toBundle());
                    } else {
                        putShopExtras(intent, store);
                        context.startActivity(intent);
                        app.util.ActivityTransitions.applyTransition((Activity) context);
                    }
                }
            }
        });
    }
}
