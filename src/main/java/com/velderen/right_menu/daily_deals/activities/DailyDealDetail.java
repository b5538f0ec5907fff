/*
 * Shows one cashback deal and lets the user claim it or share it. onCreate binds the views, sets
 * up the toolbar, copies the launching intent's extras into fields, fills the views from those
 * fields and then attaches the listeners. Every click goes through onClick, which sends it to the
 * claim flow or to one of the share flows. The claim and share flows read the deal fields and the
 * global AppGlobals.selectedTab, and they show a dialog or do nothing while it is 0.
 * onSaveInstanceState and onRestoreInstanceState carry the same fields, together with selectedTab,
 * across recreation.
 */
package com.velderen.right_menu.daily_deals.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.orangebuddies.iPay.NL.R;

import app.api.DealRedirector;
import app.api.IpAddressFetcher;
import app.auth2.FacebookHelper;
import app.auth2.TwitterHelper;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

import app.util.ActivityTransitions;

/**
 * Acts as the click listener for the claim button, the share buttons and the overlay, and as the
 * toggle listener of the share menu.
 */
public class DailyDealDetail extends AppCompatActivity
		implements FloatingActionMenu.OnMenuToggleListener, View.OnClickListener {

	private ImageView dealImage;
	private ImageView shopImage;
	private TextView oldPriceTag;
	private TextView newPriceTag;
	private WebView detailWebView;
	private Button claimButton;

	private LinearLayout shareOverlay;
	private FloatingActionMenu shareMenu;
	private FloatingActionButton emailShareButton;
	private FloatingActionButton facebookShareButton;
	private FloatingActionButton googlePlusShareButton;
	private FloatingActionButton twitterShareButton;

	/**
	 * Set to this activity at the start of onCreate, before populateViews reads it to open the
	 * database.
	 */
	private Context context;
	private int voucherId;
	private int storeId;
	/**
	 * Cashback amount. It is a percentage when cashbackType is "percent" and a currency amount
	 * otherwise.
	 */
	private float cashback;
	private String dealName;
	private String imageUrl;
	private String oldPrice;
	private String newPrice;
	private String storeImage;
	private String cashbackType;
	private String details;
	private String urlKey;
	private String storeUserLink;
	private String itemType;
	/**
	 * Assigned in populateViews and read only by onBackPressed to choose the exit transition.
	 */
	private int sdkVersion;

	private AppDatabase userPreferences;

	private TwitterHelper twitterShareHelper;

	/**
	 * Must run after bindViews, because every listener is attached to a field that bindViews
	 * assigns.
	 */
	private void setupListeners() {
		claimButton.setOnClickListener(this);
		shareMenu.setOnMenuToggleListener(this);
		emailShareButton.setOnClickListener(this);
		facebookShareButton.setOnClickListener(this);
		googlePlusShareButton.setOnClickListener(this);
		twitterShareButton.setOnClickListener(this);
		shareOverlay.setOnClickListener(this);
	}

	private void bindViews() {
		dealImage = (ImageView) findViewById(R.id.daily_deal_complete_detail_deal_image);
		shopImage = (ImageView) findViewById(R.id.daily_deal_complete_detail_shop_image);
		oldPriceTag = (TextView) findViewById(R.id.daily_deal_complete_detail_old_price_tag);
		newPriceTag = (TextView) findViewById(R.id.daily_deal_complete_detail_new_price_tag);
		detailWebView = (WebView) findViewById(R.id.daily_deal_complete_detail_web_view);
		claimButton = (Button) findViewById(R.id.daily_deal_complete_detail_button_ganaar);
		shareOverlay = (LinearLayout) findViewById(R.id.fab_overlay);
		emailShareButton = (FloatingActionButton) findViewById(R.id.fab_share_email);
		facebookShareButton = (FloatingActionButton) findViewById(R.id.fab_share_facebook);
		googlePlusShareButton = (FloatingActionButton) findViewById(R.id.fab_google_plus);
		twitterShareButton = (FloatingActionButton) findViewById(R.id.fab_share_twitter);
		shareMenu = (FloatingActionMenu) findViewById(R.id.sharing_menu);
		shareOverlay = (LinearLayout) findViewById(R.id.fab_overlay);
		// Turns off the menu's built-in icon animation, since onMenuToggle swaps the icon image
		// itself.
		shareMenu.setIconAnimated(false);
	}

	/**
	 * The launching intent must carry extras or getExtras() returns null and this throws. A
	 * missing string key yields null and a missing int or float key yields 0, so storeId and
	 * voucherId become 0 when they are not passed.
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		dealName = extras.getString("Name");
		urlKey = extras.getString("UrlKey");
		details = extras.getString("Details");
		storeId = extras.getInt("StoreId");
		cashback = extras.getFloat("Cashback");
		imageUrl = extras.getString("ImageUrl");
		oldPrice = extras.getString("oldPrice");
		newPrice = extras.getString("newPrice");
		storeImage = extras.getString("storeImage");
		cashbackType = extras.getString("CashbackType");
		storeUserLink = extras.getString("StoreUserLink");
		itemType = extras.getString("item_type");
		voucherId = extras.getInt("VoucherId");
	}

	private String getScreenTitle() {
		String SCREEN_TITLE = CommonUtils.getStringWithAppName(this, R.string.deal_detail_screen_title);

		return SCREEN_TITLE;
	}

	/**
	 * Assumes readIntentExtras has run. oldPrice, newPrice and cashbackType must not be null, and
	 * a non-empty price must parse as a float.
	 */
	private void populateViews() {
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		userPreferences = AppDatabase.getInstance(context);
		ImageLoader imageLoader;
		String storeImageName = imageUrl;
		imageLoader = new ImageLoader();
		imageLoader.loadImage(R.drawable.empty_frame, storeImageName,
				dealImage, this);
		storeImageName = storeImage;
		imageLoader.loadImage(R.drawable.empty_frame, storeImageName,
				shopImage, this);
		String euroSign = CommonUtils.getStringWithAppName(this, R.string.EURO_CURRENCY_SIGN);

		// An empty price is shown as empty text with no strike-through. Otherwise it is formatted
		// to two decimals, followed by the euro sign, and struck through as the former price.
		if (oldPrice.equals("")) {
			oldPriceTag.setText(oldPrice);
		} else {
			oldPriceTag.setText(CommonUtils.formatCurrency(context, "", Float.parseFloat(oldPrice), 2) + " " + euroSign);
			oldPriceTag.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

		if (newPrice.equals("")) {
			newPriceTag.setText(newPrice);
		} else {
			newPriceTag.setText(CommonUtils.formatCurrency(context, "", Float.parseFloat(newPrice), 2) + " " + euroSign);
		}

		// The next two settings also let page script open new windows on its own.
		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.getSettings().setSupportMultipleWindows(true);
		detailWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		if (details != null) {
			// Html.fromHtml returns a Spanned, and the string concatenation turns it into plain
			// text. The page body therefore holds the text of details without its tags. Nothing is
			// loaded when details is null.
			detailWebView.loadDataWithBaseURL(null, "<html><body>" + Html.fromHtml(details) + "</body></html>", "text/html", "UTF-8", null);
		}

		// The button template takes a currency sign and an amount. For "percent" the sign is empty
		// and the amount is formatted in percent mode. For any other type the euro sign comes
		// first.
		if (cashbackType.equals("percent")) {
			claimButton.setText(String.format(CommonUtils.getStringWithAppName(this, R.string.DAILY_DEALS_MAIN_BUTTON_STRING), "", CommonUtils.formatCurrency(this, "percent", cashback, 2)));
		} else {
			claimButton.setText(String.format(CommonUtils.getStringWithAppName(this, R.string.DAILY_DEALS_MAIN_BUTTON_STRING), euroSign, CommonUtils.formatCurrency(this, "", cashback, 2)));
		}
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setTitle(getScreenTitle());
		}
	}

	/**
	 * Needs a non-zero AppGlobals.selectedTab and a network connection, and shows a dialog for
	 * whichever check fails.
	 */
	public void shareByEmail() {
		if (AppGlobals.selectedTab != 0) {
			if (NetworkUtil.isConnected2(context)) {
				String DEAL_SHARE_BASE_URL = "https://www.cashback.example/u/";
				// The link suffix is derived from selectedTab. For example, selectedTab 7 gives (7
				// + 4000) * 5 = 20035.
				String userId = "" +
						(((AppGlobals.selectedTab + 4000) * 5));
				DEAL_SHARE_BASE_URL = DEAL_SHARE_BASE_URL + userId;
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				String[] recipents = new String[]{""};
				emailIntent.putExtra(Intent.EXTRA_EMAIL, recipents);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, CommonUtils.getStringWithAppName(this, R.string.EMAIL_REFERRAL_SUBJECT_STRING));
				// The body template gets the share link and the signed-in user through
				// CommonUtils.replaceLinkAndName. The chooser then lets the user pick an email
				// app.
				emailIntent.putExtra(Intent.EXTRA_TEXT, CommonUtils.replaceLinkAndName(CommonUtils.getStringWithAppName(this, R.string.EMAIL_BODY_STRING), DEAL_SHARE_BASE_URL, userPreferences.getSignedUser()));

				startActivity(Intent.createChooser(emailIntent, CommonUtils.getStringWithAppName(this, R.string.EMAIL_CLIENT_SELECT_STRING)));
			} else {
				CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
			}
		} else {
			CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(this, R.string.SIGN_IN_EMAIL_STRING));
		}
	}

	/**
	 * Uses the same checks as shareByEmail and builds two description strings plus a store link
	 * for FacebookHelper.share.
	 */
	public void shareOnFacebook() {
		if (AppGlobals.selectedTab != 0) {
			if (NetworkUtil.isConnected2(context)) {
				String storeURLPrefix = "https://www.cashback.example/u/";

				String DEAL_SHARE_DESC_STRING_1 = CommonUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING_1);
				// The cashback is formatted to two decimals and a dot becomes a comma. For
				// example, 12.5 gives "12,50", and "12,50%" when cashbackType is "percent",
				// ignoring case.
				String cb = String.format("%.2f", cashback);
				DEAL_SHARE_DESC_STRING_1 = DEAL_SHARE_DESC_STRING_1.replace("%Cash_Back%", cashbackType.equalsIgnoreCase("percent") ? (cb.replace(".", ",") + "%") : (cb.replace(".", ",")));
				DEAL_SHARE_DESC_STRING_1 = DEAL_SHARE_DESC_STRING_1.replace("%Store_Name%", dealName);

				String DEAL_SHARE_DESC_STRING_2 = CommonUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING_2);

				// Store link: the same derived number as in shareByEmail, then "/store/", then
				// urlKey, then ".php". For example, selectedTab 7 and urlKey "shop" give
				// ".../u/20035/store/shop.php".
				storeURLPrefix = storeURLPrefix + ((AppGlobals.selectedTab + 4000) * 5) + "/store/" + urlKey + ".php";
				FacebookHelper.getInstance(this).setMessage(CommonUtils.getStringWithAppName(this, R.string.DEAL_SHARED_VIA_FACEBOOK_STRING));
				if (userPreferences.getFacebookUsername() != null) {
					FacebookHelper.getInstance(this).share(DEAL_SHARE_DESC_STRING_1, DEAL_SHARE_DESC_STRING_2, "https://www.cashback.example", storeURLPrefix, imageUrl);
				} else {
					FacebookHelper.getInstance(this).share(DEAL_SHARE_DESC_STRING_1, DEAL_SHARE_DESC_STRING_2, "https://www.cashback.example", storeURLPrefix, imageUrl);
				}
			} else {
				CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
			}
		} else {
			CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(this, R.string.LOGIN_SHARE_FACEBOOK_STRING));
		}
	}

	/**
	 * Does nothing unless storeUserLink, after placeholder replacement with storeId, is a valid
	 * URL and selectedTab is non-zero. DealRedirector.begin() then takes over.
	 */
	public void claimDeal() {
		String url = CommonUtils.replaceFormPlaceholders(this.storeId, this.storeUserLink);
		if (url != null && URLUtil.isValidUrl(url)) {
			if (AppGlobals.selectedTab != 0) {
				// itemType comes only from the intent extras. "daily_deal", ignoring case, sends
				// the "pfdailydeals" tag, and any other value sends "dcdealpf". The other
				// arguments are the same in both branches.
				if (itemType.equalsIgnoreCase("daily_deal")) {
					DealRedirector dailyDealActivation = new DealRedirector(context, storeImage,
							AppGlobals.selectedTab, "pfdailydeals", voucherId, storeId, CommonUtils.getIpAddress(), "android",
							url, dealName, cashback + "", cashbackType, storeUserLink);
					dailyDealActivation.begin();
				} else {
					DealRedirector dailyDealActivation = new DealRedirector(context, storeImage,
							AppGlobals.selectedTab, "dcdealpf", voucherId, storeId, CommonUtils.getIpAddress(), "android",
							url, dealName, cashback + "", cashbackType, storeUserLink);
					dailyDealActivation.begin();
				}
			}
		}
	}

	/**
	 * Shares only the store link as plain text, and only through the app package named below. It
	 * shows an error dialog when that package is not installed.
	 */
	public void shareOnGooglePlus() {
		if (AppGlobals.selectedTab != 0) {
			if (NetworkUtil.isConnected2(context)) {
				String storeURLPrefix = "https://www.cashback.example/u/";
				storeURLPrefix = storeURLPrefix + ((AppGlobals.selectedTab + 4000) * 5) + "/store/" + urlKey + ".php";
				final String wantedPackage = "com.google.android.apps.plus";

				if (CommonUtils.isPackageInstalled(context, wantedPackage)) {
					Intent shareIntent = ShareCompat.IntentBuilder.from(this).setText(storeURLPrefix).setType("text/plain").getIntent().setPackage("com.google.android.apps.plus");
					startActivity(shareIntent);
				} else {
					CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(this, R.string.GOOGLE_PLUS_APP_ERROR));
				}
			}
		} else {
			CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
		}
	}

	/**
	 * Builds the tweet from a template, with cashback and store name replaced as in
	 * shareOnFacebook, and appends the store link on a new line.
	 */
	public void shareOnTwitter() {
		if (AppGlobals.selectedTab != 0) {
			if (NetworkUtil.isConnected2(context)) {
				String twitterMessage = CommonUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING);
				String cb = String.format("%.2f", cashback);
				twitterMessage = twitterMessage.replace("%Cash_Back%", cashbackType.equalsIgnoreCase("percent") ? (cb.replace(".", ",") + "%") : ("" + cb.replace(".", ",")));
				twitterMessage = twitterMessage.replace("%Store_Name%", dealName);

				twitterMessage = twitterMessage + "\nhttps://www.cashback.example/u/" +
						(AppGlobals.selectedTab + 4000) * 5 +
						"/store/" + urlKey + ".php";

				twitterShareHelper = new TwitterHelper(context);
				// Sets the static busy flag on TwitterHelper before posting. A new helper is
				// created for each share and kept in twitterShareHelper.
				TwitterHelper.isBusy = true;
				twitterShareHelper.postTweet(twitterMessage, CommonUtils.getStringWithAppName(this, R.string.DEAL_SHARED_VIA_TWITTER_STRING));
			} else {
				CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
			}
		} else {
			CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(this, R.string.LOGIN_SHARE_TWITTER_STRING));
		}
	}

	@Override
	public void onMenuToggle(boolean opened) {
		// The overlay is visible only while the menu is open. The menu icon switches to a close
		// glyph while it is open and back to the share icon when it closes.
		if (opened) {
			shareOverlay.setVisibility(View.VISIBLE);
			shareMenu.getMenuIconView().setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		} else {
			shareMenu.getMenuIconView().setImageResource(R.drawable.ic_share_variant_white_36dp);
			shareOverlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Passes the result on to FacebookHelper so it can finish a share that opened another
		// activity.
		FacebookHelper.getInstance(this).onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// On Lollipop or later the shared-element exit transition is used. Earlier versions fall
		// back to the app's own back animation.
		if (sdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			supportFinishAfterTransition();
		} else {
			ActivityTransitions.applyBackTransition(this);
		}
	}

	@Override
	public void onClick(View view) {
		// Sends each click to its action by view id. Ids not listed here are ignored.
		switch (view.getId()) {
			case R.id.fab_overlay:
				// Tapping the overlay closes the menu with animation. That fires
				// onMenuToggle(false), which hides the overlay again.
				shareMenu.close(true);
				break;


			case R.id.fab_share_email:
				shareByEmail();
				break;


			case R.id.fab_share_facebook:
				shareOnFacebook();
				break;


			case R.id.fab_google_plus:
				shareOnGooglePlus();
				break;


			case R.id.fab_share_twitter:
				shareOnTwitter();
				break;


			case R.id.daily_deal_complete_detail_button_ganaar:
				claimDeal();
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_deal_detail);
		context = this;
		bindViews();
		setupToolbar();
		// readIntentExtras must come before populateViews, which formats and displays the extras.
		readIntentExtras();
		populateViews();
		setupListeners();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Overwrites the global selectedTab with the value saved under "User_ID", and that value
		// gates every share and claim action.
		AppGlobals.selectedTab = savedInstanceState.getInt("User_ID");
		dealName = savedInstanceState.getString("Name");
		urlKey = savedInstanceState.getString("UrlKey");
		details = savedInstanceState.getString("Details");
		storeId = savedInstanceState.getInt("StoreId");
		cashback = savedInstanceState.getFloat("Cashback");
		imageUrl = savedInstanceState.getString("ImageUrl");
		oldPrice = savedInstanceState.getString("oldPrice");
		newPrice = savedInstanceState.getString("newPrice");
		storeImage = savedInstanceState.getString("storeImage");
		cashbackType = savedInstanceState.getString("CashbackType");
		storeUserLink = savedInstanceState.getString("StoreUserLink");
		voucherId = savedInstanceState.getInt("VoucherId");
		// Starts an IP address fetch. Its callback takes no action here.
		IpAddressFetcher ipAddressFetcher = new IpAddressFetcher(this);
		ipAddressFetcher.fetchIpAddress(new ResultListener() {
			@Override
			public void onResult(Object obj) {
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("User_ID", AppGlobals.selectedTab);
		outState.putString("Name", dealName);
		outState.putString("UrlKey", urlKey);
		outState.putString("Details", details);
		outState.putInt("StoreId", storeId);
		outState.putFloat("Cashback", cashback);
		outState.putString("ImageUrl", imageUrl);
		outState.putString("oldPrice", oldPrice);
		outState.putString("newPrice", newPrice);
		outState.putString("storeImage", storeImage);
		outState.putString("CashbackType", cashbackType);
		outState.putString("StoreUserLink", storeUserLink);
		outState.putInt("VoucherId", voucherId);
		super.onSaveInstanceState(outState);
	}
}
