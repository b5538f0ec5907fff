/*
 * Binds a Banner to a shop card row: title and short description with user placeholders filled in,
 * plus the store image. A tap starts a "store" DealRedirector that reads from cache, but only when
 * the guard below passes. Otherwise the tap does nothing.
 */
package app.holder;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;

import app.api.DealRedirector;
import app.model.Banner;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

public class ShopCardHolder extends RecyclerView.ViewHolder {
    private TextView shopName;
    private ImageView shopImage;
    private TextView shopDescription;
    private ImageLoader imageLoader;

    public ShopCardHolder(View view) {
        super(view);
        shopName = view.findViewById(R.id.shop_name);
        shopImage = view.findViewById(R.id.shop_image);
        shopDescription = view.findViewById(R.id.shop_description);
        imageLoader = new ImageLoader();
    }

    public void bind(Banner banner, Context context) {
        shopName.setText(CommonUtils.fillUserPlaceholders(banner.title));
        shopDescription.setText(CommonUtils.fillUserPlaceholders(banner.shortDesc));
        imageLoader.loadImage(R.drawable.empty_frame, banner.storeImage, shopImage, context);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard requires all four conditions: a tab other than 0, a urlKey that is not
                // the text "null" in any letter case, a non-empty linkUrl, and a linkUrl that
                // matches Patterns.WEB_URL. urlKey and linkUrl are dereferenced, so both must be
                // non-null. Example: an empty linkUrl fails the third check, and the matcher never
                // runs.
                if (AppGlobals.selectedTab != 0 && !banner.urlKey.equalsIgnoreCase("null") && !banner.linkUrl.equals("") && Patterns.WEB_URL.matcher((banner.linkUrl)).matches()) {
                    DealRedirector dealRedirector = new DealRedirector(context, banner.storeImage,
                            AppGlobals.selectedTab, "store", banner.itemId, banner.storeId, CommonUtils.getIpAddress(),
                            "android", banner.linkUrl, banner.name, banner.cashBack, banner.cashbackType, banner.linkUrl);
                    // setFromCache is set before begin, so the redirect starts with that setting
                    // already in place.
                    dealRedirector.setFromCache(true);
                    dealRedirector.begin();
                }
            }
        });
    }
}
