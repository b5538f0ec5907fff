/*
 * Loads one theme by its id, parses the response into stores, vouchers, deals and banners, fills a
 * header (title, description, and either a banner pager or a single image), and shows one list at
 * a time in a RecyclerView picked by tab. newInstance puts the id in the arguments, onCreate
 * copies it to the static themeId, and onCreateView binds the views, creates themeInfo and starts
 * the request; everything after that happens in the response callback. The header slides up as the
 * list scrolls, and tab changes bring it back down. Banners advance every 7500 ms through a
 * handler and runnable pair; pausing, resuming and touch stop or restart that pair.
 */
package app.theme;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.HideOnScrollListener;
import app.ui.PagedList;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.ui.adapters.DealsListAdapter;
import app.ui.adapters.NewDealsListAdapter;
import app.ui.adapters.ShopListAdapter;
import app.util.CommonUtils;
import app.model3.Store;
import app.model3.StoreBanner;
import app.model3.Theme;
import app.model3.Voucher;
import app.model3.VoucherDetail;

import com.velderen.imageSlider.CirclePageIndicator;
import com.google.android.material.tabs.TabLayout;
import com.orangebuddies.iPay.NL.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import banner.BannerAdapter;

public class ThemeFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnTouchListener {

    /**
     * Static, so one value is shared by every instance of this fragment; the page change listener
     * in setupBannerPager writes it with the page shown.
     */
    private static int bannerPosition;
    /**
     * Static and shared by every instance: each onCreate with arguments overwrites it, and
     * loadThemeData sends it to the API as a string.
     */
    private static int themeId;
    /**
     * Built in setupBannerPager only when themeContext is non-null.
     */
    BannerAdapter bannerAdapter;
    TextView descText;
    TextView titleText;
    ImageView themeImage;
    TabLayout tabLayout;
    ViewPager bannerPager;
    LinearLayout topContainer;
    RecyclerView recyclerView;
    /**
     * Shown when a load starts and dismissed at the top of the response callback, before any
     * parsing, so it goes away even when parsing fails.
     */
    ProgressDialog progressDialog;
    /**
     * The activity captured in onCreateView; used for localized strings and for the banner
     * adapter.
     */
    Context themeContext;
    /**
     * Replaced by every call to startAutoScroll and setupAutoSlide; onPause, onResume and onTouch
     * act only on the handler stored here at the time.
     */
    Handler autoSlideHandler;
    /**
     * These four lists are filled only by the response callback and nothing in this class clears
     * them; the show methods and BannerAdapter read them directly.
     */
    PagedList<Store> storeItems = new PagedList<>();
    PagedList<StoreBanner> bannerItems = new PagedList<>();
    PagedList<Voucher> voucherItems = new PagedList<>();
    PagedList<VoucherDetail> dealItems = new PagedList<>();
    private TextView emptyText;
    /**
     * Created in onCreateView before the request starts; the callback writes the parsed fields
     * into it and bindThemeInfo reads them back.
     */
    private Theme themeInfo;
    /**
     * Stays 0 until the first response arrives; onTabSelected ignores tab changes while it is 0.
     */
    private int tabsLoaded = 0;
    private CirclePageIndicator pageIndicator;
    /**
     * Set on the first ACTION_MOVE of a gesture and cleared on ACTION_UP; while it is true the
     * slide runnable neither advances nor reposts itself.
     */
    private boolean userTouching = false;
    /**
     * Null until setupAutoSlide runs, and that only happens once banners have been parsed.
     */
    private Runnable autoSlideRunnable;

    /**
     * Makes the header follow the list: a HideOnScrollListener reports a scroll offset and the
     * header is moved up by that offset. The range is built from the heights at call time;
     * getHeight returns 0 for views that have not had a layout pass yet.
     */
    private void attachScrollListener() {
        // This is the scroll range for the header: container height plus the growth of both texts,
        // less the tab strip height. With container 600, title 80 measured and 40 laid out,
        // description 120 and 60, and tabs 100, the range is 600 + 40 + 60 - 100 = 600.
        // One listener at a time: this runs on every tab selection and load.
        this.recyclerView.clearOnScrollListeners();
        this.recyclerView.addOnScrollListener(new HideOnScrollListener(this.getActivity(), topContainer.getHeight() + measureHeight(titleText) + measureHeight(descText) - descText.getHeight() - titleText.getHeight() - tabLayout.getHeight()) {
            // Expand and collapse need no action, because the header position comes only from the
            // offset.
            @Override
            public void onExpand() {
            }

            @Override
            public void onCollapse() {
            }

            @Override
            public void onOffsetChanged(int offset) {
                // A negative translation moves the header up by exactly the scrolled offset;
                // animateHeaderIn brings it back to 0.
                topContainer.setTranslationY(-offset);
            }
        });
    }

