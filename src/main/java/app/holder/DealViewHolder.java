/*
 * Binds three kinds of deal data to the same row layout: a StoreOffer via bind, a Voucher via
 * bindCashbackItem and a VoucherDetail via bindVoucherDetail. Each binder sets the title, an
 * expiry line built as colored HTML, the lock icon, the image and a cashcoin amount. It then
 * installs a click listener that opens HomeDetailActivity with the item's fields as Intent extras.
 * Only bind also makes the image clickable, routing that tap through requestVoucher to
 * DealRedirector or to an alert. All click paths cast context to Activity, so the holder must be
 * bound with an Activity context.
 */
package app.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.api.DealRedirector;
import helper.PopupContentStore;
import app.labels.AppLabels;
import app.offers.StoreOffer;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;
import app.model3.Voucher;
import app.model3.VoucherDetail;

import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;
import com.orangebuddies.iPay.NL.R;

public class DealViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText, cashbackText, cashcoinsText;
    private ImageView dealImage, lockImage;

    public DealViewHolder(View v) {
        super(v);
        titleText = (TextView) v.findViewById(R.id.txt_lv_fragment_deals_title);
        cashbackText = (TextView) v.findViewById(R.id.txt_lv_fragment_deals_cashback);
        dealImage = (ImageView) v.findViewById(R.id.img_lv_fragment_deals_image);
        cashcoinsText = (TextView) v.findViewById(R.id.txt_deal_item_cashcoins);
        lockImage = (ImageView) v.findViewById(R.id.lock_deal_image);
    }

    /**
     * Starts the redirect for an offer: the store link has its placeholders filled using
     * referenceId and is passed to DealRedirector with the "voucher" type. When
     * AppGlobals.selectedTab is 0, no redirect starts and the sign-in message is shown instead. A
     * null offer does nothing.
     */
    private void requestVoucher(StoreOffer deal, Context context) {
        if (deal != null) {
            String link = CommonUtils.replaceFormPlaceholders (deal.referenceId, deal.storeLink);
            if (AppGlobals.selectedTab != 0) {
                new DealRedirector(context, deal.imageUrl, AppGlobals.selectedTab, "voucher", deal.voucherId, deal.referenceId, CommonUtils.getIpAddress(), "android", link, deal.name, "" + deal.cashBack, deal.cashbackType, deal.storeLink).begin();
            } else {
                CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SIGN_IN_EMAIL_STRING));
            }
        }
    }

    /**
     * Gives callers the image view that the row click uses as its shared transition element.
     */
    public ImageView getDealImage() {
        return dealImage;
    }

    public void bind(final StoreOffer deal, final Context context, final AppLabels appLabels) {

        // Every step of this bind sits inside one try block. An exception part way, such as from a
        // null field, is printed, and the later views keep whatever an earlier bind left in them.
        try {
            titleText.setText(deal.productName);
            int color = CommonUtils.getContextColor(context, R.color.colorPrimary);
            // Masking with 0xFFFFFF drops the alpha byte, so the font tag gets a six-digit RGB
            // value: 0xFF3366CC gives "#3366CC". The label takes the primary color, and the expiry
            // value details3 is shown in bold black.
            String codeText = "<font color=" + String.format("#%06X", (0xFFFFFF & color)) + ">" +
                    CommonUtils.getStringWithAppName (context, R.string.DATE_EXPIRE_STRING) + "</font>: <font color=#000000><b>" + deal.details3 + "</b></font>";
            // From Android N on, the CSS-colors flag is passed to Html.fromHtml; older versions
            // use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cashbackText.setText(Html.fromHtml(codeText, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
            } else {
                cashbackText.setText(Html.fromHtml(codeText));
            }
            // Both branches set visibility because holders are recycled; without the GONE branch,
            // a lock from an earlier row would stay visible.
            if (CommonUtils.isSubscriptionExpired(deal.showToMembers2)) {
                lockImage.setVisibility(View.VISIBLE);
            } else {
                lockImage.setVisibility(View.GONE);
            }
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(R.drawable.empty_frame, deal.imageUrl, dealImage, context);
            // For "fixed" discounts, the UP_TO_CASHCOINS_STRING template is split around its %s
            // placeholder, and only the text after it is appended to the amount, so the text
            // before the placeholder is left out. The template needs text after %s: split drops a
            // trailing empty piece, and index 1 would then throw into the catch block.
            if (deal.discountType2.equals("fixed")) {
                String[] array_String = CommonUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING).split("%s");
                String amount = CommonUtils.formatCurrency(context, deal.cashbackType, deal.cashBack, 2);
                cashcoinsText.setText(amount + array_String[1]);
            } else {
                // Other discount types insert the amount into the whole template with
                // String.format.
                cashcoinsText.setText(String.format(CommonUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), CommonUtils.formatCurrency(context, deal.cashbackType, deal.cashBack, 2)));
            }
            dealImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The subscription check is repeated at tap time rather than taken from bind.
                    // For an expired one, the alert text comes from PopupContentStore when it has
                    // content, falling back to the generic error string.
                    if (CommonUtils.isSubscriptionExpired(deal.showToMembers2)) {
                        String msg = CommonUtils.getStringWithAppName (context, R.string.SOMETHING_WENT_WRONG_MSG);
                        if (new PopupContentStore (context).getContent() != null) {
                            msg = new PopupContentStore(context).getContent().content;
                        }
                        CommonUtils.showAlertDialog(context, msg);
                    } else {
                        requestVoucher(deal, context);
                    }
                }
            });
            // A click on the image redirects, and a click elsewhere on the row opens
            // HomeDetailActivity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras carry the offer's fields under fixed string keys; DateExpire
                    // reuses details3, the same value shown in the expiry line.
                    Intent intent = new Intent(context, HomeDetailActivity.class);
                    intent.putExtra("ImageUrl", deal.imageUrl);
                    intent.putExtra("Details", deal.description);
                    intent.putExtra("CashbackType", deal.cashbackType);
                    intent.putExtra("Cashback", deal.cashBack);
                    intent.putExtra("StoreId", deal.referenceId);
                    intent.putExtra("StoreUserLink", deal.storeLink);
                    intent.putExtra("Name", deal.name);
                    intent.putExtra("Title", deal.productName);
                    intent.putExtra("Code", deal.couponCode);
                    intent.putExtra("UrlKey", deal.label);
                    intent.putExtra("rating", deal.rating6);
                    intent.putExtra("isSocial", deal.isSocial);
                    intent.putExtra("voucherType", deal.voucherType);
                    intent.putExtra("VoucherId", deal.voucherId);
                    intent.putExtra("DateExpire", deal.details3);
                    intent.putExtra("discountType", deal.discountType2);
                    // On Lollipop and later, the deal image is a shared element under its own
                    // current transition name, so the detail screen's matching view must carry
                    // that name. Older versions fall back to a slide-in, slide-out animation pair.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String transitionName = dealImage.getTransitionName();
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation((Activity) context, dealImage, transitionName);
                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a Voucher with no try protection, so failures reach the caller. getActiveDealsCount is
     * unboxed in the comparison, so a null count throws NullPointerException.
     */
    public void bindCashbackItem(final Voucher voucher, final Context context) {
        Integer activeDealsCount = voucher.getActiveDealsCount();
        if (CommonUtils.isSubscriptionExpired(voucher.getShowToMembers())) {
            lockImage.setVisibility(View.VISIBLE);
        } else {
            lockImage.setVisibility(View.GONE);
        }
        titleText.setText(voucher.getTitle());
        int color = CommonUtils.getContextColor(context, R.color.colorPrimary);
        String codeText = "<font color=" + String.format("#%06X", (0xFFFFFF & color)) + ">" +
                CommonUtils.getStringWithAppName (context, R.string.DATE_EXPIRE_STRING) + "</font>: <font color=#000000><b>" + voucher.getExpiryDate() + "</b></font>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cashbackText.setText(Html.fromHtml(codeText, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        } else {
            cashbackText.setText(Html.fromHtml(codeText));
        }
        String imgUrl = voucher.getImageUrl();
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, imgUrl, dealImage, context);
        // A count of 0 or 1 shows the amount followed by " Cashcoins"; 2 or more use the up-to
        // template with the amount filled in.
        if (activeDealsCount <= 1) {
            String cashback = CommonUtils.formatCurrency(context, voucher.getCashbackType(), voucher.getCashBack(), 2);
            cashcoinsText.setText(cashback + " Cashcoins");
        } else {
            String cashback = CommonUtils.formatCurrency(context, voucher.getCashbackType(), voucher.getCashBack(), 2);
            cashcoinsText.setText(String.format(CommonUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), cashback));
        }
        // Unlike bind, the whole row is the only click target here. The extras add
        // isthemeDealclick as the string "true" but carry no rating or discountType.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HomeDetailActivity.class);
                intent.putExtra("isthemeDealclick", "true");
                intent.putExtra("ImageUrl", voucher.getImageUrl());
                intent.putExtra("Details", voucher.getDetails());
                intent.putExtra("CashbackType", voucher.getCashbackType());
                intent.putExtra("Cashback", voucher.getCashBack());
                intent.putExtra("StoreId", voucher.getStoreId());
                intent.putExtra("StoreUserLink", voucher.getStoreLinkUser());
                intent.putExtra("Name", voucher.getName());
                intent.putExtra("Title", voucher.getTitle());
                intent.putExtra("Code", voucher.getCode());
                intent.putExtra("UrlKey", voucher.getUrlKey());
                intent.putExtra("isSocial", voucher.getIsSocial());
                intent.putExtra("voucherType", voucher.getVoucherType());
                intent.putExtra("VoucherId", voucher.getVoucherId());
                intent.putExtra("DateExpire", voucher.getExpiryDate());
                // The transition is made with no shared elements, so the image is not mapped into
                // the detail screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((Activity) context);
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    /**
     * Binds a VoucherDetail the same way bindCashbackItem binds a Voucher, reading the same
     * getters in a separate copy of the body. A null active-deal count throws on unboxing.
     */
    public void bindVoucherDetail(final VoucherDetail voucher, final Context context) {
        Integer activeDealsCount = voucher.getActiveDealsCount();
        if (CommonUtils.isSubscriptionExpired(voucher.getShowToMembers())) {
            lockImage.setVisibility(View.VISIBLE);
        } else {
            lockImage.setVisibility(View.GONE);
        }
        titleText.setText(voucher.getTitle());
        int color = CommonUtils.getContextColor(context, R.color.colorPrimary);
        String codeText = "<font color=" + String.format("#%06X", (0xFFFFFF & color)) + ">" +
                CommonUtils.getStringWithAppName (context, R.string.DATE_EXPIRE_STRING) + "</font>: <font color=#000000><b>" + voucher.getExpiryDate() + "</b></font>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cashbackText.setText(Html.fromHtml(codeText, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        } else {
            cashbackText.setText(Html.fromHtml(codeText));
        }
        String imgUrl = voucher.getImageUrl();

        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, imgUrl, dealImage, context);

        // Same threshold as the other binders: at most one active deal shows a plain amount with "
        // Cashcoins", and more deals use the up-to template.
        if (activeDealsCount <= 1) {
            String cashback = CommonUtils.formatCurrency(context, voucher.getCashbackType(), voucher.getCashBack(), 2);
            cashcoinsText.setText(cashback + " Cashcoins");
        } else {
            String cashback = CommonUtils.formatCurrency(context, voucher.getCashbackType(), voucher.getCashBack(), 2);
            cashcoinsText.setText(String.format(CommonUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), cashback));
        }
        // The row click sends the same extra keys as bindCashbackItem, including isthemeDealclick,
        // filled from this detail's own getters.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HomeDetailActivity.class);
                intent.putExtra("isthemeDealclick", "true");
                intent.putExtra("ImageUrl", voucher.getImageUrl());
                intent.putExtra("Details", voucher.getDetails());
                intent.putExtra("CashbackType", voucher.getCashbackType());
                intent.putExtra("Cashback", voucher.getCashBack());
                intent.putExtra("StoreId", voucher.getStoreId());
                intent.putExtra("StoreUserLink", voucher.getStoreLinkUser());
                intent.putExtra("Name", voucher.getName());
                intent.putExtra("Title", voucher.getTitle());
                intent.putExtra("Code", voucher.getCode());
                intent.putExtra("UrlKey", voucher.getUrlKey());
                intent.putExtra("isSocial", voucher.getIsSocial());
                intent.putExtra("voucherType", voucher.getVoucherType());
                intent.putExtra("VoucherId", voucher.getVoucherId());
                intent.putExtra("DateExpire", voucher.getExpiryDate());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((Activity) context);
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }
}
