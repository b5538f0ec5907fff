/*
 * Runs the checkout for the gift items in the static list CashoutCardGiftActivity.giftItems. The
 * steps are the same as the card checkout, except that totals come from a weight-bracket list that
 * must be fetched first. onCreate starts that fetch. Only its callback fills the list, sums value
 * and weight points, picks the cashback amount of the bracket that contains the points, and counts
 * the selected items. The order button runs the network, balance, empty-cart, amount and profile
 * checks, then the password dialog. On a successful order the stored user profile is also reloaded
 * from the server.
 */
package com.velderen.left_menu.account.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.adapters.OrderSummaryAdapter;
import app.util.ActivityTransitions;
import app.api.ApiService;
import app.database.AppDatabase;
import listener.CashoutActionListener;
import app.model.Product;
import app.model.StringPair;
import app.model.UserProfile;
import app.model.WeightBracket;
import app.callback.ApiUrls;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.ui.CashoutPasswordDialog;
import app.ui.PagedList;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ContentTypes;

import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;
import com.orangebuddies.iPay.NL.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the order button's click listener and the password dialog's action
 * listener.
 */
public class CashoutGiftActivity extends AppCompatActivity implements View.OnClickListener, CashoutActionListener {
	int totalQuantity;
	float selectionCount;
	String storedPassword, payoutMessage;
	OrderSummaryAdapter giftAdapter;
	ListView giftListView;
	AppDatabase appState;
	StringPair login;
	Button orderListButton;
	Context context;
	/**
	 * Static fields, so they keep the last computed values across instances. cashbackTierAmount is
	 * the amount of the matched weight bracket, or 0 when no bracket matches.
	 */
	public static double totalValue, totalPoints, cashbackTierAmount;
    /**
     * Minimum balance needed to order, read from the "cadeaus_limit" extra (default 0).
     */
    float cashbackLimit;
	CashoutPasswordDialog confirmDialog;
	/**
	 * Replaced by the server result in loadTiers; the adapter also receives it.
	 */
	PagedList<WeightBracket> tiers = new PagedList<>();
	public static ProgressDialog progressDialog;
	
	/**
	 * this method is used to dismiss the progress dialog
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void showConfirmDialog() {
		storedPassword = login.second;
		confirmDialog = new CashoutPasswordDialog(this, context, storedPassword, String.valueOf(cashbackLimit), payoutMessage);
		confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		confirmDialog.show();

	}

	/**
	 * loads the weight tiers, fills the list and computes the cart totals
	 * and the cashback amount of the matching tier
	 */
	private void loadTiers() {
		ApiService service = new ApiService(this);
		ResultListener resultListener = new ResultListener() {
			@Override
			public void onResult(Object result) {
				// The totals and selectionCount are set only in this callback, after the brackets
				// arrive.
				tiers = (PagedList<WeightBracket>) result;
				giftAdapter = new OrderSummaryAdapter(CashoutGiftActivity.this, CashoutCardGiftActivity.giftItems, tiers);
				giftListView.setAdapter(giftAdapter);
				giftAdapter.notifyDataSetChanged();
				giftListView.requestLayout();
				// Everything is reset first because the static fields still hold the previous
				// checkout's values.
				totalQuantity = 0;
				totalValue = 0;
				totalPoints = 0;
				cashbackTierAmount = 0;

				for (int i = 0; i < CashoutCardGiftActivity.giftItems.size(); i++) {
					Product product = CashoutCardGiftActivity.giftItems.get(i);
					totalQuantity += product.quantity;
					totalPoints += product.quantity * product.weight;
					totalValue += product.quantity * product.price;
				}
				// The first bracket whose inclusive range contains totalPoints wins. Example:
				// brackets 0–20 (amount 4.95) and 21–50 (amount 6.95) with totalPoints 24 give
				// 6.95. With 60 points, no bracket matches and the amount stays 0.
				for (int i = 0; i < tiers.size(); i++) {
					WeightBracket bracket = tiers.get(i);
					if (totalPoints >= bracket.fromWeight && totalPoints <= bracket.toWeight) {
						cashbackTierAmount = bracket.amount;
						break;
					}
				}
				selectionCount = countSelectedItems(CashoutCardGiftActivity.giftItems.size());
			}
		};
		// The weight brackets come from the shipping-costs request.
		service.loadShippingCosts(resultListener);
	}

