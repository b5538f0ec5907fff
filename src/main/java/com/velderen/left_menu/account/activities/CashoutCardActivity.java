/*
 * Runs the checkout for the card items kept in the static list CashoutCardGiftActivity.cardItems.
 * onCreate reads the minimum-balance limit from the extras, then fills the list and computes the
 * totals into static fields. A tap on the order button runs, in order, the network,
 * minimum-balance, empty-cart, amount-versus-balance and profile-completeness checks, and then
 * opens a password dialog. Its confirm callback submits the order behind a non-cancelable progress
 * dialog and shows the server's message. The progress dialog is a static field that onPause and
 * onDestroy dismiss and set to null.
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

import app.ui.adapters.OrderItemsAdapter;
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
 * this class is implementation of the card gift checkout process
 */
public class CashoutCardActivity extends AppCompatActivity implements View.OnClickListener, CashoutActionListener {
    /**
     * Sum of all item quantities, computed in populateCart and sent with the order.
     */
    int totalQuantity;
    /**
     * Result of countSelectedItems, sent with the order.
     */
    float selectionCount;
    String storedPassword, payoutMessage;
    Button orderListButton;
    OrderItemsAdapter giftAdapter;
    ListView giftListView;
    AppDatabase appState;
    StringPair login;
    Context context;
    /**
     * Static fields, so their values outlive this instance. totalAmount is the sum of quantity ×
     * price; onClick compares it with the balance, and it is sent with the order. totalPoints is
     * the sum of quantity × weight.
     */
    public static double totalAmount, totalPoints, totalValue;
    PagedList<WeightBracket> tiers = new PagedList<>();
    /**
     * Minimum balance needed to order, read from the "cadeaukaart_limit" extra (default 0). It is
     * also passed to the password dialog as text.
     */
    float cashbackLimit;
    CashoutPasswordDialog confirmDialog;
    public static ProgressDialog progressDialog;

