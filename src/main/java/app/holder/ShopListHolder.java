/*
 * Binds a shop list row from two model types: bindShop takes a Store2, and bindShopModel takes a
 * Store. Both fill the name, the lock icon for expired subscriptions, the cashback text, the
 * rating and the image. Both set a row click that opens ShopDetailActivity and then calls
 * ActivityTransitions.applyTransition on the context cast to Activity. bindShop sends its extras
 * through putShopExtras. bindShopModel adds an "isthemeclick" flag, takes StoreId from getStoreId,
 * omits StoreUserLink, starts the screen only on SDK 21 or above, and catches and prints any
 * exception thrown while binding.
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

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.orangebuddies.iPay.NL.R;

import app.model.Store2;
import app.model3.Store;
import app.util.ActivityTransitions;
import app.util.CommonUtils;
import app.util.ImageLoader;

public class ShopListHolder extends RecyclerView.ViewHolder {
    private ImageLoader imageLoader;
    /**
     * Written on each click and compared only inside bindShopModel's listener.
     */
    private int sdkLevel;
    private TextView titleView;
    private TextView cashbackView;
    private ImageView imageView;
    private RatingBar ratingBar;
    private ImageView lockImageView;

    public ShopListHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.fragment_shop_title);
        cashbackView = view.findViewById(R.id.fragment_shop_cashback);
        imageView = view.findViewById(R.id.fragment_shop_image);
        ratingBar = (RatingBar) view.findViewById(R.id.shop_item_rating);
        lockImageView = view.findViewById(R.id.lock_gratis_image);
    }

    /**
     * Used only by bindShop. StoreId carries referenceId and StoreUserLink carries storeLink. The
     * other keys reuse the field values directly.
     */
    private void putShopExtras(Intent intent, Store2 shop) {
        intent.putExtra("Cashback", shop.cashBack);
        intent.putExtra("ImageUrl", shop.imageUrl);
        intent.putExtra("Name", shop.name);
        intent.putExtra("rating", shop.rating);
        intent.putExtra("shortDesc", shop.shortDesc);
        intent.putExtra("StoreId", shop.referenceId);
        intent.putExtra("StoreUserLink", shop.storeLink);
        intent.putExtra("CashbackType", shop.cashbackType);
        intent.putExtra("showToMembers", shop.showToMembers);
    }

    public void bindShop(Store2 shop, Context context) {
        Integer dealsCount = shop.activeDeals;
        titleView.setText(CommonUtils.fillUserPlaceholders(shop.name));
        // Both typefaces are loaded from assets on every bind. The bold one goes to the title, and
        // the regular one goes to the cashback text further down.
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
        titleView.setTypeface(boldTypeface);
        if (CommonUtils.isSubscriptionExpired(shop.showToMembers)) {
            lockImageView.setVisibility(View.VISIBLE);
        } else {
            lockImageView.setVisibility(View.GONE);
        }
        // activeDeals is unboxed here. One or fewer deals shows the amount with a fixed label.
        // More deals fills the "up to" string resource. For example, activeDeals 4 takes the
        // second branch.
        if (dealsCount <= 1) {
            Float cashBack = shop.cashBack;
            String amount = CommonUtils.formatCurrency(context, shop.cashbackType, cashBack, 3);
            cashbackView.setText(amount + " Cashcoins");
        } else {
            Float cashBack = (shop.cashBack);
            String amount = CommonUtils.formatCurrency(context, shop.cashbackType, cashBack, 3);
            String text = String.format(CommonUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), amount);
            cashbackView.setText(text);
        }
        ratingBar.setRating(shop.rating);
        cashbackView.setTypeface(regularTypeface);
        // A new ImageLoader replaces the field on every bind. The same happens in bindShopModel.
        imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, shop.imageUrl, imageView, context);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdkLevel = Build.VERSION.SDK_INT;
                Intent intent = new Intent(context, ShopDetailActivity.class);
                putShopExtras(intent, shop);
                // applyTransition runs right after startActivity. It casts the context, so this
                // click needs an Activity context.
                context.startActivity(intent);
                ActivityTransitions.applyTransition((Activity) context);
            }
        });
    }

    public void bindShopModel(Store shop, Context context) {
        Integer dealsCount = shop.getActiveDealsCount();

        // Everything from here on sits inside the try. If getActiveDealsCount returned null, the
        // unboxing in the count comparison would throw, be printed, and leave the row partly
        // bound.
        try {
            titleView.setText(CommonUtils.fillUserPlaceholders(shop.getName()));
            Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
            Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
            titleView.setTypeface(boldTypeface);

            if (CommonUtils.isSubscriptionExpired(shop.getShowToMembers())) {
                lockImageView.setVisibility(View.VISIBLE);
            } else {
                lockImageView.setVisibility(View.GONE);
            }

            if (dealsCount <= 1) {
                Float cashBack = shop.getCashBack();
                String amount = CommonUtils.formatCurrency(context, shop.getCashbackType(), cashBack, 3);
                cashbackView.setText(amount + " Cashcoins");
            } else {
                Float cashBack = shop.getCashBack();
                String amount = CommonUtils.formatCurrency(context, shop.getCashbackType(), cashBack, 3);
                String text = String.format(CommonUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), amount);
                cashbackView.setText(text);
            }

            // This path never sets the cashback typeface, so the view keeps whatever typeface it
            // already had.
            ratingBar.setRating(shop.getRating());
            imageLoader = new ImageLoader();
            imageLoader.loadImage(R.drawable.empty_frame, shop.getImageUrl(), imageView, context);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    sdkLevel = Build.VERSION.SDK_INT;
                    // Below API 21, a tap builds an intent but starts nothing, so the row does not
                    // respond.
                    if (sdkLevel >= 21) {
                        // The flag is the string "true", not a boolean, so the detail screen must
                        // read it with getStringExtra.
                        intent.putExtra("isthemeclick", "true");
                        intent.putExtra("Cashback", shop.getCashBack());
                        intent.putExtra("ImageUrl", shop.getImageUrl());
                        intent.putExtra("Name", shop.getName());
                        intent.putExtra("rating", shop.getRating());
                        intent.putExtra("shortDesc", shop.getShortDesc());
                        // StoreId here comes from getStoreId, and no StoreUserLink is sent. This
                        // differs from putShopExtras.
                        intent.putExtra("StoreId", shop.getStoreId());
                        intent.putExtra("CashbackType", shop.getCashbackType());
                        intent.putExtra("showToMembers", shop.getShowToMembers());
                        context.startActivity(intent);
                        ActivityTransitions.applyTransition((Activity) context);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
