/*
 * Shows one deal in detail and lets the user open it or share it. onCreate inflates the layout,
 * binds views and click handlers, reads the deal fields from the launching intent's extras, and
 * fills the views from those fields. Clicks go through onClick to openVoucher or to one of the
 * share methods. Each of these checks the static AppGlobals.selectedTab first: when it is zero, a
 * message dialog is shown instead of the action. The deal fields are also written to the
 * saved-instance bundle and read back on restore, together with AppGlobals.selectedTab.
 */
package com.velderen.right_menu.home_screen.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

import app.api.DealRedirector;
import app.auth2.FacebookHelper;
import app.auth2.TwitterHelper;
import app.callback.NetworkUtil;
import app.database.AppDatabase;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

import com.velderen.right_menu.deals.activities.DealDiscountVoucher;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.orangebuddies.iPay.NL.R;

import app.util.ActivityTransitions;

public class HomeDetailActivity extends AppCompatActivity implements View.OnClickListener, FloatingActionMenu.OnMenuToggleListener {

    /**
     * Star value shown by ratingBar; read from the "rating" extra, which defaults to 0 when
     * absent.
     */
    private float rating;
    private int storeId;
    private float cashback;
    /**
     * When this is 1, populateViews hides the inline share buttons and shows the floating share
     * menu. Any other value, including the default 0 for a missing extra, keeps the inline
     * buttons.
     */
    private int isSocial;
    private int voucherId;
    //String Vairables
    private String code;
    private String title;
    private String urlKey;
    private String details;
    /**
     * Derived in readIntentExtras from storeId and storeUserLink rather than read from the extras,
     * so it is not in the saved-instance bundle.
     */
    private String storeUrl;
    private String imageUrl;
    private String storeName;
    private String voucherType;
    private String expiryDate;
    /**
     * Compared case-insensitively against "currency" and "percent" when the cashback text is
     * formatted; must be non-null once populateViews runs.
     */
    private String cashbackType;
    private String storeUserLink;
    Button ganaarButton;
    Toolbar toolbar;
    TextView dateText;
    TextView titleText;
    ImageView dealImage;
    WebView webView;
    TextView shopNameText;
    TextView cashCoinText;
    RatingBar ratingBar;
    /**
     * The bundle taken from the launching intent in onCreate; openVoucher writes into it and
     * forwards it to the voucher screen.
     */
    Bundle extras;
    RelativeLayout sharingLayout;
    /**
     * Assigned a new helper on every Twitter share, so it holds only the most recent one.
     */
    TwitterHelper twitterShare;

    FloatingActionMenu sharingMenu;
    FloatingActionButton emailFab;
    FloatingActionButton facebookFab;
    FloatingActionButton googlePlusFab;
    FloatingActionButton twitterFab;
    LinearLayout overlayLayout;

    ImageButton emailButton;
    ImageButton twitterButton;
    ImageButton facebookButton;
    ImageButton googlePlusButton;

    /**
     * All clicks land in the single onClick handler, which dispatches by view id. The views must
     * already be bound by bindViews, or these calls fail on null fields.
     */
    private void bindClickListeners() {
        ganaarButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        sharingMenu.setOnMenuToggleListener(this);
        emailFab.setOnClickListener(this);
        facebookFab.setOnClickListener(this);
        googlePlusFab.setOnClickListener(this);
        twitterFab.setOnClickListener(this);
        overlayLayout.setOnClickListener(this);
    }

    /**
     * Copies every deal value from the bundle into fields. A missing string key yields null, and a
     * missing int or float key yields 0. The bundle itself must be non-null.
     */
    private void readIntentExtras(Bundle intentExtras) {
        storeName = intentExtras.getString("Name");
        code = intentExtras.getString("Code");
        title = intentExtras.getString("Title");
        rating = intentExtras.getFloat("rating");
        urlKey = intentExtras.getString("UrlKey");
        details = intentExtras.getString("Details");
        storeId = intentExtras.getInt("StoreId");
        cashback = intentExtras.getFloat("Cashback");
        imageUrl = intentExtras.getString("ImageUrl");
        expiryDate = intentExtras.getString("DateExpire");
        cashbackType = intentExtras.getString("CashbackType");
        storeUserLink = intentExtras.getString("StoreUserLink");
        isSocial = intentExtras.getInt("isSocial");
        voucherType = intentExtras.getString("voucherType");
        voucherId = intentExtras.getInt("VoucherId");
        // Runs after storeId and storeUserLink are assigned, because both are inputs to the
        // derived store URL.
        storeUrl = CommonUtils.replaceFormPlaceholders(storeId, storeUserLink);
    }