    private void requestCardGift() {
        ApiService service = new ApiService(this);
        // The dialog cannot be cancelled, so it stays up until the response callback or
        // dismissProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.PROCESSING_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // status starts as "" so that any JSONException, for example a missing "status" key, ends
        // in the generic error message further down.
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onResult(Object result) {

                String response = (String) result;
                String status = "";
                String serverMessage = "";
                try {

                    // This cancel has its own try because dismissProgress may already have set the
                    // static field to null, for example after onPause. The resulting exception is
                    // caught here, so parsing still goes on.
                    try {
                        progressDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getString("status");

                    // The match is case-insensitive, and both outcomes read the same "message"
                    // key.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        serverMessage = CommonUtils.getJsonString(jsonObject, "message");
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        serverMessage = CommonUtils.getJsonString(jsonObject, "message");
                    }
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
                // A failure while showing the dialog is logged, and a second dialog with the
                // generic message is attempted.
                try {
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        CommonUtils.showMessageDialog(CashoutCardActivity.this, serverMessage);
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        CommonUtils.showMessageDialog(CashoutCardActivity.this, serverMessage);
                    } else {
                        CommonUtils.showMessageDialog(CashoutCardActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    CommonUtils.showMessageDialog(CashoutCardActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }

            }
        };
        // Takes the product type from the first cart item, so the cart must not be empty. onClick
        // rejects an empty cart before the password dialog can lead here. The argument after this
        // is 0, where the gift checkout passes its tier amount.
        service.submitOrder(resultListener,
                totalAmount,
                totalQuantity,
                selectionCount,
                AppGlobals.selectedTab,
                CashoutCardGiftActivity.cardItems,
                this,
                0,
                CashoutCardGiftActivity.cardItems.get(0).productType);
    }

    /**
     * Acts only when the dialog is showing, then drops the reference. This is why the response
     * callback may find the field null.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showConfirmDialog() {
        // The stored password comes from the saved login pair. The dialog gets this activity,
        // which implements the CashoutActionListener callbacks below.
        storedPassword = login.second;
        confirmDialog = new CashoutPasswordDialog(this, context, storedPassword, String.valueOf(cashbackLimit), payoutMessage);
        // The background is fully transparent, so only the dialog's own layout is drawn.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        confirmDialog.show();

    }

    @Override
    public void onCancel() {
        // confirmDialog is created only in showConfirmDialog, so these callbacks expect that
        // dialog to exist.
        confirmDialog.cancel();
    }

    @Override
    public void onConfirm() {
        // Closes the password dialog before the progress dialog for the order appears.
        confirmDialog.cancel();
        requestCardGift();
    }

    @Override
    public void onWrongPassword() {
        // The error text has the app name inserted by getStringWithAppName.
        CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.err_wrong_current_password));
    }

    @Override
    public void onPasswordRequired() {
        CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.lbl_security_popup_enterYourPassword));
    }

    /**
     * this method bind views to the java objects
     */
    private void bindViews() {
        orderListButton = (Button) findViewById(R.id.btn_activity_cashout_card_gift_order_list_button);
        orderListButton.setOnClickListener(this);
        giftListView = (ListView) findViewById(R.id.lv_activity_cashout_card_gift_list);
    }

    /**
     * this method fills the listview with the cart items and computes the cart totals
     */
    private void populateCart() {
        // The adapter shares the static cart list itself, so changes made elsewhere to cardItems
        // show up in this list.
        giftAdapter = new OrderItemsAdapter(this, CashoutCardGiftActivity.cardItems);
        giftListView.setAdapter(giftAdapter);
        giftAdapter.notifyDataSetChanged();
        giftListView.requestLayout();
        // The totals are reset first because the static fields still hold the previous checkout's
        // sums. Example: items (quantity 2, price 5.0, weight 10) and (quantity 1, price 3.0,
        // weight 4) give totalQuantity 3, totalPoints 24 and totalAmount 13.0.
        totalQuantity = 0;
        totalAmount = 0;
        totalPoints = 0;
        totalValue = 0;
        for (int i = 0; i < CashoutCardGiftActivity.cardItems.size(); i++) {
            Product product = CashoutCardGiftActivity.cardItems.get(i);
            totalQuantity += product.quantity;
            totalPoints += product.quantity * product.weight;
            totalAmount += product.quantity * product.price;
        }
        // Passing the list size keeps countSelectedItems within the bounds of the same list.
        selectionCount = countSelectedItems(CashoutCardGiftActivity.cardItems.size());
    }

    /**
     * this method setups the toolbar associated with the activity
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.titlelayout_cashout_card_gift);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title comes from the shared content-type constant for cards.
            getSupportActionBar().setTitle(ContentTypes.cards);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The back transition is applied after finish, so it animates this activity closing.
        ActivityTransitions.applyBackTransition(this);
    }

    @Override
    public void onClick(View v) {
        // Without a connection nothing else is checked, and the user only sees the no-internet
        // message.
        if (!NetworkUtil.isConnected2(this)) {
            CommonUtils.showMessageDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        UserProfile user = AppDatabase.getInstance(getApplicationContext()).getSignedUser();
        // The balance check comes first: a balance below the limit gives the minimum-cash error
        // even when the cart is empty.
        if (user.getBalance() >= cashbackLimit) {
            if (CashoutCardGiftActivity.cardItems.size() == 0) {
                CommonUtils.showMessageDialog(this, getString(R.string.EMPTY_CART_ERROR_STRING));
                return;
            }
            // The total may equal the balance. Example: balance 13.0 and totalAmount 13.0 passes,
            // while 13.01 shows the exceeding-amount message.
            if (totalAmount <= user.getBalance()) {
                // If any of the seven fields (first name, last name, street, post code, city,
                // email, phone) is empty, the profile screen opens instead of the password dialog.
                if (user.getFirstName().equalsIgnoreCase("")
                        || user.getLastName().equalsIgnoreCase("")
                        || user.street.equalsIgnoreCase("")
                        || user.postCode.equalsIgnoreCase("")
                        || user.city.equalsIgnoreCase("")
                        || user.getEmail().equalsIgnoreCase("")
                        || user.phone.equalsIgnoreCase("")) {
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
        setContentView(R.layout.activity_cashout_card_gift);

        ApiUrls.initUrls();
        bindViews();
        context = this;
        payoutMessage = CommonUtils.getStringWithAppName(this, R.string.txt_payout_confirmation);
        appState = AppDatabase.getInstance(context);
        // The saved login supplies the password that showConfirmDialog checks against.
        login = appState.getLogin();
        Bundle bundle = getIntent().getExtras();
        // Without extras, the toolbar is not set up and the totals are not computed, and
        // cashbackLimit stays 0.
        if (bundle != null) {
            cashbackLimit = bundle.getFloat("cadeaukaart_limit", 0);
            setupToolbar();
            populateCart();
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
        // Dismissing here means a response that arrives after the user leaves the screen finds the
        // dialog already gone.
        dismissProgress();
    }

    /**
     * counts the units with a shipping cost and the items with a seasonal price;
     * above two, one more is added
     */
    public int countSelectedItems(int size) {
        int count = 0;
        for (int i = 0; i < size; i++) {
            Product p = CashoutCardGiftActivity.cardItems.get(i);
            // Adds one per unit, so an item with a shipping cost above -1 contributes its full
            // quantity.
            for (int j = 0; j < p.quantity; j++) {
                if (p.shippingCost > -1) {
                    count++;
                }
            }
            // Adds one per item, whatever its quantity.
            if (p.seasonalPrice > -1) {
                count++;
            }
        }
        if (count > 2) {
            count += 1;
        }
        return count;
    }
}
