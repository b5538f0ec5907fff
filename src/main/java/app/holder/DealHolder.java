/*
 * Binds one store offer to a RecyclerView row: title, expiry date, cashback text, image, and a
 * lock icon when CommonUtils.isSubscriptionExpired reports true for the offer. bind sets
 * lockVisible and replaces both click listeners on every call. The image listener reads
 * lockVisible at click time: a locked offer opens the detail screen, and an unlocked one starts a
 * DealRedirector. A tap elsewhere on the row always opens the detail screen. openDealDetail builds
 * that intent with putDealExtras and casts the Context to Activity, so clicks need an Activity
 * context.
 */
package app.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;
import com.orangebuddies.iPay.NL.R;

import app.api.DealRedirector;
import app.offers.StoreOffer;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

public class DealHolder extends RecyclerView.ViewHolder {
    private TextView cashbackView;
    private TextView titleView;
    private TextView dateLabelView;
    private TextView dateView;
    private ImageView imageView;
    /**
     * Written by each bind and read by the image click listener. Both listeners are replaced on
     * the same bind, so the flag always matches the offer that the listener captured.
     */
    private boolean lockVisible;
    private ImageView lockImageView;

    /**
     * Returns the same ImageView that openDealDetail uses as the shared element of the scene
     * transition.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public DealHolder(View view) {
        super(view);
        cashbackView = view.findViewById(R.id.txt_listitem_home_screen_cashback);
        titleView = view.findViewById(R.id.txt_listitem_home_screen_title);
        dateLabelView = (TextView) view.findViewById(R.id.txt_listitem_home_screen_date_string);
        dateView = view.findViewById(R.id.txt_listitem_home_screen_date);
        imageView = view.findViewById(R.id.img_listitem_home_screen_image);
        lockImageView = (ImageView) view.findViewById(R.id.iv_home_item_lock);
    }

    public static DealHolder create(View view) {
        return new DealHolder(view);
    }

    public void bind(final StoreOffer storeOffer, final Context context) {
        // This one result controls two things: whether the lock icon is shown, and whether an
        // image tap redirects or opens the detail screen.
        lockVisible = CommonUtils.isSubscriptionExpired(storeOffer.showToMembers2);

        if (lockVisible) {
            lockImageView.setVisibility(View.VISIBLE);
        } else {
            lockImageView.setVisibility(View.GONE);
        }

        titleView.setText(storeOffer.productName);
        dateLabelView.setText(CommonUtils.getStringWithAppName(context, R.string.DATE_EXPIRE_STRING));
        // details3 holds the expiry date and is also sent as "DateExpire". Concatenating with ""
        // shows a null value as the text "null".
        dateView.setText(storeOffer.details3 + "");
        // The cashback text is only written when discountType2 is non-null. Otherwise the recycled
        // view keeps the text from its previous bind.
        if (storeOffer.discountType2 != null) {
            String cashbackHeading = null;
            // A count of 0 or 1 shows the formatted amount followed by a fixed label. A count of 2
            // or more puts the amount into the "up to" string resource through String.format. For
            // example, activeDealsCount 3 takes the second branch.
            if (storeOffer.activeDealsCount <= 1) {
                Float cashBack = storeOffer.cashBack;
                String amount = CommonUtils.formatCurrency(context, storeOffer.cashbackType, cashBack, 2);
                cashbackView.setText(amount + " Cashcoins");
            } else {
                String amount = CommonUtils.formatCurrency(context, storeOffer.cashbackType, storeOffer.cashBack, 2);
                cashbackHeading = String.format(CommonUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), amount);
                cashbackView.setText(cashbackHeading);

            }
        }
        // The font asset is loaded again on every bind. The typeface is applied even when the
        // cashback text was not set above.
        cashbackView.setTypeface(Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf"));

        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, storeOffer.imageUrl, imageView, context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is resolved from referenceId and storeLink. A null result blocks both
                // the redirect and the locked detail path, and a message dialog with the
                // SIGN_IN_EMAIL_STRING text is shown instead.
                String link = CommonUtils.replaceFormPlaceholders(storeOffer.referenceId, storeOffer.storeLink);
                if (link != null) {
                    // A locked offer never redirects from an image tap. It falls back to the same
                    // detail screen that a row tap opens.
                    if (lockVisible) {
                        openDealDetail(context, storeOffer);
                    } else {
                        // The redirect is tagged with the current tab, kind "voucher", the voucher
                        // and store ids, the device IP and "android". It receives both the
                        // resolved link and the raw storeLink. cashBack is turned into text by
                        // concatenation, so a null value becomes "null".
                        DealRedirector dealRedirector = new DealRedirector(context, storeOffer.imageUrl,
                                AppGlobals.selectedTab, "voucher", storeOffer.voucherId, storeOffer.referenceId, CommonUtils.getIpAddress(),
                                "android", link, storeOffer.name, storeOffer.cashBack + "", storeOffer.cashbackType, storeOffer.storeLink);
                        dealRedirector.begin();
                    }
                } else {
                    CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SIGN_IN_EMAIL_STRING));
                }
            }
        });

        // A row tap opens the detail screen whatever the lock state. Taps on the image are handled
        // by the image's own listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDealDetail(context, storeOffer);
            }
        });
    }

    private void openDealDetail(final Context context, StoreOffer storeOffer) {
        Intent intent = new Intent(context, HomeDetailActivity.class);
        putDealExtras(intent, storeOffer);
        // On API 21 and later, the image's transitionName drives a shared-element animation into
        // HomeDetailActivity. Older versions start the activity plainly and then apply a slide
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String imageTransistionName = imageView.getTransitionName();
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat
                    .makeSceneTransitionAnimation((Activity) context, imageView, imageTransistionName);

            context.startActivity(intent, activityOptionsCompat.toBundle());
        } else {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Keys must match what HomeDetailActivity reads, and they do not follow the field names.
     * "DateExpire" carries details3 (the expiry date), and "Code" carries couponCode.
     */
    public void putDealExtras(Intent intent, StoreOffer storeOffer) {
        // These extras are public so other code can build the same detail intent. Each value goes
        // in with its field's own type, so the reader must use the matching getter for each key.
        intent.putExtra("ImageUrl", storeOffer.imageUrl);
        intent.putExtra("Details", storeOffer.description);
        intent.putExtra("CashbackType", storeOffer.cashbackType);
        intent.putExtra("activeDealsCount", storeOffer.activeDealsCount);
        intent.putExtra("Cashback", storeOffer.cashBack);
        intent.putExtra("StoreId", storeOffer.referenceId);
        intent.putExtra("StoreUserLink", storeOffer.storeLink);
        intent.putExtra("Name", storeOffer.name);
        intent.putExtra("Title", storeOffer.productName);
        intent.putExtra("Code", storeOffer.couponCode);
        intent.putExtra("UrlKey", storeOffer.label);
        intent.putExtra("rating", storeOffer.rating6);
        intent.putExtra("isSocial", storeOffer.isSocial);
        intent.putExtra("voucherType", storeOffer.voucherType);
        intent.putExtra("VoucherId", storeOffer.voucherId);
        intent.putExtra("DateExpire", storeOffer.details3);
        intent.putExtra("discountType", storeOffer.discountType2);
    }
}