    private String getScreenTitle() {
        return CommonUtils.getStringWithAppName(this, R.string.deal_detail_screen_title);
    }

    /**
     * Chooses how to open the deal. With a nonzero selectedTab and a voucherType equal to "code"
     * in any case, it opens the voucher screen. With a nonzero tab and any other voucherType,
     * including null, it starts the redirector. With tab 0 it shows the sign-in message.
     */
    private void openVoucher() {
        String jsonObjURL = storeUrl;

        // Built before the branch but used only in the two redirect cases. The cashback is passed
        // as plain float text, so 5.0f becomes "5.0", without the comma formatting used elsewhere.
        DealRedirector dealRedirector = new DealRedirector(this, imageUrl, AppGlobals.selectedTab, "voucher", voucherId, storeId, CommonUtils.getIpAddress(), "android", storeUrl, storeName, cashback + "", cashbackType,storeUserLink);

        if (AppGlobals.selectedTab != 0 && voucherType != null) {
            if (voucherType.equalsIgnoreCase("code")) {
                Intent intent = new Intent(getApplicationContext(), DealDiscountVoucher.class);
                // Overwrites the "UrlKey" entry with the derived store URL. The raw link goes
                // under "orignalUrlKey", so the next screen receives both along with every other
                // extra read in onCreate.
                extras.putString("UrlKey", jsonObjURL);
                extras.putString("orignalUrlKey", storeUserLink);
                intent.putExtras(extras);
                startActivity(intent);
                // Called right after startActivity so that the custom transition applies to this
                // launch.
                ActivityTransitions.applyTransition(HomeDetailActivity.this);
            } else {
                dealRedirector.begin();
            }
        } else if (AppGlobals.selectedTab != 0 && voucherType == null) {
            dealRedirector.begin();
        } else {
            CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this, R.string.SIGN_IN_EMAIL_STRING));
        }
    }

    /**
     * Looks up every view by id and casts it to its expected type. The toolbar is configured right
     * after lookup, because setupToolbar needs the toolbar field to be set.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setupToolbar();
        sharingLayout = (RelativeLayout) findViewById(R.id.home_deal_detail_sharing_layout);
        dateText = (TextView) findViewById(R.id.home_deal_detail_date);
        titleText = (TextView) findViewById(R.id.home_deal_detail_title);
        shopNameText = (TextView) findViewById(R.id.home_deal_shop_name);
        cashCoinText = (TextView) findViewById(R.id.home_deal_cash_coin);
        ratingBar = (RatingBar) findViewById(R.id.home_deals_detail_rating);
        dealImage = (ImageView) findViewById(R.id.home_daily_deal_detail_deal_image);
        webView = (WebView) findViewById(R.id.home_deal_detail_web_view);
        ganaarButton = (Button) findViewById(R.id.home_deal_detail_button_ganaar);
        emailButton = (ImageButton) findViewById(R.id.home_deal_detail_button_mail);
        twitterButton = (ImageButton) findViewById(R.id.home_deal_detail_button_twitter);
        facebookButton = (ImageButton) findViewById(R.id.home_deal_detail_button_fb);
        googlePlusButton = (ImageButton) findViewById(R.id.home_deal_detail_button_google_plus);
        sharingMenu = (FloatingActionMenu) findViewById(R.id.home_sharing_menu);
        overlayLayout = (LinearLayout) findViewById(R.id.home_fab_overlay);
        emailFab = (FloatingActionButton) findViewById(R.id.home_fab_share_email);
        facebookFab = (FloatingActionButton) findViewById(R.id.home_fab_share_facebook);
        googlePlusFab = (FloatingActionButton) findViewById(R.id.home_fab_google_plus);
        twitterFab = (FloatingActionButton) findViewById(R.id.home_fab_share_twitter);
        // With icon animation off, the menu icon is swapped by hand in onMenuToggle.
        sharingMenu.setIconAnimated(false);
    }

    /**
     * Installs the toolbar as the action bar and turns on the up arrow. That arrow arrives in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getScreenTitle());
        }
    }

    /**
     * Fills the views from the fields set by readIntentExtras, so it must run after them. It calls
     * methods on cashbackType and expiryDate, which therefore must be present in the extras.
     */
    private void populateViews() {

        if (isSocial == 1) {
            sharingLayout.setVisibility(View.GONE);
            sharingMenu.setVisibility(View.VISIBLE);
        }

        String imgSrc = imageUrl;
        ImageLoader loader = new ImageLoader();
        // The empty_frame drawable is passed together with the image URL and target view.
        loader.loadImage(R.drawable.empty_frame, imgSrc, dealImage, this);

        shopNameText.setText(storeName);
        titleText.setText(title);
        // The value is formatted with two decimals, then any dot becomes a comma: 12.5 gives
        // "12,50", and the percent branch gives "12,50 %". The currency branch and the fallback
        // branch produce the same text.
        if (cashbackType.equalsIgnoreCase("currency")) {
            cashCoinText.setText(String.format(CommonUtils.getStringWithAppName(this, R.string.UP_TO_CASHCOINS_STRING), String.format("%.2f", cashback).replace(".", ",")));
        } else if (cashbackType.equalsIgnoreCase("percent")) {
            cashCoinText.setText(String.format(CommonUtils.getStringWithAppName(this, R.string.UP_TO_CASHCOINS_STRING), String.format("%.2f", cashback).replace(".", ",") + " %"));
        } else {
            cashCoinText.setText(String.format(CommonUtils.getStringWithAppName(this, R.string.UP_TO_CASHCOINS_STRING), String.format("%.2f", cashback).replace(".", ",")));
        }
        cashCoinText.setTypeface(Typeface.createFromAsset(getAssets(), "HelveticaBold.ttf"));

        WebSettings webSettings = webView.getSettings();
        // JavaScript and window opening are enabled before the details are loaded into the web
        // view.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (webView != null) {
            // The details string is wrapped in a minimal html/body document. A null base URL and a
            // UTF-8 encoding are passed.
            webView.loadDataWithBaseURL(null, "<html><body>" + details + "</body></html>", "text/html", "UTF-8", null);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
        }
        // The sentinel date "00-00-0000" is shown as the unknown-expiry text after the validity
        // label. Any other value is appended to the label as it is.
        if (expiryDate.equals("00-00-0000")) {
            dateText.setText(CommonUtils.getStringWithAppName(this, R.string.VALID_TIME_STRING) + CommonUtils.getStringWithAppName(this, R.string.UNKNOWN_EXPIRY_DATE));
        } else {
            dateText.setText(CommonUtils.getStringWithAppName(this, R.string.VALID_TIME_STRING) + expiryDate);
        }
        dateText.setTypeface(Typeface.createFromAsset(getAssets(), "Helvetica.ttf"));
    }

    /**
     * Uses the rating field from readIntentExtras, so it must be called after that method.
     */
    private void setRatingValue() {
        ratingBar.setRating(rating);
    }

    /**
     * Opens an email chooser with a referral subject and body. Needs a nonzero selectedTab and a
     * connection; otherwise it shows the sign-in or no-internet message.
     */
    private void shareByEmail() {
        AppDatabase appDatabase = AppDatabase.getInstance(this);
        String deepLinkUrl;
        if (AppGlobals.selectedTab != 0) {
            if (NetworkUtil.isConnected2(HomeDetailActivity.this)) {
                // The path number is (selectedTab + 4000) * 5, so tab 7 gives (7 + 4000) * 5 =
                // 20035. The Facebook, Google Plus and Twitter share links use the same formula.
                deepLinkUrl = "https://www.shop.example/u/" + (AppGlobals.selectedTab + 4000) * 5;
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" type limits the chooser to apps that handle email messages.
                emailIntent.setType("message/rfc822");
                // A single empty address leaves the recipient for the user to fill in.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.EMAIL_REFERRAL_SUBJECT_STRING));
                // The body template gets the referral link and the signed-in user filled in by
                // replaceLinkAndName.
                emailIntent.putExtra(Intent.EXTRA_TEXT, CommonUtils.replaceLinkAndName(CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.EMAIL_BODY_STRING), deepLinkUrl, appDatabase.getSignedUser()));

                startActivity(Intent.createChooser(emailIntent, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.EMAIL_CLIENT_SELECT_STRING)));
            } else {
                CommonUtils.showMessageDialog(HomeDetailActivity.this, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            CommonUtils.showMessageDialog(HomeDetailActivity.this, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.SIGN_IN_EMAIL_STRING));
        }
    }

    /**
     * Shares the deal's store page through the Facebook helper. The title comes from the deal
     * share template, with %Cash_Back% and %Store_Name% filled in.
     */
    private void shareOnFacebook() {
        AppDatabase appDatabase = AppDatabase.getInstance(this);
        String shareDescription;
        String cashback;
        String dealShareTitle;
        // Built before the login check, since it only uses selectedTab and urlKey; it is used only
        // on the share path.
        String urlViewDeals = "https://www.shop.example/u/" + ((AppGlobals.selectedTab + 4000) * 5) + "/store/" + urlKey + ".php";

        if (AppGlobals.selectedTab != 0) {
            if (NetworkUtil.isConnected2(HomeDetailActivity.this)) {
                shareDescription = CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARE_DESC_STRING);
                // The local cashback shadows the field, so the float field is reached through
                // HomeDetailActivity.this. Two decimals with a comma follow, with "%" and no space
                // for percent deals: 7.5 becomes "7,50%".
                cashback = "" + String.format("%.2f", HomeDetailActivity.this.cashback);

                if (cashbackType.equalsIgnoreCase("percent")) {
                    cashback = cashback.replace(".", ",") + "%";
                } else {
                    cashback = cashback.replace(".", ",");
                }

                dealShareTitle = shareDescription.replace("%Cash_Back%", cashback).replace("%Store_Name%", storeName);
                // The success message is set on the shared helper instance before share is called.
                FacebookHelper.getInstance(HomeDetailActivity.this).setMessage(CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARED_VIA_FACEBOOK_STRING));
                if (appDatabase.getFacebookUsername() != null) {
                    FacebookHelper.getInstance(HomeDetailActivity.this).share(dealShareTitle, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARE_DESC_STRING), "https://www.shop.example", urlViewDeals, imageUrl);
                } else {
                    FacebookHelper.getInstance(HomeDetailActivity.this).share(dealShareTitle, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARE_DESC_STRING), "https://www.shop.example", urlViewDeals, imageUrl);
                }
            } else {
                CommonUtils.showMessageDialog(HomeDetailActivity.this, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            CommonUtils.showMessageDialog(HomeDetailActivity.this, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.LOGIN_SHARE_FACEBOOK_STRING));
        }
    }

    /**
     * Sends the store link as plain text straight to the Google Plus app. setPackage targets that
     * app alone, so the share only goes ahead after the installed-package check.
     */
    private void shareOnGooglePlus() {
        if (AppGlobals.selectedTab != 0) {
            if (NetworkUtil.isConnected2(HomeDetailActivity.this)) {
                String urlViewDeals = "https://www.shop.example/u/" + ((AppGlobals.selectedTab + 4000) * 5) + "/store/" + urlKey + ".php";


                if (CommonUtils.isPackageInstalled(HomeDetailActivity.this, "com.google.android.apps.plus")) {
                    Intent shareIntent = ShareCompat.IntentBuilder.from(HomeDetailActivity.this).setText(urlViewDeals).setType("text/plain").getIntent().setPackage("com.google.android.apps.plus");

                    startActivity(shareIntent);
                } else {
                    CommonUtils.showMessageDialog(HomeDetailActivity.this, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.GOOGLE_PLUS_APP_ERROR));
                }
            }
        } else {
            CommonUtils.showMessageDialog(HomeDetailActivity.this, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    /**
     * Builds a tweet from the share template and the store link, then posts it through a new
     * TwitterHelper.
     */
    private void shareOnTwitter() {
        String shareContent;
        String shareDescription;
        String cashback;
        String urlViewDeals;

        if (AppGlobals.selectedTab != 0) {
            if (NetworkUtil.isConnected2(HomeDetailActivity.this)) {
                shareDescription = CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARE_DESC_STRING);
                cashback = "" + String.format("%.2f", HomeDetailActivity.this.cashback);

                if (cashbackType.equalsIgnoreCase("percent")) {
                    cashback = cashback.replace(".", ",") + "%";
                } else {
                    cashback = "" + cashback.replace(".", ",");
                }
                // The same %Cash_Back% and %Store_Name% placeholders are filled here as in the
                // Facebook title.
                shareDescription = shareDescription.replace("%Cash_Back%", cashback);
                shareDescription = shareDescription.replace("%Store_Name%", storeName);
                // The description and the link are joined by a newline, so the link starts on its
                // own line.
                shareContent = shareDescription + "\n";
                urlViewDeals = "https://www.shop.example/u/" + ((AppGlobals.selectedTab + 4000) * 5) + "/store/" + urlKey + ".php";
                shareContent += urlViewDeals;
                twitterShare = new TwitterHelper(HomeDetailActivity.this);
                // The static busy flag is raised on TwitterHelper before postTweet is called.
                TwitterHelper.isBusy = true;
                twitterShare.postTweet(shareContent, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARED_VIA_TWITTER_STRING));
            } else {
                CommonUtils.showMessageDialog(HomeDetailActivity.this, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            CommonUtils.showMessageDialog(HomeDetailActivity.this, CommonUtils.getStringWithAppName(HomeDetailActivity.this, R.string.LOGIN_SHARE_TWITTER_STRING));
        }
    }

    @Override
    public void onMenuToggle(boolean opened) {
        if (opened) {
            overlayLayout.setVisibility(View.VISIBLE);
            sharingMenu.getMenuIconView().setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        } else {
            sharingMenu.getMenuIconView().setImageResource(R.drawable.ic_share_variant_white_36dp);
            overlayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        FacebookHelper.getInstance(HomeDetailActivity.this).onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(HomeDetailActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_deal_detail_button_ganaar: {
                openVoucher();
                break;
            }
            case R.id.home_fab_overlay: {
                sharingMenu.close(true);
                break;
            }
            case R.id.home_deal_detail_button_mail:
            case R.id.home_fab_share_email: {
                shareByEmail();
                break;
            }
            case R.id.home_deal_detail_button_fb:
            case R.id.home_fab_share_facebook: {
                shareOnFacebook();
                break;
            }
            case R.id.home_deal_detail_button_google_plus:
            case R.id.home_fab_google_plus: {
                shareOnGooglePlus();
                break;
            }
            case R.id.home_deal_detail_button_twitter:
            case R.id.home_fab_share_twitter: {
                shareOnTwitter();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_detail);

        bindViews();
        bindClickListeners();
        extras = getIntent().getExtras();
        readIntentExtras(extras);
        setRatingValue();
        populateViews();
        finishInit();
    }

    private void finishInit() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        AppGlobals.selectedTab = savedInstanceState.getInt("User_ID");
        storeName = savedInstanceState.getString("Name");
        code = savedInstanceState.getString("Code");
        title = savedInstanceState.getString("Title");
        rating = savedInstanceState.getFloat("rating");
        urlKey = savedInstanceState.getString("UrlKey");
        details = savedInstanceState.getString("Details");
        storeId = savedInstanceState.getInt("StoreId");
        cashback = savedInstanceState.getFloat("Cashback");
        imageUrl = savedInstanceState.getString("ImageUrl");
        expiryDate = savedInstanceState.getString("DateExpire");
        cashbackType = savedInstanceState.getString("CashbackType");
        storeUserLink = savedInstanceState.getString("StoreUserLink");
        isSocial = savedInstanceState.getInt("isSocial");
        voucherType = savedInstanceState.getString("voucherType");
        voucherId = savedInstanceState.getInt("VoucherId");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("User_ID", AppGlobals.selectedTab);
        savedInstanceState.putString("Name", storeName);
        savedInstanceState.putString("Code", code);
        savedInstanceState.putString("Title", title);
        savedInstanceState.putFloat("rating", rating);
        savedInstanceState.putString("UrlKey", urlKey);
        savedInstanceState.putString("Details", details);
        savedInstanceState.putInt("StoreId", storeId);
        savedInstanceState.putFloat("Cashback", cashback);
        savedInstanceState.putString("ImageUrl", imageUrl);
        savedInstanceState.putString("DateExpire", expiryDate);
        savedInstanceState.putString("CashbackType", cashbackType);
        savedInstanceState.putString("StoreUserLink", storeUserLink);
        savedInstanceState.putInt("isSocial", isSocial);
        savedInstanceState.putString("voucherType", voucherType);
        savedInstanceState.putInt("VoucherId", voucherId);
        super.onSaveInstanceState(savedInstanceState);
    }
}
