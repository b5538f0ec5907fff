/*
 * RecyclerView adapter that shows shops from a paged list and sends taps either to a shop detail
 * screen or to a deal redirect. Each bound row gets two click handlers. Tapping the row opens the
 * detail screen whenever the bound position is still in the list. Tapping the logo opens that
 * screen only when the subscription helper reports the store's member flag as expired; otherwise
 * it starts a redirect to the store link once its placeholders are filled. The detail screen gets
 * the shop's fields as intent extras and, on Lollipop and later, a shared-element transition on
 * the logo and title.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import app.api.DealRedirector;
import app.holder.HomeItemViewHolder;
import app.model.Store3;
import app.ui.PagedList;
import app.util.ActivityTransitions;
import app.util.AppGlobals;
import app.util.CommonUtils;

public class ShopListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read when a click happens, not when the row is bound, so a click works on whatever list is
     * current.
     */
    PagedList<Store3> shops;
    Context context;
    /**
     * Overwritten with the device SDK level on each click; it carries nothing from one click to
     * the next.
     */
    private int sdkVersion;
    /**
     * Needed by the scene transition and by the older transition helper, both of which take an
     * activity.
     */
    FragmentActivity activity;

    public ShopListAdapter2(FragmentActivity activity, PagedList<Store3> shops, Context context){
        this.shops = shops;
        this.context = context;
        this.activity = activity;
    }
    /**
     * Copies nine shop fields into the intent under fixed keys; the paged list is passed here as
     * its ArrayList type.
     */
    private void putShopExtras(Intent intent, ArrayList<Store3> shops, int position2) {
        intent.putExtra("ImageUrl", shops.get(position2).logoUrl);
        intent.putExtra("shortDesc", shops.get(position2).shortDescription);
        intent.putExtra("CashbackType", shops.get(position2).storeCashbackType);
        intent.putExtra("Cashback", shops.get(position2).cashBack2);
        intent.putExtra("StoreId", shops.get(position2).storeId);
        intent.putExtra("StoreUserLink", shops.get(position2).storeLinkUser);
        intent.putExtra("Name", shops.get(position2).storeName);
        intent.putExtra("rating", shops.get(position2).rating5);
        intent.putExtra("showToMembers", shops.get(position2).showToMembers);
    }

    @Override
    public int getItemCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A final copy so the listeners keep the position the row was bound with; if the list
        // changes later, this index can point at a different shop.
        final int position2 = position;
        final HomeItemViewHolder viewHolder = (HomeItemViewHolder) holder;
        viewHolder.bind(shops.get(position),context);
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against the list shrinking after bind: with only 8 shops left, a click on
                // a row bound at position 10 does nothing.
                if (shops.size() <= position2) {
                    return;
                }
                Store3 store = shops.get(position2);
                // The redirect URL is built from the store id and the user link by the placeholder
                // helper.
                String url = CommonUtils.replaceFormPlaceholders(store.storeId, store.storeLinkUser);

                // When this is true the logo opens the detail screen; when it is false the logo
                // leads to the deal redirect instead.
                if (CommonUtils.isSubscriptionExpired(store.showToMembers)) {


                    sdkVersion = Build.VERSION.SDK_INT;
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    // The names "shop_item_logo" and "shop_item_title" must match transition names
                    // on the detail screen for the views to animate as pairs.
                    if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        ShopListAdapter2.this.putShopExtras(intent, shops, position2);
                        Pair<View, String> p1 = Pair.create((View)viewHolder.image, "shop_item_logo");
                        Pair<View, String> p2 = Pair.create((View)viewHolder.titleText, "shop_item_title");
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, p1, p2);
                        context.startActivity(intent, options.toBundle());
                    } else {
                        // Without scene transitions, a helper applies the activity transition
                        // right after the start.
                        ShopListAdapter2.this.putShopExtras(intent, shops, position2);
                        context.startActivity(intent);
                        ActivityTransitions.applyTransition(activity);
                    }


                } else {
                    // The redirect runs only for a non-null URL that URLUtil accepts; otherwise
                    // the tap does nothing.
                    if(url != null && URLUtil.isValidUrl(url)) {

                        // The cashback value is passed as a string, built by concatenation with an
                        // empty string.
                        DealRedirector redirector = new DealRedirector(context, store.logoUrl, AppGlobals.selectedTab,"store",store.storeId,store.storeId,CommonUtils.getIpAddress(),"android",url,
                                store.storeName,""+store.cashBack2,store.storeCashbackType,store.storeLinkUser);
                        redirector.begin();
                    }
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same bounds check as the logo tap, but the row tap opens the detail screen
                // regardless of subscription.
                if (shops.size() > position2) {
                    sdkVersion = Build.VERSION.SDK_INT;
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        ShopListAdapter2.this.putShopExtras(intent, shops, position2);
                        Pair<View, String> p1 = Pair.create((View)viewHolder.image, "shop_item_logo");
                        Pair<View, String> p2 = Pair.create((View)viewHolder.titleText, "shop_item_title");
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, p1, p2);
                        context.startActivity(intent, options.toBundle());
                    } else {
                        ShopListAdapter2.this.putShopExtras(intent, shops, position2);
                        context.startActivity(intent);
                        ActivityTransitions.applyTransition(activity);
                    }
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from the home-screen item layout, using the parent for layout
        // params, and wrapped by the holder's factory.
        return HomeItemViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_home_screen, parent, false));

    }
}