    /**
     * Shows a modal progress dialog that cannot be cancelled, requests the theme for themeId, and
     * does all parsing and view setup inside the listener. The whole handler body is one try
     * block, so a missing key or a wrong type stops setup at that point; the exception is only
     * logged. Any tabs added before the failure stay in place.
     */
    private void loadThemeData() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(CommonUtils.getStringWithAppName(themeContext, R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService api = new ApiService(getActivity());
        api.loadTheme(new ResultListener() {
            @Override
            public void onResult(Object result) {
                // Set before parsing. This lets tab selections run from here on, including the
                // ones TabLayout fires while addTabs or addDefaultTabs add tabs to the still-empty
                // lists.
                tabsLoaded = 1;
                try {
                    // Any exception thrown while closing the dialog, for example once the activity
                    // window is gone, is printed, and parsing still goes ahead.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A result that is not a String throws ClassCastException, which the outer
                    // catch logs.
                    String json = (String) result;
                    JSONObject jsonRootObject = new JSONObject(json);
                    // getString throws when a key is missing. All four keys are read before status
                    // is checked, so a FAILURE response without them never reaches the message
                    // dialog.
                    String status = jsonRootObject.getString("status");
                    String description = jsonRootObject.getString("description");
                    String title = jsonRootObject.getString("themeTitle");
                    String themeType = jsonRootObject.getString("themeType");

                    // Type "2" builds three tabs from server names and reads a separate
                    // topVouchers array. Any other type uses two fixed tabs and stores the "deals"
                    // array as vouchers, which leaves dealItems empty.
                    if (themeType.equals("2")) {
                        // Read before the status check, so a type "2" response without
                        // themeTabsNames fails whatever its status.
                        JSONObject tab_names = jsonRootObject.getJSONObject("themeTabsNames");
                        String top3VoucherName = tab_names.getString("top3vouchName");
                        String top3StoreName = tab_names.getString("top3storeName");
                        String voucherTitle = tab_names.getString("voucherTitle");

                        if (status.equalsIgnoreCase("Success")) {
                            themeInfo.setDescription(description);
                            themeInfo.setThemeTitle(title);
                            themeInfo.setType(themeType);
                            themeInfo.setTop3StoreName(top3StoreName);
                            themeInfo.setTop3VoucherName(top3VoucherName);
                            themeInfo.setVoucherTitle(voucherTitle);

                            // Adding the first tab selects it, which runs showStores, and addTabs
                            // then selects index 1, which runs showVouchers. Both see empty lists
                            // at this point; showVouchers at the end draws the data.
                            addTabs(top3StoreName, top3VoucherName, voucherTitle);
                            // Each store object becomes a Store; storeItems is what tab 0 shows.
                            JSONArray storesJson = jsonRootObject.getJSONArray("stores");
                            for (int i = 0; i < storesJson.length(); i++) {
                                JSONObject recordObj = storesJson.getJSONObject(i);
                                Store store = new Store();
                                store.setStoreId(CommonUtils.parseJsonInt(recordObj, "storeId"));
                                store.setImageUrl(CommonUtils.getJsonString(recordObj, "imageUrl"));
                                store.setIsSocial(CommonUtils.getJsonString(recordObj, "isSocial"));
                                store.setName(CommonUtils.getJsonString(recordObj, "name"));
                                store.setRating(CommonUtils.parseJsonFloat(recordObj, "rating"));
                                store.setActiveDealsCount(CommonUtils.parseJsonInt(recordObj, "activeDealsCount"));
                                store.setCashBack(CommonUtils.parseJsonFloat(recordObj, "cashBack"));
                                store.setCashbackType(CommonUtils.getJsonString(recordObj, "cashbackType"));

                                store.setCurrencyId(CommonUtils.getJsonString(recordObj, "currencyid"));
                                store.setLpPoints(CommonUtils.getJsonString(recordObj, "lpPoints"));
                                store.setShortDesc(CommonUtils.getJsonString(recordObj, "shortDesc"));
                                store.setShowToMembers(CommonUtils.parseJsonInt(recordObj, "showToMembers"));
                                store.setCashbackPercentage(CommonUtils.getJsonString(recordObj, "cashbackPercentage"));
                                storeItems.add(store);
                            }

                            // topVouchers fill voucherItems, which tab 1 shows through
                            // DealsListAdapter.
                            JSONArray topVouchersJson = jsonRootObject.getJSONArray("topVouchers");
                            for (int i = 0; i < topVouchersJson.length(); i++) {
                                JSONObject recordObj = topVouchersJson.getJSONObject(i);
                                Voucher voucher = new Voucher();

                                voucher.setIsSocial(CommonUtils.getJsonString(recordObj, "isSocial"));
                                voucher.setCode(CommonUtils.getJsonString(recordObj, "code"));
                                voucher.setName(CommonUtils.getJsonString(recordObj, "name"));
                                voucher.setVMode(CommonUtils.getJsonString(recordObj, "vMode"));
                                voucher.setTitle(CommonUtils.getJsonString(recordObj, "title"));
                                voucher.setVoucherType(CommonUtils.getJsonString(recordObj, "voucherType"));
                                voucher.setImageUrl(CommonUtils.getJsonString(recordObj, "imageUrl"));
                                voucher.setStoreId(CommonUtils.getJsonString(recordObj, "storeId"));
                                voucher.setUrlKey(CommonUtils.getJsonString(recordObj, "urlKey"));
                                voucher.setExpiryDate(CommonUtils.getJsonString(recordObj, "expiryDate"));
                                voucher.setVoucherId(CommonUtils.parseJsonInt(recordObj, "voucherId"));
                                voucher.setExtraInfo(CommonUtils.getJsonString(recordObj, "extraInfo"));

                                voucher.setShowToMembers(CommonUtils.parseJsonInt(recordObj, "showToMembers"));
                                voucher.setDetails(CommonUtils.getJsonString(recordObj, "details"));
                                voucher.setStoreLinkUser(CommonUtils.getJsonString(recordObj, "storeLinkUser"));
                                voucher.setCashbackType(CommonUtils.getJsonString(recordObj, "cashbackType"));
                                voucher.setActiveDealsCount(CommonUtils.parseJsonInt(recordObj, "activeDealsCount"));
                                voucher.setCashBack(CommonUtils.parseJsonFloat(recordObj, "cashBack"));
                                voucher.setDirectUrl(CommonUtils.getJsonString(recordObj, "direct_url"));
                                voucher.setIsUpload(CommonUtils.getJsonString(recordObj, "isUpload"));
                                voucherItems.add(voucher);
                            }

                            // deals become VoucherDetail entries in dealItems, shown on tab 2
                            // through NewDealsListAdapter.
                            JSONArray dealsJson = jsonRootObject.getJSONArray("deals");
                            for (int i = 0; i < dealsJson.length(); i++) {
                                JSONObject recordObj = dealsJson.getJSONObject(i);
                                VoucherDetail voucherDetail = new VoucherDetail();

                                voucherDetail.setVoucherId(CommonUtils.parseJsonInt(recordObj, "voucherId"));
                                voucherDetail.setVoucherType(CommonUtils.getJsonString(recordObj, "voucherType"));
                                voucherDetail.setCashbackType(CommonUtils.getJsonString(recordObj, "cashbackType"));
                                voucherDetail.setCashBack(CommonUtils.parseJsonFloat(recordObj, "cashBack"));
                                voucherDetail.setStoreId(CommonUtils.getJsonString(recordObj, "storeId"));
                                voucherDetail.setName(CommonUtils.getJsonString(recordObj, "name"));
                                voucherDetail.setIsSocial(CommonUtils.getJsonString(recordObj, "isSocial"));
                                voucherDetail.setUrlKey(CommonUtils.getJsonString(recordObj, "urlKey"));
                                voucherDetail.setIsUpload(CommonUtils.getJsonString(recordObj, "isUpload"));
                                voucherDetail.setDirectUrl(CommonUtils.getJsonString(recordObj, "direct_url"));
                                voucherDetail.setDetails(CommonUtils.getJsonString(recordObj, "details"));
                                voucherDetail.setCode(CommonUtils.getJsonString(recordObj, "code"));
                                voucherDetail.setExpiryDate(CommonUtils.getJsonString(recordObj, "expiryDate"));
                                voucherDetail.setExtraInfo(CommonUtils.getJsonString(recordObj, "extraInfo"));
                                voucherDetail.setVMode(CommonUtils.getJsonString(recordObj, "vMode"));
                                voucherDetail.setTitle(CommonUtils.getJsonString(recordObj, "title"));
                                voucherDetail.setImageUrl(CommonUtils.getJsonString(recordObj, "imageUrl"));
                                voucherDetail.setStoreImage(CommonUtils.getJsonString(recordObj, "storeImageUrl"));
                                voucherDetail.setShowToMembers(CommonUtils.parseJsonInt(recordObj, "showToMembers"));
                                voucherDetail.setStoreLinkUser(CommonUtils.getJsonString(recordObj, "storeLinkUser"));
                                voucherDetail.setActiveDealsCount(CommonUtils.parseJsonInt(recordObj, "activeDealsCount"));
                                dealItems.add(voucherDetail);
                            }

                            //Banner data
                            JSONArray banners = jsonRootObject.getJSONArray("banners");
                            for (int i = 0; i < banners.length(); i++) {
                                JSONObject recordObj = banners.getJSONObject(i);
                                StoreBanner storeBanner = new StoreBanner();

                                storeBanner.setIsSocial(CommonUtils.getJsonString(recordObj, "isSocial"));
                                // Unlike stores and vouchers, the banner keeps showToMembers as a
                                // string.
                                storeBanner.setShowToMembers(CommonUtils.getJsonString(recordObj, "showToMembers"));
                                storeBanner.setName(CommonUtils.getJsonString(recordObj, "name"));
                                storeBanner.setCurrencyId(CommonUtils.getJsonString(recordObj, "currencyid"));
                                storeBanner.setImageUrl(CommonUtils.getJsonString(recordObj, "imageUrl"));
                                storeBanner.setStoreId(CommonUtils.parseJsonInt(recordObj, "storeId"));
                                storeBanner.setShortDesc(CommonUtils.getJsonString(recordObj, "shortDesc"));
                                storeBanner.setActiveDealsCount(CommonUtils.parseJsonInt(recordObj, "activeDealsCount"));
                                storeBanner.setCashBack(CommonUtils.parseJsonFloat(recordObj, "cashBack"));
                                storeBanner.setCashbackType(CommonUtils.getJsonString(recordObj, "cashbackType"));
                                storeBanner.setLpPoints(CommonUtils.getJsonString(recordObj, "lpPoints"));
                                storeBanner.setBannerImage(CommonUtils.getJsonString(recordObj, "bannerImage"));
                                storeBanner.setStoreLinkUser(CommonUtils.getJsonString(recordObj, "storeLinkUser"));
                                storeBanner.setCashbackPercentage(CommonUtils.getJsonString(recordObj, "cashbackPercentage"));
                                storeBanner.setBannerType(CommonUtils.getJsonString(recordObj, "bannerType"));
                                bannerItems.add(storeBanner);
                            }
                            // The title and description must be set before the header heights
                            // below are measured, because measureHeight measures the new text.
                            bindThemeInfo();
                            onContentLoaded();

                            // With banners, the pager stays visible and auto-slide starts. Without
                            // banners, the pager and indicator are hidden and the theme's full
                            // image is shown instead.
                            if (bannerItems.size() != 0) {
                                // push the list below the header
                                int headerHeight = measureHeight(titleText) + titleText.getHeight() + measureHeight(descText) + topContainer.getMeasuredHeight() - descText.getHeight() - titleText.getHeight();

                                // titleText.getHeight() is both added and subtracted, so the
                                // padding is measured title + measured description + the
                                // container's measured height − the description's laid-out height.
                                // With 80, 120, 600 and 60 that gives 740.
                                recyclerView.setPadding(0, headerHeight, 0, 0);
                                // setupAutoSlide only builds the handler and runnable. The first
                                // slide is posted here, and each run then posts the next one.
                                setupAutoSlide(bannerItems.size());
                                autoSlideHandler.postDelayed(autoSlideRunnable, 7500);
                                attachScrollListener();

                            } else {
                                // fullImage is required only when there are no banners; if it is
                                // missing, getString throws and the rest of setup is skipped.
                                String fullImageUrl = jsonRootObject.getString("fullImage");
                                themeInfo.setFullImage(fullImageUrl);
                                bannerPager.setVisibility(View.GONE);
                                pageIndicator.setVisibility(View.GONE);
                                // Binds again so Picasso loads the URL that was just set. A blank
                                // URL skips this, and the image from the first bind stays.
                                if (!fullImageUrl.trim().isEmpty()) {
                                    bindThemeInfo();
                                }
                                // Both laid-out heights are subtracted here: with 80, 120 and 600
                                // measured and 40 and 60 laid out, the padding is 80 + 120 + 600 −
                                // 40 − 60 = 700.
                                int headerHeight = measureHeight(titleText) + measureHeight(descText) + topContainer.getMeasuredHeight() - titleText.getHeight() - descText.getHeight();
                                recyclerView.setPadding(0, headerHeight, 0, 0);
                                themeImage.setVisibility(View.VISIBLE);
                                attachScrollListener();
                            }
                            // Runs in both branches, so the pager gets an adapter and the
                            // indicator a listener even when they are hidden.
                            setupBannerPager();
                            // Vouchers are shown first, matching the list for tab index 1 in onTabSelected.
                            showVouchers();
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            // The server's message is shown as it is. For type "2", no tabs were
                            // added on this path, because addTabs runs only on success.
                            String error = CommonUtils.getJsonString(jsonRootObject, "message");
                            CommonUtils.showMessageDialog(getActivity(), error);
                        } else {
                            // Any status other than Success or FAILURE (compared ignoring case)
                            // shows the generic error text.
                            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(themeContext, R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } else {
                        // Unlike the type "2" path, the default tabs are added before the status
                        // check, so they appear even on failure.
                        addDefaultTabs();
                        if (status.equalsIgnoreCase("Success")) {
                            themeInfo.setDescription(description);
                            themeInfo.setThemeTitle(title);
                            themeInfo.setType(themeType);

                            JSONArray storesJson = jsonRootObject.getJSONArray("stores");
                            for (int i = 0; i < storesJson.length(); i++) {
                                JSONObject recordObj = storesJson.getJSONObject(i);
                                Store store = new Store();
                                store.setStoreId(CommonUtils.parseJsonInt(recordObj, "storeId"));
                                store.setImageUrl(CommonUtils.getJsonString(recordObj, "imageUrl"));
                                store.setIsSocial(CommonUtils.getJsonString(recordObj, "isSocial"));
                                store.setName(CommonUtils.getJsonString(recordObj, "name"));
                                store.setRating(CommonUtils.parseJsonFloat(recordObj, "rating"));
                                store.setActiveDealsCount(CommonUtils.parseJsonInt(recordObj, "activeDealsCount"));
                                store.setCashBack(CommonUtils.parseJsonFloat(recordObj, "cashBack"));
                                store.setCashbackType(CommonUtils.getJsonString(recordObj, "cashbackType"));

                                store.setCurrencyId(CommonUtils.getJsonString(recordObj, "currencyid"));
                                store.setLpPoints(CommonUtils.getJsonString(recordObj, "lpPoints"));
                                store.setShortDesc(CommonUtils.getJsonString(recordObj, "shortDesc"));
                                store.setShowToMembers(CommonUtils.parseJsonInt(recordObj, "showToMembers"));
                                store.setCashbackPercentage(CommonUtils.getJsonString(recordObj, "cashbackPercentage"));
                                storeItems.add(store);
                            }

                            // In this mode the "deals" array is parsed as Voucher objects into
                            // voucherItems, so the second tab, labelled as deals, shows them with
                            // DealsListAdapter.
                            JSONArray dealsJson = jsonRootObject.getJSONArray("deals");
                            for (int i = 0; i < dealsJson.length(); i++) {
                                JSONObject recordObj = dealsJson.getJSONObject(i);
                                Voucher voucher = new Voucher();

                                voucher.setIsSocial(CommonUtils.getJsonString(recordObj, "isSocial"));
                                voucher.setCode(CommonUtils.getJsonString(recordObj, "code"));
                                voucher.setName(CommonUtils.getJsonString(recordObj, "name"));
                                voucher.setVMode(CommonUtils.getJsonString(recordObj, "vMode"));
                                voucher.setTitle(CommonUtils.getJsonString(recordObj, "title"));
                                voucher.setVoucherType(CommonUtils.getJsonString(recordObj, "voucherType"));
                                voucher.setImageUrl(CommonUtils.getJsonString(recordObj, "imageUrl"));
                                voucher.setStoreId(CommonUtils.getJsonString(recordObj, "storeId"));
                                voucher.setUrlKey(CommonUtils.getJsonString(recordObj, "urlKey"));
                                voucher.setExpiryDate(CommonUtils.getJsonString(recordObj, "expiryDate"));
                                voucher.setVoucherId(CommonUtils.parseJsonInt(recordObj, "voucherId"));
                                voucher.setExtraInfo(CommonUtils.getJsonString(recordObj, "extraInfo"));

                                voucher.setShowToMembers(CommonUtils.parseJsonInt(recordObj, "showToMembers"));
                                voucher.setDetails(CommonUtils.getJsonString(recordObj, "details"));
                                voucher.setStoreLinkUser(CommonUtils.getJsonString(recordObj, "storeLinkUser"));
                                voucher.setCashbackType(CommonUtils.getJsonString(recordObj, "cashbackType"));
                                voucher.setActiveDealsCount(CommonUtils.parseJsonInt(recordObj, "activeDealsCount"));
                                voucher.setCashBack(CommonUtils.parseJsonFloat(recordObj, "cashBack"));
                                voucher.setDirectUrl(CommonUtils.getJsonString(recordObj, "direct_url"));
                                voucher.setIsUpload(CommonUtils.getJsonString(recordObj, "isUpload"));
                                voucherItems.add(voucher);
                            }

                            //Banner data
                            JSONArray banners = jsonRootObject.getJSONArray("banners");
                            for (int i = 0; i < banners.length(); i++) {
                                JSONObject recordObj = banners.getJSONObject(i);
                                StoreBanner storeBanner = new StoreBanner();

                                storeBanner.setIsSocial(CommonUtils.getJsonString(recordObj, "isSocial"));
                                storeBanner.setShowToMembers(CommonUtils.getJsonString(recordObj, "showToMembers"));
                                storeBanner.setName(CommonUtils.getJsonString(recordObj, "name"));
                                storeBanner.setCurrencyId(CommonUtils.getJsonString(recordObj, "currencyid"));
                                storeBanner.setImageUrl(CommonUtils.getJsonString(recordObj, "imageUrl"));
                                storeBanner.setStoreId(CommonUtils.parseJsonInt(recordObj, "storeId"));
                                storeBanner.setShortDesc(CommonUtils.getJsonString(recordObj, "shortDesc"));
                                storeBanner.setActiveDealsCount(CommonUtils.parseJsonInt(recordObj, "activeDealsCount"));
                                storeBanner.setCashBack(CommonUtils.parseJsonFloat(recordObj, "cashBack"));
                                storeBanner.setCashbackType(CommonUtils.getJsonString(recordObj, "cashbackType"));
                                storeBanner.setLpPoints(CommonUtils.getJsonString(recordObj, "lpPoints"));
                                storeBanner.setBannerImage(CommonUtils.getJsonString(recordObj, "bannerImage"));
                                storeBanner.setStoreLinkUser(CommonUtils.getJsonString(recordObj, "storeLinkUser"));
                                storeBanner.setCashbackPercentage(CommonUtils.getJsonString(recordObj, "cashbackPercentage"));
                                storeBanner.setBannerType(CommonUtils.getJsonString(recordObj, "bannerType"));
                                bannerItems.add(storeBanner);
                            }
                            bindThemeInfo();
                            onContentLoaded();

                            if (bannerItems.size() != 0) {
                                // Same result as the no-banner case: measured title + measured
                                // description + container measured height − both laid-out text
                                // heights.
                                Integer headerHeight = measureHeight(titleText) + measureHeight(descText) + topContainer.getMeasuredHeight() - titleText.getHeight() - descText.getHeight();
                                recyclerView.setPadding(0, headerHeight, 0, 0);
                                setupAutoSlide(bannerItems.size());
                                autoSlideHandler.postDelayed(autoSlideRunnable, 7500);
                                attachScrollListener();
                            } else {
                                String fullImageUrl = jsonRootObject.getString("fullImage");
                                themeInfo.setFullImage(fullImageUrl);
                                bannerPager.setVisibility(View.GONE);
                                pageIndicator.setVisibility(View.GONE);
                                if (!fullImageUrl.trim().isEmpty()) {
                                    bindThemeInfo();
                                }
                                int headerHeight = measureHeight(titleText) + measureHeight(descText) + topContainer.getMeasuredHeight() - titleText.getHeight() - descText.getHeight();
                                recyclerView.setPadding(0, headerHeight, 0, 0);
                                themeImage.setVisibility(View.VISIBLE);
                                attachScrollListener();
                            }
                            // Then, as in the type "2" path, the voucher list fills the
                            // RecyclerView to match the tab selected by addDefaultTabs.
                            setupBannerPager();
                            showVouchers();
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            String error = CommonUtils.getJsonString(jsonRootObject, "message");
                            CommonUtils.showMessageDialog(getActivity(), error);
                        } else {
                            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(themeContext, R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    }
                } catch (Exception e) {
                    // The progress dialog was already dismissed, so a parse failure leaves the
                    // screen as it is with no message to the user.
                    CommonUtils.logException(e);
                }
            }
        }, themeId + "");

    }

    // creates the slide handler; the posted callback is removed again right away
    private void startAutoScroll() {
        // onResume calls removeCallbacks on this handler without a null check, so it has to exist
        // before the first resume even when no banners ever load.
        autoSlideHandler = new android.os.Handler();
        autoSlideHandler.postDelayed(autoSlideRunnable, 7500);
        autoSlideHandler.removeCallbacks(autoSlideRunnable);
    }

    /**
     * Two tabs only: index 0 shows stores and index 1 shows voucherItems, which in this mode hold
     * the "deals" array. Index 2, the deals list, cannot be reached.
     */
    private void addDefaultTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(CommonUtils.getStringWithAppName(getActivity(), R.string.SHOP_LABEL_STRING)));
        tabLayout.addTab(tabLayout.newTab().setText(CommonUtils.getStringWithAppName(getActivity(), R.string.DEALS_SCREEN_TITLE)));
        // Selecting index 1 fires onTabSelected, and because tabsLoaded is already 1 it shows the
        // voucher list.
        tabLayout.getTabAt(1).select();
    }


    /**
     * Tab order must match onTabSelected: index 0 shows stores, index 1 vouchers, and any other index deals.
     * The caller passes voucherTitle as the third label, so it names the deals tab.
     */
    private void addTabs(String shop, String voucher, String deal) {
        tabLayout.addTab(tabLayout.newTab().setText(shop.toString()));
        tabLayout.addTab(tabLayout.newTab().setText(voucher.toString()));
        tabLayout.addTab(tabLayout.newTab().setText(deal.toString()));
        tabLayout.getTabAt(1).select();
    }


    /**
     * Binds BannerAdapter to the pager and the indicator to the pager; that binding is skipped
     * when themeContext is null.
     */
    private void setupBannerPager() {
        if (themeContext != null) {
            bannerAdapter = new BannerAdapter(themeContext, bannerItems);

            bannerPager.setAdapter(bannerAdapter);
            pageIndicator.setViewPager(bannerPager);
        }

        final android.os.Handler handler = new android.os.Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                if (bannerPosition == bannerItems.size()) {
                    bannerPosition = 0;
                    bannerPager.setCurrentItem(bannerPosition++, true);
                } else {
                    bannerPager.setCurrentItem(bannerPosition++, true);
                }
            }
        };
        // Keeps bannerPosition in step with the page that is shown.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                bannerPosition = position;
            }

        });
    }

    /**
     * The id goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads it back under the same "id" key.
     */
    public static ThemeFragment newInstance(int id) {
        ThemeFragment fragment = new ThemeFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each call makes a new layout manager and adapter, so the list starts at the top. With zero
     * items the empty text is shown next to an empty list. showDeals and showStores follow the
     * same steps with their own list and adapter.
     */
    private void showVouchers() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (voucherItems.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        DealsListAdapter voucherListAdapter = new DealsListAdapter(voucherItems, getActivity());

        recyclerView.setAdapter(voucherListAdapter);
    }

    /**
     * Used for tab index 2 and above, which only exists for type "2" themes.
     */
    private void showDeals() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (dealItems.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        NewDealsListAdapter dealListAdapter = new NewDealsListAdapter(dealItems, getActivity());
        recyclerView.setAdapter(dealListAdapter);
    }

    private void showStores() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (storeItems.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        ShopListAdapter shopListAdapter = new ShopListAdapter(storeItems, getActivity());
        recyclerView.setAdapter(shopListAdapter);
    }

    /**
     * Does nothing until onCreateView has created themeInfo. Picasso shows the placeholder while
     * the image loads.
     */
    private void bindThemeInfo() {
        if (themeInfo != null) {
            titleText.setText(themeInfo.getThemeTitle());
            descText.setText(themeInfo.getDescription());
            Picasso.get().load(themeInfo.getFullImage()).placeholder(R.mipmap.ic_cashmail_cross).into(themeImage);
        }
    }

    /**
     * Undoes the translation set by the scroll listener, so the whole header is visible again
     * after a tab change brings in a fresh list.
     */
    private void animateHeaderIn() {
        topContainer.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Tab index picks the list: 0 is stores, 1 is vouchers, and any other index is deals. Before
     * the first response arrives only the header animation runs. Each real switch builds a new
     * scroll listener from the current heights and swaps the adapter.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        animateHeaderIn();
        if (tab.getPosition() == 0) {
            if (tabsLoaded != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                attachScrollListener();
                showStores();
            }
        } else if (tab.getPosition() == 1) {
            if (tabsLoaded != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                attachScrollListener();
                showVouchers();
            }
        } else {
            if (tabsLoaded != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                attachScrollListener();
                showDeals();
            }
        }
    }

    /**
     * Returns the height the text needs when it may span the whole display width, whatever the
     * view's real width. Calling measure also replaces the view's measured size until the next
     * layout pass.
     */
    public int measureHeight(TextView textView) {
        WindowManager wm = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        // getSize exists from API 13 on; older devices fall back to the display width getter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = display.getWidth(); // deprecated
        }
        // AT_MOST lets text shorter than the screen stay narrow, and an UNSPECIFIED height lets it
        // grow to as many lines as it needs.
        int wspec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int hspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(wspec, hspec);
        return textView.getMeasuredHeight();
    }

    /**
     * Replaces both the handler and the runnable. Count is captured when this is called, so a
     * later change in the banner count is not seen. The runnable is not posted here; callers post
     * it.
     */
    public void setupAutoSlide(final int count) {
        autoSlideHandler = new android.os.Handler();
        autoSlideRunnable = new Runnable() {
            @Override
            public void run() {
                // While the user is touching, it returns without reposting, so sliding stays
                // stopped until ACTION_UP posts it again.
                if (!userTouching) {
                    // The last page wraps to 0 without animation; other pages step forward with
                    // animation. With count 3, pages go 0, 1, 2, 0.
                    if (bannerPager.getCurrentItem() == count - 1) {
                        bannerPager.setCurrentItem(0);
                    } else {
                        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                    }
                    // Removing before posting keeps at most one pending copy of this runnable on
                    // this handler.
                    autoSlideHandler.removeCallbacks(autoSlideRunnable);
                    autoSlideHandler.postDelayed(autoSlideRunnable, 7500);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, themeId keeps its previous static value, which starts at 0.
        if (getArguments() != null) {
            themeId = getArguments().getInt("id");
        }
    }

    /**
     * The views are bound before loadThemeData because the response callback uses every one of
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        titleText = view.findViewById(R.id.txt_theme_title);
        descText = view.findViewById(R.id.txt_theme_desc);
        themeImage = view.findViewById(R.id.img_theme);
        tabLayout = view.findViewById(R.id.tab_theme);
        bannerPager = view.findViewById(R.id.vp_banner);
        recyclerView = view.findViewById(R.id.rv_fragment_theme_list);
        topContainer = view.findViewById(R.id.ll_fragment_theme_top_container);
        pageIndicator = view.findViewById(R.id.indicator_fragment_theme);
        emptyText = view.findViewById(R.id.txt_fragment_theme_emptytext);
        emptyText.setVisibility(View.GONE);
        // Selections reach onTabSelected, which ignores them until the first response sets
        // tabsLoaded.
        tabLayout.addOnTabSelectedListener(this);
        themeContext = getActivity();
        themeInfo = new Theme();
        loadThemeData();
        startAutoScroll();
        return view;
    }


    @Override
    public void onResume() {
        NetworkUtil.isConnected2(getActivity());
        // Cancels any slide pending on the current handler, then restarts it when banners are shown.
        autoSlideHandler.removeCallbacks(autoSlideRunnable);
        // Sliding restarts only once setupAutoSlide has run and there are banners to cycle
        // through.
        if (autoSlideRunnable != null && bannerItems.size() != 0) {
            autoSlideHandler.postDelayed(autoSlideRunnable, 7500);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the pending slide so the pager does not advance while the fragment is paused.
        if (autoSlideHandler != null) {
            autoSlideHandler.removeCallbacks(autoSlideRunnable);
        }
        super.onPause();
    }

    private void onContentLoaded() {
    }

    /**
     * When set as a view's touch listener, it pauses auto-slide while a finger moves and restarts
     * it on release. Returning false lets the view go on handling the gesture, for example a pager
     * swipe.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of
        // child view
        v.getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (bannerItems != null) {
                    if (bannerItems.size() != 0) {
                        // Release builds a new handler and runnable and posts the first slide 7500
                        // ms later.
                        userTouching = false;
                        setupAutoSlide(bannerItems.size());
                        autoSlideHandler.postDelayed(autoSlideRunnable, 7500);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Only the first move of a gesture acts, because userTouching stays true until
                // ACTION_UP.
                if (autoSlideHandler != null && !userTouching) {
                    userTouching = true;
                    autoSlideHandler.removeCallbacks(autoSlideRunnable);
                }
                break;
        }
        return false;
    }
}
