/*
 * Activity that shows one store's details, cashback range, vouchers and featured deals, and lets
 * the user favourite the store or follow its link. onCreate reads the store id, binds views and
 * starts a chain of repository requests. Each request's callback starts the next, and the last one
 * calls renderShop, which fills every section at once. The shop, deals, featuredDeals and
 * favouriteState fields are written by those callbacks and read later by click handlers. The
 * loading flag keeps favourite clicks out until rendering ends. The static progressDialog is
 * shared by the favourite flow and the lifecycle callbacks that dismiss it.
 */
package com.velderen.right_menu.Shops.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ExpiryListAdapter;
import app.api.DealRedirector;
import app.api.ShopServices;
import app.callback.ApiUrls;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.model.Offer;
import app.model.Result;
import app.model.Store2;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

import com.velderen.general.ResultStatus;
import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;
import com.orangebuddies.iPay.NL.R;

import app.util.ActivityTransitions;
import helper.PopupContentStore;

import recycler.FeaturedDealsAdapter;

import java.util.ArrayList;

/**
 * Shows one store, chosen by the "StoreId" extra. Store detail, featured deals, vouchers and
 * favourite state are loaded one after another and then rendered together. The screen also handles
 * favouriting and opening the store link.
 */
public class ShopDetailActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so one dialog reference is shared by every instance. dismissProgress sets it back to
     * null, and onPause and onDestroy both call dismissProgress so a showing dialog is not left
     * behind.
     */
    public static ProgressDialog progressDialog;
    /**
     * Request code for the review list screen, matched again in onActivityResult.
     */
    private static int reviewRequestCode = 1;
    public TextView detailText;
    /**
     * 0 means the store is not a favourite and any other value means it is. It picks the heart
     * icon and whether a toggle adds or removes the store.
     */
    public int favouriteState;
    int storeId;
    ArrayList<Offer> featuredDeals = new ArrayList<>();
    private Store2 shop;
    private ScrollView scrollView;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private ImageView shopImage;
    private TextView nameText;
    private TextView reviewCountText;
    private TextView cashText;
    private TextView cashbackHeading;
    private ImageView informationImage;
    /**
     * Picks the "theme" or "store" source tag that the buy button passes to DealRedirector.
     */
    private boolean isThemeClick = false;
    private RelativeLayout cashbackLayout;
    private WebView webView;
    private RelativeLayout webViewLayout;
    private Button completeButton;
    private View ratingClickView;
    private ShopDetailActivity activity;
    private int sdkVersion;
    private ImageView lockImage;
    private ExpiryListAdapter listAdapter;
    private FeaturedDealsAdapter cashbackAdapter;
    private ArrayList<Offer> deals;
    private RecyclerView recyclerView;
    private ListView dealsListView;
    private RatingBar ratingBar;
    /**
     * True from the start of loadShopDetails until renderShop finishes. While true, the favourite
     * menu item is ignored. If the detail request returns null, renderShop never runs, so it stays
     * true.
     */
    private boolean loading;
    private MenuItem favouriteMenuItem;
    private ShopServices repository;

    /**
     * Must run after findViews. All three views send their clicks to onClick, which tells them
     * apart by view id.
     */
    private void setClickListeners() {
        ratingClickView.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        informationImage.setOnClickListener(this);
    }

    /**
     * Nulls the static field after dismissing, so a later call does nothing until showProgress
     * creates a new dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void findViews() {
        LinearLayout contentLayout = findViewById(R.id.contentlayout_shop_details);

        scrollView = findViewById(R.id.scrollview_shop_details);

        shopImage = findViewById(R.id.shop_image);
        nameText = findViewById(R.id.shop_detail_name);
        reviewCountText = findViewById(R.id.shop_complete_review_count);

        RelativeLayout cashbackView = findViewById(R.id.cashback_layout);
        cashText = findViewById(R.id.shop_detail_cash);

        informationImage = findViewById(R.id.information_image);

        detailText = findViewById(R.id.shop_detail_two_lines);
        completeButton = findViewById(R.id.shop_complete_button_ganaar);

        webViewLayout = findViewById(R.id.webview_layout);
        webView = findViewById(R.id.shop_detail_web_view);
        cashbackLayout = findViewById(R.id.shop_detail_cashback_layout);
        recyclerView = findViewById(R.id.shop_complete_list_2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        ratingBar = findViewById(R.id.shop_ratings);
        ratingClickView = findViewById(R.id.shop_rating_click);
        dealsListView = findViewById(R.id.shop_complete_list_1);

        progressContainer = findViewById(R.id.container_shop_progress);
        progressBar = findViewById(R.id.shop_detail_progress);
        // Tints the spinner with the primary colour. This reads the activity field, so onCreate
        // must set it before calling findViews.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        cashbackHeading = findViewById(R.id.shop_detail_cashback_heading);

        lockImage = findViewById(R.id.lock_shop_image);
        // Called last because it needs the webView reference found just above.
        configureWebView();
    }

    private void showProgress(String message) {

        // Not cancelable, so the dialog stays until handleFavouriteResult or a lifecycle dismiss
        // closes it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void configureWebView() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript and pop-up windows are enabled for the store info HTML that renderShop loads
        // into this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    }

    /**
     * Runs from the detail callback, before the other requests finish, so the header appears
     * before the lists do. The image shows the empty_frame drawable until the URL loads.
     */
    private void bindShopHeader() {
        String imageUrl = shop.imageUrl;
        ImageLoader loader = new ImageLoader();
        loader.loadImage(R.drawable.empty_frame, imageUrl, shopImage, this);
        nameText.setText(CommonUtils.fillUserPlaceholders(shop.name));
        Typeface face = Typeface.createFromAsset(getAssets(), "HelveticaBold.ttf");
        nameText.setTypeface(face);
        ratingBar.setRating(shop.rating);
        // Saved here and read in onBackPressed. A back press before the detail arrives sees 0 and
        // takes the ActivityTransitions branch.
        sdkVersion = Build.VERSION.SDK_INT;

        cashbackHeading.setText(CommonUtils.getStringWithAppName(this, R.string.cash_coins));
        // The lock icon shows when the store's showToMembers value marks the subscription as
        // expired. The buy button checks the same condition.
        if (CommonUtils.isSubscriptionExpired(shop.showToMembers)) {
            lockImage.setVisibility(View.VISIBLE);
        } else lockImage.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.titlelayout_shop_details);
        setSupportActionBar(toolbar);

        // Without this check, a missing action bar would throw on the title and up-button calls.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(CommonUtils.fillUserPlaceholders(shop.name));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void onFavouriteClick() {
        // Offline, only the message is shown and no favourite request is sent.
        if (!NetworkUtil.isConnected2(activity)) {
            CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        toggleFavourite();
    }

    public void readIntentExtras() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when "StoreId" is missing, and that 0 is then used in every store
            // request.
            storeId = extras.getInt("StoreId");
            // Only the string "true", in any case, sets theme mode. A missing extra defaults to ""
            // and gives false.
            if (extras.getString("isthemeclick", "").equalsIgnoreCase("true")) {
                isThemeClick = true;
            } else {
                isThemeClick = false;
            }
        }
    }

    /**
     * Four requests are chained, each started from the previous callback. renderShop therefore
     * runs only after the detail, featured deals, vouchers (offset 0, limit 100) and favourite
     * state have all returned. If the detail result is null, the chain stops there and renderShop
     * never runs.
     */
    protected void loadShopDetails() {
        loading = true;
        progressContainer.setVisibility(View.VISIBLE);
        repository.getShopDetail(new ResultListener() {
            @Override
            public void onResult(Object result) {
                // A failed detail request hands back null. The progress overlay is then hidden and
                // the chain stops here.
                shop = (Store2) result;
                if (shop == null) {
                    progressContainer.setVisibility(View.GONE);
                    CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
                    return;
                }

                setupToolbar();
                bindShopHeader();
                repository.loadShopDeals(new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        // The casts are unchecked. A wrong result type would only fail when the
                        // list is used in renderShop or an adapter.
                        featuredDeals = (ArrayList<Offer>) result;
                        repository.loadShopVouchers(new ResultListener() {
                            @Override
                            public void onResult(Object result) {
                                deals = (ArrayList<Offer>) result;
                                // Favourite state is read for the tab saved in
                                // AppGlobals.selectedTab, the same tab the favourite toggle uses.
                                repository.getFavouriteStatus(new ResultListener() {
                                    @Override
                                    public void onResult(Object result) {
                                        favouriteState = (int) result;
                                        renderShop();
                                    }
                                }, AppGlobals.selectedTab, storeId);
                            }
                        }, storeId, 0, 100);
                    }
                }, storeId);
            }
        }, storeId);
    }

    public void toggleFavourite() {
        //now we need to create a Progress bar which indicates that we are in progress means the request is in progress!
        showProgress((favouriteState == 0)
                ? CommonUtils.getStringWithAppName(activity, R.string.ADDING_STORE_FAV_LOADING_STRING)
                : CommonUtils.getStringWithAppName(activity, R.string.REMOVING_STORE_FAV_LOADING_STRING));

        // 0 means add, so true is passed. On success the state flips to 1 first and the favourite
        // list is reloaded (offset 0, limit 100). Only then is the update's outcome reported. The
        // reload's own result is ignored.
        if (favouriteState == 0) {
            repository.updateFavourite(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    final Result outcome = (Result) result;
                    if (outcome.status == ResultStatus.SUCCESS) {
                        favouriteState = 1;
                        repository.loadFavouriteShops(new ResultListener() {
                            @Override
                            public void onResult(Object result) {
                                handleFavouriteResult(outcome);
                            }
                        }, 0, 100, AppGlobals.selectedTab);
                    } else {
                        // On failure favouriteState stays as it was, so the icon later matches the
                        // server state.
                        handleFavouriteResult(outcome);
                    }
                }
            }, AppGlobals.selectedTab, storeId, true);
        } else {
            // The removal branch mirrors the add branch: false is passed and success sets the
            // state to 0.
            repository.updateFavourite(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    final Result outcome = (Result) result;
                    if (outcome.status == ResultStatus.SUCCESS) {
                        favouriteState = 0;
                        repository.loadFavouriteShops(new ResultListener() {
                            @Override
                            public void onResult(Object result) {
                                handleFavouriteResult(outcome);
                            }
                        }, 0, 100, AppGlobals.selectedTab);
                    } else {
                        handleFavouriteResult(outcome);
                    }
                }
            }, AppGlobals.selectedTab, storeId, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the review screen counts. Its "isReview" extra, or 0 when
        // absent, is kept in shop.pageSize and sent back the next time reviews open.
        if (resultCode == RESULT_OK && requestCode == reviewRequestCode) {
            if (shop != null) {
                shop.pageSize = intent.getIntExtra("isReview", 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then the exit transition is chosen from the SDK level
        // saved in bindShopHeader.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            ActivityTransitions.applyBackTransition(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_rating_click: {
                // Reviews open only when the selected tab is not 0 and the store has loaded.
                if (AppGlobals.selectedTab != 0 && shop != null) {
                    Intent intent = new Intent(activity, ShopReviewListActivity.class);
                    intent.putExtra("ImageUrl", shop.imageUrl);
                    intent.putExtra("Name", shop.name);
                    intent.putExtra("StoreId", storeId);
                    if (shop != null) {
                        intent.putExtra("isReview", shop.pageSize);
                    }

                    this.startActivityForResult(intent, reviewRequestCode);
                    ActivityTransitions.applyTransition(this);
                }
                break;
            }
            case R.id.information_image: {
                // Jumps to the store info web section. That section is visible only when
                // webShopInfo is non-empty, and so is this icon.
                scrollView.scrollTo(0, webViewLayout.getTop());
                break;
            }
            case R.id.shop_complete_button_ganaar: {
                //check store link.
                String url = CommonUtils.replaceFormPlaceholders(storeId, shop.storeLink);
                // For an expired subscription the link is not opened. A popup shows stored popup
                // content if there is any, or else the generic error text.
                if (CommonUtils.isSubscriptionExpired(shop.showToMembers)) {
                    String textToShow = CommonUtils.getStringWithAppName(ShopDetailActivity.this, R.string.SOMETHING_WENT_WRONG_MSG);
                    if (new PopupContentStore(ShopDetailActivity.this).getContent() != null)
                        textToShow = new PopupContentStore(ShopDetailActivity.this).getContent().content;
                    CommonUtils.showAlertDialog(this, textToShow);
                } else {
                    // An invalid URL ends the click with no feedback.
                    if (!URLUtil.isValidUrl(url)) {
                        return;
                    }
                    // The two calls differ only in the "theme" or "store" source tag. The store id
                    // is passed twice.
                    if (isThemeClick) {
                        new DealRedirector(activity, shop.imageUrl, AppGlobals.selectedTab, "theme", storeId, storeId, CommonUtils.getIpAddress(), "android", url, shop.name, shop.cashBack + "", shop.cashbackType, shop.storeLink).begin();
                    } else {
                        new DealRedirector(activity, shop.imageUrl, AppGlobals.selectedTab, "store", storeId, storeId, CommonUtils.getIpAddress(), "android", url, shop.name, shop.cashBack + "", shop.cashbackType, shop.storeLink).begin();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be set before findViews and every callback, since they all use this field as their
        // Context.
        activity = this;

        repository = new ShopServices(this);

        setContentView(R.layout.activity_shop_detail);
        // URLs are set up before any repository request starts in loadShopDetails.
        ApiUrls.initUrls();
        // Must come before loadShopDetails, which sends storeId in every request.
        readIntentExtras();
        findViews();
        // The buy button stays hidden until renderShop shows it, so it can't be tapped before shop
        // is set.
        completeButton.setVisibility(View.GONE);
        setClickListeners();
        loadShopDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shop_detail, menu);
        // Kept so that renderShop and handleFavouriteResult can swap the heart icon.
        this.favouriteMenuItem = menu.findItem(R.id.add_to_favourite);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes deals, the same list setupDealsList hands to the adapter, so the two
        // line up. Note that "StoreId" is filled from referenceId and "UrlKey" from label.
        Intent intent = new Intent(activity, HomeDetailActivity.class);
        intent.putExtra("ImageUrl", deals.get(position).imageUrl);
        intent.putExtra("voucherType", deals.get(position).voucherType);
        intent.putExtra("Details", deals.get(position).voucherDetails);
        intent.putExtra("CashbackType", deals.get(position).cashbackType);
        intent.putExtra("Cashback", deals.get(position).cashBack);
        intent.putExtra("StoreId", deals.get(position).referenceId);
        intent.putExtra("StoreUserLink", deals.get(position).storeLink);
        intent.putExtra("Name", deals.get(position).name);
        intent.putExtra("Title", deals.get(position).title);
        intent.putExtra("Code", deals.get(position).code);
        intent.putExtra("UrlKey", deals.get(position).label);
        intent.putExtra("rating", deals.get(position).rating);
        intent.putExtra("DateExpire", deals.get(position).expiryDate);
        intent.putExtra("discountType", deals.get(position).discountType);
        intent.putExtra("VoucherId", deals.get(position).voucherId);

        startActivity(intent);
        ActivityTransitions.applyTransition(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.add_to_favourite) {
            // Clicks during the initial load are dropped. Both branches still fall through to
            // super.
            if (!loading) {
                onFavouriteClick();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        dismissProgress();
    }

    public void setupDealsList() {
        // The adapter gets the deals list itself, so onItemClick reads the same entries the rows
        // show.
        listAdapter = new ExpiryListAdapter(activity, deals);
        dealsListView.setAdapter(listAdapter);
        dealsListView.getId();
        dealsListView.setOnItemClickListener(this);
    }

    /**
     * Runs after an update request returns. The dismiss is wrapped in try/catch and does not null
     * the static field. Connectivity is checked only after the request.
     */
    protected void handleFavouriteResult(Result result) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetworkUtil.isConnected2(activity)) {
            CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        if (result.status == ResultStatus.FAILURE) {
            CommonUtils.showMessageDialog(activity, result.message);
            return;
        } else if (result.status == ResultStatus.SOME_THING_WENT_WRONG) {
            CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
            return;
        } else {
            // favouriteState was already flipped on success. So 0 here means the store was just
            // removed: outline icon and the removed message. Any other value means it was added.
            if (favouriteState == 0) {
                favouriteMenuItem.setIcon(CommonUtils.getDrawableOrDefault(activity, R.drawable.ic_heart_outline_white_48dp));
                CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.STORE_REMOVED_FROM_FAV_STRING));
            } else {
                favouriteMenuItem.setIcon(CommonUtils.getDrawableOrDefault(activity, R.drawable.ic_heart_white_48dp));
                CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.STORE_ADDED_TO_FAV_STRING));
            }
        }
    }

    protected void renderShop() {
        // Shown before any early return below, so the button becomes visible even when the offline
        // or null-shop branch exits.
        completeButton.setVisibility(View.VISIBLE);
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The offline branch returns before the lists are bound, the overlay is hidden or loading
        // is cleared.
        if (!NetworkUtil.isConnected2(activity)) {
            CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        } else if (shop == null) {
            CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
            return;
        } else {
            if (favouriteState == 0) {
                favouriteMenuItem.setIcon(CommonUtils.getDrawableOrDefault(activity, R.drawable.ic_heart_outline_white_48dp));
            } else {
                favouriteMenuItem.setIcon(CommonUtils.getDrawableOrDefault(activity, R.drawable.ic_heart_white_48dp));
            }
        }
        // Both a null voucher list and an empty one end with an empty list in the adapter.
        if (deals == null) {
            deals = new ArrayList<Offer>();
            setupDealsList();
        } else if (deals.size() == 0) {
            deals = new ArrayList<Offer>();
            setupDealsList();
        } else {
            setupDealsList();
        }
        // shop is non-null here because of the early return above. The three amounts are formatted
        // with 2 as the last argument.
        String minCoin = CommonUtils.formatCurrency(this, shop.cashbackType, shop.minCoins, 2);
        String maxCoins = CommonUtils.formatCurrency(this, shop.cashbackType, shop.maxCoins, 2);
        String coins = CommonUtils.formatCurrency(this, shop.cashbackType, shop.cashBack, 2);
        if (shop != null) {
            // The review count text is built from shop.sortOrder.
            String reviewCount = shop.sortOrder + " " + CommonUtils.getStringWithAppName(activity, R.string.REVIEW_LABEL_STRING);
            reviewCountText.setText(reviewCount);
            // If min and max format to different texts A and B, the label reads "A - B". If they
            // match, a "currency" cashback type (any case) shows the formatted cashBack, and any
            // other type shows the min text.
            String coinsString = minCoin.equals(maxCoins) ? (shop.cashbackType.equalsIgnoreCase("currency") ? coins : minCoin) : minCoin + " - " + maxCoins;
            cashText.setText(coinsString + " " + CommonUtils.getStringWithAppName(activity, R.string.CASHCOINS_STRING));
            this.detailText.setText(CommonUtils.fillUserPlaceholders(shop.shortDesc));
        }
        // An empty webShopInfo hides both the web section and the info icon that scrolls to it.
        if (shop == null || shop.webShopInfo.equals("")) {
            webViewLayout.setVisibility(View.GONE);
            informationImage.setVisibility(View.GONE);
        } else {
            webViewLayout.setVisibility(View.VISIBLE);
            informationImage.setVisibility(View.VISIBLE);
            // The stored HTML fragment is wrapped in html and body tags and loaded as UTF-8 text
            // with a null base URL.
            webView.loadDataWithBaseURL(null, "<html><body>" + shop.webShopInfo + "</body></html>", "text/html", "UTF-8", null);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webViewLayout.getLayoutParams();
            webViewLayout.getId();

        }
        // The featured deals section shows only when at least one deal came back. The RecyclerView
        // got its layout manager in findViews.
        if (featuredDeals.size() > 0) {
            cashbackLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cashbackLayout.getLayoutParams();
            cashbackAdapter = new FeaturedDealsAdapter(activity, featuredDeals);
            recyclerView.setAdapter(cashbackAdapter);
        } else {
            cashbackLayout.setVisibility(View.GONE);
        }

        // Reached only on the full success path. The overlay is hidden and favourite clicks are
        // accepted from here on.
        progressContainer.setVisibility(View.GONE);
        loading = false;
    }
}
