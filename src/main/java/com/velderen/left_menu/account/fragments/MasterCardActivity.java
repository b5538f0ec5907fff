/*
 * Shows a payout screen where the user picks an amount from a server-supplied list and confirms
 * the card holder name and card number before asking for a payout to the card. onCreate finds the
 * views, reads the CashoutLimits extra, caches the stored login pair and the confirmation text,
 * then fetches the profile from the server. A successful profile fills the fields and builds the
 * amount spinner, or opens the card ordering screen when no card number is stored. Submitting
 * validates the inputs into the shared cashoutRequest bundle and opens a password dialog, whose
 * CashoutActionListener callbacks lead to requestCashout. A static progress dialog covers the
 * request and is cleared on pause and on destroy.
 */
package com.velderen.left_menu.account.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.config.CountryCodes;
import app.database.AppDatabase;
import listener.CashoutActionListener;
import app.model.CashoutLimits;
import app.model.StringPair;
import app.model.TextBundle;
import app.model.UserProfile;
import app.util.ActivityTransitions;
import app.ui.CashoutPasswordDialog;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;
import com.velderen.left_menu.details.Order_Master_Card;
import com.orangebuddies.iPay.NL.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterCardActivity extends AppCompatActivity implements View.OnClickListener, CashoutActionListener {

    private Toolbar toolbar;

    AppDatabase session;
    Spinner amountSpinner;
    /**
     * Formatted labels shown in the spinner; populateAmounts overwrites each entry of the split
     * list with its currency text.
     */
    String[] amounts;
    /**
     * Unformatted copy of the split list, index-aligned with amounts, so onClick can map a chosen
     * label back to the number that is sent.
     */
    String[] rawAmounts;
    EditText nameInput;
    EditText numberInput;
    Button submitButton;
    Button applyButton;
    TextBundle cashoutRequest;
    UserProfile accountDetail;
    /**
     * The value sent as the payout amount and shown in the password dialog; after a label match it
     * is the raw value rendered as a Float, e.g. "25" becomes "25.0".
     */
    String amount;
    String accountName;
    String storedPassword;
    Context context;
    private ProgressBar progressBar;
    /**
     * Static, so one dialog reference is shared by every instance of this activity; requestCashout
     * replaces it and dismissProgress clears it to null.
     */
    public static ProgressDialog progressDialog;
    /**
     * Read once in onCreate from the local database; only its second element is used.
     */
    StringPair login;
    String confirmationText;
    CashoutLimits cashoutLimitItem;
    CashoutPasswordDialog confirmDialog;
    TextView amountText;

    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

    }

    /**
     * Sends the cashoutRequest bundle that onClick filled, under a non-cancelable spinner. The
     * callback casts the response to a String and parses it as JSON. A status of SUCCESS or
     * FAILURE, in any letter case, shows the server's "message". Any other status, or a
     * JSONException that leaves status empty, shows the generic error text. For example,
     * {"status":"failure","message":"X"} shows X.
     */
    private void requestCashout() {
        ApiService apiService = new ApiService(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.REQUEST_CASHOUT_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        apiService.requestPayout(new ResultListener() {
            @Override public void onResult(Object r) {
                String serverMessage = "";
                String status = "";
                try {
                    try {
                        // Wrapped on its own so that a failure here, such as a
                        // NullPointerException after dismissProgress set the field to null, does
                        // not skip the parsing below.
                        progressDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject result = new JSONObject((String) r);
                    status = result.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        serverMessage = CommonUtils.getJsonString(result, "message");
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        serverMessage = CommonUtils.getJsonString(result, "message");
                    }
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }

                // Any exception while showing the result falls back to the generic error dialog,
                // which is logged first.
                try {
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        CommonUtils.showMessageDialog(MasterCardActivity.this, serverMessage);
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        CommonUtils.showMessageDialog(MasterCardActivity.this, serverMessage);
                    } else {
                        CommonUtils.showMessageDialog(MasterCardActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    CommonUtils.showMessageDialog(MasterCardActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        }, cashoutRequest);
    }

    /**
     * Acts only when a dialog exists and is showing. Nulling the field afterwards makes repeated
     * calls from onPause and onDestroy do nothing.
     */
    private void dismissProgress() {
        if (MasterCardActivity.progressDialog != null && MasterCardActivity.progressDialog.isShowing()) {
            MasterCardActivity.progressDialog.dismiss();
            MasterCardActivity.progressDialog = null;
        }
    }

    private void readLimitItem() {
        // populateAmounts reads cashoutValue from this object, so the launching intent must carry
        // this extra under this key.
        cashoutLimitItem = (CashoutLimits) getIntent().getSerializableExtra("cashoutLimitItemDetail");
    }

    private void showConfirmDialog(){
        // The stored password, the second half of the pair from session.getLogin(), is what the
        // dialog checks the typed one against.
        storedPassword=login.second;
        // This activity is passed first and implements CashoutActionListener. The dialog also
        // receives the stored password, the amount string built in onClick and the text from
        // loadConfirmationText.
        confirmDialog = new CashoutPasswordDialog(this, context, storedPassword, amount ,confirmationText);
        // A transparent window background lets only the dialog's own layout show.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        confirmDialog.show();
    }

    private void populateAmounts(){

        // cashoutValue is a comma-separated list, e.g. "10,25,50" gives three options. Each entry
        // goes through Float.parseFloat below, so a non-numeric entry throws NumberFormatException
        // here.
        amounts = cashoutLimitItem.cashoutValue.split(",");
        // The copy is taken before the labels overwrite the entries, so index i in both arrays
        // names the same option.
        rawAmounts = Arrays.copyOf(amounts, amounts.length);
        NumberFormat format=new DecimalFormat("00.00");
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        format.setRoundingMode(RoundingMode.DOWN);
        for (int i = 0; i < amounts.length; i++) {
            amounts[i] = CommonUtils.formatCurrency(this,"",Float.parseFloat(amounts[i]),3);
        }

        ArrayAdapter<String> amountAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, amounts);
        amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        amountSpinner.setAdapter(amountAdapter);

        // Without a card number the user is sent to order a card first
        if(accountDetail.masterCardNumber.equals("")) {
            startActivity(new Intent(this, Order_Master_Card.class));
            finish();
        } else {
            nameInput.setText(accountDetail.masterCardTitle);
            numberInput.setText(accountDetail.masterCardNumber);
        }
    }

    /**
     * Also creates the empty cashoutRequest bundle and sets up the toolbar, so it must run before
     * onClick can fill the bundle.
     */
    private void findViews(){


        amountSpinner = findViewById(R.id.sp_fragment_master_card_amount);
        nameInput = findViewById(R.id.et_fragment_master_card_name);
        numberInput = findViewById(R.id.et_fragment_master_card_number);
        submitButton = findViewById(R.id.btn_fragment_master_card_submit);
        applyButton = findViewById(R.id.btn_fragment_cashout_master_card_apply);
        cashoutRequest = new TextBundle();
        LinearLayout layout = findViewById(R.id.fragment_master_card_progress_container);
        amountText = findViewById(R.id.txt_fragment_master_card_amount);

        progressBar= findViewById(R.id.fragment_master_card_progress_bar);
        // Tints the spinner's indeterminate drawable with the primary colour, using MULTIPLY
        // blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        toolbar = findViewById(R.id.top_main_toolbar);
        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title comes from the "title" intent extra; getStringExtra returns null when the
            // extra is absent.
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
    }

    private void applyTypefaces(){
        nameInput.setTypeface(CommonUtils.getRegularTypeface(this));
        amountText.setTypeface(CommonUtils.getRegularTypeface(this));
    }

    /**
     * When offline it shows a message and returns, leaving accountDetail null; onClick then
     * reports the generic error. The callback stores the profile. SUCCESS fills the fields and
     * builds the spinner, FAILURE shows the profile's note, and a null profile or any other status
     * shows the generic message with the app name.
     */
    private void loadAccountDetails() {
        ApiService apiService = new ApiService(this);
        if(!NetworkUtil.isConnected2(this)){
            CommonUtils.showMessageDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

            apiService.loadUserProfile(new ResultListener() {
                @Override
                public void onResult(Object r) {
                    accountDetail = (UserProfile) r;
                    if(accountDetail != null && accountDetail.errorStatus== ResultStatus.SUCCESS){

                        nameInput.setText(accountDetail.masterCardTitle);
                        numberInput.setText(accountDetail.masterCardNumber);

                       populateAmounts();
                    } else if (accountDetail != null && accountDetail.errorStatus==ResultStatus.FAILURE) {
                        CommonUtils.showMessageDialog(MasterCardActivity.this, accountDetail.note);
                    } else {
                        CommonUtils.showMessageDialog(MasterCardActivity.this, CommonUtils.getStringWithAppName(MasterCardActivity.this,R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            });

    }

    @Override
    public void onConfirm() {
        // The password dialog is closed before requestCashout shows its progress dialog, so the
        // two never stack.
        confirmDialog.cancel();
        requestCashout();
    }

    @Override
    public void onWrongPassword() {
        // Uses the context field, which onCreate sets to this activity before any dialog can
        // exist.
        CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.err_wrong_current_password));
    }

    @Override
    public void onPasswordRequired() {
        CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.lbl_security_popup_enterYourPassword));
    }

    public void loadConfirmationText(){
        // Depends on the context field, so onCreate assigns context before calling this.
        confirmationText = CommonUtils.getStringWithAppName(context, R.string.txt_payout_confirmation);
    }

    @Override
    public void onCancel() {
        // Closes the dialog without sending anything. cashoutRequest keeps its values until the
        // next submit overwrites them.
        confirmDialog.cancel();
    }

    /**
     * Handles the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // From API 21, supportFinishAfterTransition lets an activity transition play in reverse.
        // Older versions finish and apply the app's own back animation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
            ActivityTransitions.applyBackTransition(this);
        }


    }

    /**
     * Handles clicks on the apply and submit buttons.
     *
     * @param view View Object passing to retrieve clicked view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the card ordering screen on top, leaving this screen in place.
            case R.id.btn_fragment_cashout_master_card_apply:
                Intent intent = new Intent(this, Order_Master_Card.class);
                startActivity(intent);
                break;
            case R.id.btn_fragment_master_card_submit:
                if (!NetworkUtil.isConnected2(this)) {
                    CommonUtils.showMessageDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
                } else {
                    boolean proceed = false;
                    String errorMessage = "";

                    // The selected label is matched against amounts to recover its raw value. For
                    // example, raw "25" whose label is chosen gives amount "25.0". If no label
                    // matches, amount stays the displayed label text. With no selection it becomes
                    // "0.0".
                    if (amountSpinner.getSelectedItem() != null) {
                        amount = amountSpinner.getSelectedItem().toString();
                        for (int i =0; i<amounts.length; i++){
                            if (amountSpinner.getSelectedItem().toString().equalsIgnoreCase(amounts[i])){
                                try {
                                    amount = Float.valueOf(Float.parseFloat(rawAmounts[i].trim())).toString();

                                } catch (Exception e){
                                    e.printStackTrace();

                                }
                            }
                        }
                    } else {
                        amount = "0.0";
                    }
                    accountName = nameInput.getText().toString().trim();
                    String accountNumber = numberInput.getText().toString().trim();

                    float eamount=0;

                    // A first country code of "GB" is parsed as is. Any other code has commas
                    // turned into dots, so "12,5" gives 12.5. If parsing fails, eamount stays 0.
                    try {
                       if (CountryCodes.codes[0].equalsIgnoreCase("GB")){
                           eamount = Float.parseFloat(amount);
                       } else{
                           eamount = Float.parseFloat(amount.replace(',', '.'));
                       }

                    } catch (Exception e){

                    }


                    // The first failing check wins. Name and number problems set an error on the
                    // field and return. Amount and balance problems go to the message dialog
                    // below.
                    if (accountDetail == null) {
                        CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this,R.string.SOMETHING_WENT_WRONG_MSG));
                        return;
                    } else if (amount.length() == 0) {
                        errorMessage += getString(R.string.ENTER_CASHOUT_STRING);
                    } else if (accountName.length() == 0) {
                        nameInput.setError(CommonUtils.getStringWithAppName(this,R.string.ACCOUNT_NAME_LABEL_STRING_CASHOUT));
                        return;
                    } else if (accountNumber.length() == 0 || accountNumber.length() < 9 || accountNumber.length() > 9) {
                        numberInput.setError(CommonUtils.getStringWithAppName(this,R.string.INVALID_ACCOUNT_NUMBER_STRING));
                        return;
                    } else if (eamount > accountDetail.getBalance()) {
                        errorMessage += getString(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING);
                    } else {
                        proceed = true;
                    }
                    if (proceed) {
                        // Slots filled: first is the name, second the card number, fourth the
                        // amount and sixth the fixed method tag. The request itself goes out only
                        // from onConfirm.
                        cashoutRequest.second = accountNumber;
                        cashoutRequest.first = accountName;
                        cashoutRequest.fourth = amount;
                        cashoutRequest.sixth = "mastercard";
                        showConfirmDialog();
                    } else {
                        CommonUtils.showMessageDialog(this, errorMessage);
                    }
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_master_card);

        // findViews runs before anything touches the views. loadAccountDetails runs last because
        // its callback uses the views, cashoutLimitItem and the confirmation text.
        findViews();
        readLimitItem();
        context=this;

        session=AppDatabase.getInstance(this);
        login=session.getLogin();
        loadConfirmationText();
        applyTypefaces();
        bindClickListeners();
        loadAccountDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static dialog so it does not outlive this activity's window.
        dismissProgress();
    }

    /**
     * onOptionsItemSelected() method handles back button click of the title bar.
     *
     * @param item MenuItem to perform selected item callback.
     * @return Returns the selected menu callback.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home arrow is routed through onBackPressed, and the result of the superclass
            // call is still returned.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses the progress dialog when the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also closes an open progress dialog, so it is not left up while the activity is
        // hidden.
        dismissProgress();
    }
}
