/*
 * Binds one StoreOffer to a deal card and decides what a tap does. bind formats the new and old
 * prices with the euro sign, strikes through the old price and loads the deal image. It then
 * installs a click listener whose action depends on itemType: the two detail types open
 * DailyDealDetail with the offer copied into Intent extras by putDealExtras, and "category_list"
 * hands off to DealRedirector. The deal field is set by bind and read later by putDealExtras, so
 * bind must run before any click.
 */
package app.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.api.DealRedirector;
import app.offers.StoreOffer;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

import com.velderen.right_menu.daily_deals.activities.DailyDealDetail;
import com.orangebuddies.iPay.NL.R;

public class DailyDealViewHolder extends RecyclerView.ViewHolder {
    private ImageView dealImage, shopNextImage;
    /**
     * Currency sign resolved through CommonUtils on every bind and prefixed to both prices.
     */
    public String currency;
    private TextView newPriceText, oldPriceText, nameText;
    /**
     * The offer last bound; putDealExtras reads from it when the card is tapped.
     */
    private StoreOffer deal;
    private ImageLoader imageLoader;
    private int sdkVersion;

    public DailyDealViewHolder(View itemView) {
        super(itemView);
        dealImage = (ImageView) itemView.findViewById(R.id.ivDealImage);
        newPriceText = (TextView) itemView.findViewById(R.id.tvDealNewPrice);
        oldPriceText = (TextView) itemView.findViewById(R.id.tvDealOldPrice);
        shopNextImage = (ImageView) itemView.findViewById(R.id.ivShopNextImage);
        nameText = (TextView) itemView.findViewById(R.id.tvDealName);
    }

    /**
     * Copies the bound offer's fields into string-keyed extras; a receiving screen has to read the
     * same key names to get them back.
     */
    private void putDealExtras(Intent intent, int position, String itemType) {
        intent.putExtra("ImageUrl", deal.imageUrl);
        intent.putExtra("storeImage", deal.storeImage);
        intent.putExtra("oldPrice", deal.productOldPrice);
        intent.putExtra("newPrice", deal.productPrice);
        intent.putExtra("Details", deal.description);
        intent.putExtra("CashbackType", deal.cashbackType);
        intent.putExtra("Cashback", deal.cashBack);
        intent.putExtra("StoreId", deal.referenceId);
        intent.putExtra("StoreUserLink", deal.storeLink);
        intent.putExtra("Name", deal.name);
        intent.putExtra("UrlKey", deal.label);
        intent.putExtra("Title", deal.productName);
        intent.putExtra("item_type", itemType);
        intent.putExtra("VoucherId", deal.voucherId);
    }

    public void bind(final StoreOffer deal, final Context context, final String itemType, final int position) {
        this.deal = deal;
        currency = CommonUtils.getStringWithAppName(context, R.string.EURO_CURRENCY_SIGN);
        // An empty price is shown as empty text. Any other value must parse as a float: "12.5"
        // becomes the sign, a space and CommonUtils.formatCurrency's two-decimal rendering of
        // 12.5, while non-numeric text throws NumberFormatException.
        if (deal.productPrice.equals(""))
            newPriceText.setText(deal.productPrice);
        else
            newPriceText.setText(currency + " " + CommonUtils.formatCurrency(context, "", Float.parseFloat(deal.productPrice), 2));
        if (deal.productOldPrice.equals(""))
            oldPriceText.setText(deal.productOldPrice);
        else
            oldPriceText.setText(currency + " " + CommonUtils.formatCurrency(context, "", Float.parseFloat(deal.productOldPrice), 2));
        nameText.setText(CommonUtils.fillUserPlaceholders(deal.productName));
        nameText.setTypeface(CommonUtils.getBoldTypeface(context));
        newPriceText.setTypeface(CommonUtils.getBoldTypeface(context));
        oldPriceText.setTypeface(CommonUtils.getBoldTypeface(context));
        // setPaintFlags replaces every flag on the paint, leaving only the strike-through.
        oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        shopNextImage.setImageResource(R.drawable.next);
        imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, deal.imageUrl, dealImage, context);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdkVersion = Build.VERSION.SDK_INT;
                // itemType is compared ignoring case; a type other than the three named in this
                // listener makes the tap do nothing.
                if (itemType.equalsIgnoreCase("city_deals") || itemType.equalsIgnoreCase("daily_deal")) {
                    Intent intent = new Intent(context, DailyDealDetail.class);
                    // From Lollipop on, the deal image is animated into the detail screen as a
                    // shared element; older versions start the screen plainly and apply
                    // ActivityTransitions' transition. Both paths cast context to Activity, so the
                    // holder must be bound with an Activity context.
                    if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        putDealExtras(intent, position, itemType);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation((Activity) context, dealImage, "daily_deal_item_logo");// The third parameter is the name of the 'shared' image at your end of the transition
                        // Now we can start the Activity, providing the activity options as a bundle
                        context.startActivity(intent, options.toBundle());
                    } else {
                        putDealExtras(intent, position, itemType);
                        context.startActivity(intent);
                        app.util.ActivityTransitions.applyTransition((Activity) context);
                    }
                } else if (itemType.equalsIgnoreCase("category_list")) {
                    // The tracking link has its placeholders filled by CommonUtils using
                    // referenceId. It is used only when non-null and a valid URL, and only when
                    // AppGlobals.selectedTab is not 0; otherwise the tap is ignored.
                    String baseLink = CommonUtils.replaceFormPlaceholders (deal.referenceId, deal.trackingLink);
                    if (baseLink != null && URLUtil.isValidUrl(baseLink)) {
                        if (AppGlobals.selectedTab != 0) {
                            new DealRedirector(context, deal.storeImage, AppGlobals.selectedTab, "pfholidaydeals", deal.voucherId, deal.referenceId, CommonUtils.getIpAddress(), "android", baseLink, deal.name, "" + deal.cashBack, deal.cashbackType, deal.trackingLink).begin();
                        }
                    }
                }
            }
        });
    }
}
