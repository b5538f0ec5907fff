/*
 * Shows a bank payout screen where the user picks an amount from a server-supplied list and enters
 * the account holder name, IBAN and city; these are validated before a payout request tagged
 * "bank" is sent. onCreate reads the CashoutLimits extra and the signed-in profile from the local
 * AppDatabase, then fills the fields and the spinner straight away, without a network call.
 * Submitting fills the cashoutRequest bundle. Sessions signed in through either of the two
 * providers checked send at once; others pass a password dialog whose CashoutActionListener
 * callbacks lead to requestUpdate. A static progress dialog covers the request and is cleared on
 * pause and on destroy.
 */
package com.velderen.left_menu.account.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import listener.CashoutActionListener;
import app.model.CashoutLimits;
import app.model.StringPair;
import app.model.TextBundle;
import app.model.UserProfile;
import app.util.ActivityTransitions;
import app.ui.CashoutPasswordDialog;
import app.util.CommonUtils;
import app.validation.IbanValidator;

import com.orangebuddies.iPay.NL.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCashoutActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, CashoutActionListener {

    private Toolbar toolbar;

    AppDatabase session;
    Spinner amountSpinner;
    /**
     * Formatted labels shown in the spinner, overwritten in place by populateFields.
     */
    String[] amounts;
    /**
     * Unformatted copy at the same indexes, used in onClick to turn the chosen label back into the
     * amount that is sent.
     */
    String[] rawAmounts;
    EditText nameInput;
    EditText ibanInput;
    EditText cityInput;
    Button submitButton;
    TextBundle cashoutRequest;
    UserProfile accountDetail;
    String amount;
    String accountName;
    String ibanNumber;
    String cityName;
    /**
     * Fixed method tag written to the fifth slot of cashoutRequest on each submit.
     */
    String payoutMethod = "bank";
    String storedPassword;
    Context context;
    private ProgressBar progressBar;
    /**
     * Static, so one dialog reference is shared by every instance of this activity; requestUpdate
     * replaces it and dismissProgress nulls it.
     */
    public static ProgressDialog progressDialog;
    StringPair login;
    String confirmationText;
    CashoutLimits cashoutLimitItem;
    CashoutPasswordDialog confirmDialog;

    private void bindListeners() {
        // The spinner's selection is read when submit is pressed rather than tracked as it
        // changes.
        amountSpinner.setOnItemSelectedListener(this);
        submitButton.setOnClickListener(this);

    }


    /**
     * Dismisses and nulls only a showing dialog, so repeated calls from onPause and onDestroy are
     * harmless.
     */
    private void dismissProgress() {
        if (UpdateCashoutActivity.progressDialog != null && UpdateCashoutActivity.progressDialog.isShowing()) {
            UpdateCashoutActivity.progressDialog.dismiss();
            UpdateCashoutActivity.progressDialog = null;
        }
    }

    private void readLimitItem() {
        // Must run before populateFields, which reads cashoutValue from this object.
        cashoutLimitItem = (CashoutLimits) getIntent().getSerializableExtra("cashoutLimitItemDetail");
    }

    private void showConfirmDialog() {
        // The second element of the login pair read in onCreate is passed as the password the
        // dialog works with.
        storedPassword=login.second;
        confirmDialog = new CashoutPasswordDialog(this, context, storedPassword, amount ,confirmationText);
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        confirmDialog.show();
    }

    private void findViews() {

        // The toolbar is set up first. The cashoutRequest bundle is created later, in
        // populateFields.
        toolbar = findViewById(R.id.top_main_toolbar);
        setupToolbar();

        amountSpinner = findViewById(R.id.sp_fragment_update_cashout_amount);
        nameInput = findViewById(R.id.et_fragment_update_cashout_name);
        ibanInput = findViewById(R.id.et_fragment_update_cashout_iban);
        cityInput = findViewById(R.id.et_fragment_update_cashout_city);
        LinearLayout layout = findViewById(R.id.fragment_update_cashout_progress_container);
        submitButton = findViewById(R.id.btn_fragment_update_cashout_submit);

        progressBar= findViewById(R.id.fragment_update_cashout_progress_bar);
        // Tints the indeterminate drawable with the primary colour, using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title is read from the "title" intent extra.
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
    }

    private void applyTypefaces(){
        submitButton.setTypeface(CommonUtils.getBoldTypeface(this));
        nameInput.setTypeface(CommonUtils.getRegularTypeface(this));
        ibanInput.setTypeface(CommonUtils.getRegularTypeface(this));
        cityInput.setTypeface(CommonUtils.getRegularTypeface(this));
    }

    /**
     * Also sets the context field and the confirmation text, which the dialog callbacks and
     * showConfirmDialog rely on, so it must run in onCreate. The text fields come from the stored
     * profile's account title, account number and location. Last, it creates the bundle that
     * onClick fills.
     */
    private void populateFields(){


        context = this;
        confirmationText = CommonUtils.getStringWithAppName(this, R.string.txt_payout_confirmation);

        nameInput.setText(accountDetail.accountTitle);
        ibanInput.setText(accountDetail.accountNumber);
        cityInput.setText(accountDetail.location);


        String cashoutvalue = cashoutLimitItem.cashoutValue;
        float cashoutlimit = cashoutLimitItem.cashoutLimit;
        // The comma-separated list, e.g. "10,25,50", becomes three options. Each entry is parsed
        // with Float.parseFloat, so a non-numeric entry throws here.
        amounts = cashoutvalue.split(",");
        rawAmounts = Arrays.copyOf(amounts, amounts.length);
        for (int i = 0; i < amounts.length; i++) {
            amounts[i] = CommonUtils.formatCurrency(this,"",Float.parseFloat(amounts[i]),3);
        }

        ArrayAdapter<String> amountAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, amounts);
        amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        amountSpinner.setAdapter(amountAdapter);
        cashoutRequest = new TextBundle();
    }

    /**
     * The progress dialog is shown first. When offline it is cancelled again before the message,
     * so it does not remain on screen. The response is handled like this: SUCCESS or FAILURE in
     * any letter case shows the server's "message", and anything else, including a JSONException
     * that leaves status empty, shows the generic error.
     */
    private void requestUpdate(){
        ApiService apiService = new ApiService(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.REQUEST_CASHOUT_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if(!NetworkUtil.isConnected2(this)){
            try {progressDialog.cancel();}catch (Exception e){e.printStackTrace();}
            CommonUtils.showMessageDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }


            apiService.requestPayout(new ResultListener() {
                @Override public void onResult(Object r) {
                    String serverMessage = "";
                    String status = "";
                    try {
                        try {
                            // Kept separate so that a failure closing the dialog, for example when
                            // dismissProgress already nulled the field, does not stop the parsing.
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

                    // An exception while showing the result is logged and replaced by the generic
                    // error dialog.
                    try {
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            CommonUtils.showMessageDialog(UpdateCashoutActivity.this, serverMessage);
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            CommonUtils.showMessageDialog(UpdateCashoutActivity.this, serverMessage);
                        } else {
                            CommonUtils.showMessageDialog(UpdateCashoutActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        CommonUtils.showMessageDialog(UpdateCashoutActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }, cashoutRequest);

    }

    @Override
    public void onConfirm() {
        // Closes the password dialog before requestUpdate shows its progress dialog.
        confirmDialog.cancel();
        requestUpdate();
    }

    @Override
    public void onWrongPassword() {
        // context is assigned in populateFields, which onCreate always runs before any dialog can
        // appear.
        CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.err_wrong_current_password));
    }

    @Override
    public void onPasswordRequired() {
        CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.lbl_security_popup_enterYourPassword));
    }

    /**
     * Handles the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // From API 21 the activity finishes through the support transition call. Older versions
        // finish and apply the app's back animation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
            ActivityTransitions.applyBackTransition(this);
        }
    }

    /**
     * Validates the input and submits the payout request.
     *
     * @param view View Object passing to retrieve clicked view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_fragment_update_cashout_submit:
                if (!NetworkUtil.isConnected2(this)) {
                    CommonUtils.showMessageDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
                } else {
                    boolean proceed = false;
                    String errorMessage = "";

                    // The non-short-circuit | evaluates both getters. Either name being null shows
                    // the message, and break leaves the switch with no further checks.
                    if(accountDetail.getFirstName() == null | accountDetail.getLastName() == null) {
                        CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this,R.string.ENTER_FIRST_NAME_STRING));
                        break;
                    }

                    // Maps the selected label back to its raw value. For example, raw "25" gives
                    // amount "25.0". An unmatched label keeps its display text, and no selection
                    // gives "0.0".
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

                    ibanNumber = ibanInput.getText().toString().trim();
                    cityName = cityInput.getText().toString().trim();

                    boolean invalidiban = false;
                    try{
                        // The IBAN is marked invalid when its country is not supported, when
                        // IbanValidator rejects it, or when either check throws.
                        invalidiban = !(CommonUtils.isSupportedCountry(ibanNumber) && IbanValidator.isValid(ibanNumber));
                    } catch (Exception e){
                        invalidiban = true;
                    }

                    float eamount=0;
                    try {
                        // Commas always become dots here, so "12,5" parses to 12.5. If parsing
                        // fails, eamount stays 0.
                        eamount = Float.parseFloat(amount.replace(',', '.'));
                    } catch (Exception e){

                    }




                    // The first failing check wins. The name needs at least 3 characters, so "Al"
                    // is rejected. The city must be non-empty and pass isAlphabeticWithSpaces.
                    // Field errors return at once, while amount and balance errors go to the
                    // dialog below.
                    if (amount.length() == 0) {
                        errorMessage += getString(R.string.ENTER_CASHOUT_STRING);
                    } else if (accountName.length() == 0 || accountName.length() < 3) {
                        nameInput.setError(CommonUtils.getStringWithAppName(this,R.string.INVALID_ACCOUNT_NAME_STRING));
                        return;
                    } else if (ibanNumber.length() == 0 || invalidiban) {
                        ibanInput.setError(CommonUtils.getStringWithAppName(this,R.string.INVALID_ACCOUNT_NUMBER_STRING));
                        return;
                    } else if(cityName.length() == 0) {
                        cityInput.setError(CommonUtils.getStringWithAppName(this,R.string.ENTER_CITY_STRING));
                        return;
                    } else if(!CommonUtils.isAlphabeticWithSpaces(cityName)){
                        cityInput.setError(CommonUtils.getStringWithAppName(this,R.string.ENTER_VALID_CITY_CHARACTERS_STRING));
                        return;
                    } else if (eamount > accountDetail.getBalance()) {
                        errorMessage += getString(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING);
                    } else {
                        proceed = true;
                    }
                    if (proceed) {
                        // Slots filled: first is the name, second the IBAN, third the city, fourth
                        // the amount and fifth the method tag.
                        cashoutRequest.second = ibanNumber;
                        cashoutRequest.first = accountName;
                        cashoutRequest.fifth = payoutMethod;
                        cashoutRequest.third = cityName;
                        cashoutRequest.fourth = amount;
                        // Social logins skip the password confirmation
                        AppDatabase sess = AppDatabase.getInstance(this);
                        if (sess.isSignedViaFacebook()) {
                            requestUpdate();
                        } else if (sess.isSignedViaGoogle()) {
                            requestUpdate();
                        } else {
                            // Other sign-ins go through the password dialog, and the request is
                            // then sent from onConfirm.
                            showConfirmDialog();
                        }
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
        setContentView(R.layout.fragment_update_cashout);

        // readLimitItem and findViews run first, and accountDetail and login are loaded from the
        // database. populateFields runs last because it needs the views, the limit item and the
        // profile.
        readLimitItem();
        findViews();
        session=AppDatabase.getInstance(this);
        accountDetail=session.getSignedUser();
        login=session.getLogin();
        bindListeners();

        applyTypefaces();
        populateFields();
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
        // Pausing also closes an open progress dialog.
        dismissProgress();
    }

    @Override
    public void onCancel() {
        // Closes the dialog without sending. The bundle keeps its values until the next submit
        // overwrites them.
        confirmDialog.cancel();
    }

    /**
     * Selection changes need no action, because onClick reads the current selection itself.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