	private void requestGift() {
		ApiService service = new ApiService(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.PROCESSING_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		ResultListener resultListener = new ResultListener() {
			@Override
			public void onResult(Object result) {

				String response = (String) result;
				String status = "";
				String serverMessage = "";
				try {

					// This cancel has its own try because dismissProgress may have set the static
					// field to null, which throws here, and parsing must still go on.
					try {
                        progressDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("status");

					// Reloads the user and saves the server's copy, so the stored balance that
					// onClick checks is refreshed. The message dialog does not wait for this
					// reload.
					if (status.equalsIgnoreCase("SUCCESS")) {
						ApiService service = new ApiService(CashoutGiftActivity.this);
						service.loadUserProfile(new ResultListener() {
							@Override
							public void onResult(Object result) {
								UserProfile newProfile = (UserProfile) result;
								if (newProfile != null)
									AppDatabase.getInstance(CashoutGiftActivity.this).saveUser(newProfile);
							}
						});
						serverMessage = CommonUtils.getJsonString(jsonObject, "message");
					} else if (status.equalsIgnoreCase("FAILURE")) {
						serverMessage = CommonUtils.getJsonString(jsonObject, "message");
					}
				} catch (JSONException e) {
					CommonUtils.logException(e);
				}
				try {
					if (status.equalsIgnoreCase("SUCCESS")) {
						CommonUtils.showMessageDialog(CashoutGiftActivity.this, serverMessage);
					} else if (status.equalsIgnoreCase("FAILURE")) {
						CommonUtils.showMessageDialog(CashoutGiftActivity.this, serverMessage);
					} else {
						CommonUtils.showMessageDialog(CashoutGiftActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
					CommonUtils.showMessageDialog(CashoutGiftActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
				}

			}
		};
		// Sends the matched bracket amount and the fixed product type "cadeaus", where the card
		// checkout sends 0 and the first item's type.
		service.submitOrder(resultListener,
				totalValue,
				totalQuantity,
				selectionCount,
				AppGlobals.selectedTab,
				CashoutCardGiftActivity.giftItems,
				this,
				cashbackTierAmount,
				"cadeaus");
	}

	private void bindViews() {
		orderListButton = (Button) findViewById(R.id.btn_activity_cashout_gift_order_list_button);
		orderListButton.setOnClickListener(this);
		giftListView = (ListView) findViewById(R.id.lv_activity_cashout_gift_list);
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.titlelayout_cashout_gift);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(ContentTypes.gifts);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}

	private void loadData() {
		// The fetch starts here; everything else in the cart setup waits for its callback.
		loadTiers();
	}

	@Override
	public void onCancel() {
		confirmDialog.cancel();
	}

	@Override
	public void onConfirm() {
		confirmDialog.cancel();
		requestGift();
	}

	@Override
	public void onWrongPassword() {
		CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.err_wrong_current_password));
	}

	@Override
	public void onPasswordRequired() {
		CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.lbl_security_popup_enterYourPassword));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ActivityTransitions.applyBackTransition(this);
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtil.isConnected2(this)) {
            CommonUtils.showMessageDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
		UserProfile user = AppDatabase.getInstance(getApplicationContext()).getSignedUser();
		// The balance check comes first: a balance below the limit gives the minimum-cash error
		// even for an empty cart.
		if (user.getBalance() >= cashbackLimit){
            if (CashoutCardGiftActivity.giftItems.size() == 0) {
                CommonUtils.showMessageDialog(this, getString(R.string.EMPTY_CART_ERROR_STRING));
                return;
            }
			// The total may equal the balance; if it is larger, the exceeding-amount message is
			// shown.
			if (totalValue <= user.getBalance()) {
				// Only names and address must be filled here; unlike the card checkout, email and
				// phone are not checked.
				if (user.getFirstName().equalsIgnoreCase("") 
						|| user.getLastName().equalsIgnoreCase("") 
						|| user.street.equalsIgnoreCase("") 
						|| user.postCode.equalsIgnoreCase("")
						|| user.city.equalsIgnoreCase("")) {
					startActivity(new Intent(this, UpdateUserProfileActivity.class));
				} else {
					showConfirmDialog();
				}
			} else {
				CommonUtils.showMessageDialog(this, getString(R.string.CADEAUS_CASHOUT_AMOUNT_EXCEEDING_STRING));
			}
		} else {
			CommonUtils.showMessageDialog(this, getString(R.string.CADEAU_CASHOUT_MINIMUM_CASH_ERROR_STRING));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cashout_gift);

		ApiUrls.initUrls();
		bindViews();
		context = this;
		payoutMessage = CommonUtils.getStringWithAppName(this, R.string.txt_payout_confirmation);
		appState = AppDatabase.getInstance(context);
		login = appState.getLogin();
		// Without extras, the toolbar is not set up and the brackets are never requested.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cashbackLimit = bundle.getFloat("cadeaus_limit", 0);
			setupToolbar();
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause leaves the response callback to deal with a null dialog.
		dismissProgress();
	}

	/**
	 * counts the units with a shipping cost and the items with a seasonal price;
	 * above two, one more is added
	 */
	public int countSelectedItems(int size){
		int count = 0;
		for (int i = 0; i < size; i++){
			Product p = CashoutCardGiftActivity.giftItems.get(i);
			for (int j = 0; j < p.quantity; j++){
				if (p.shippingCost > -1){
					count ++;
				}
			}
			if (p.seasonalPrice > -1){
				count++;
			}
		}
		if (count > 2){
			count += 1;
		}
		return count;
	}

}
