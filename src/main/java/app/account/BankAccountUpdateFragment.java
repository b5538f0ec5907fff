/*
 * Shows a bank account form prefilled from the locally stored signed-in profile, checks the
 * entries when the user submits, and posts them to the server as an "updatebank" request. onClick
 * stores the trimmed inputs in fields, and submitBankUpdate and its callback read those fields, so
 * each submit works on a snapshot of the form. The callback writes status and message; showResult
 * then reads them to pick a dialog. The progress dialog is closed only after that. On a SUCCESS
 * reply, the local store is updated with the same values that were sent, so the profile matches
 * the server.
 */
package app.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.orangebuddies.iPay.NL.R;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.config.Feature;
import app.database.AppDatabase;
import app.model.StringPair;
import app.model.UserProfile;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ContentTypes;
import app.validation.IbanValidator;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccountUpdateFragment extends Fragment implements android.view.View.OnClickListener {
    /**
     * Static, so every instance shares one dialog; submitBankUpdate creates a new one each time
     * and the reply callback dismisses whichever is stored when it runs.
     */
    public static ProgressDialog progressDialog;
    /**
     * Starts false and is only read by the two BIC checks in onClick; while it stays false,
     * neither check can fail.
     */
    Boolean bicRequired = false;
    /**
     * Read once in onCreateView; its first value is sent as the "email" field.
     */
    StringPair login;
    EditText nameInput, ibanInput, bicInput, cityInput;
    TextView nameLabel, ibanLabel, bicLabel, cityLabel;
    CardView bicCard;
    Button submitButton;
    AppDatabase accountStore;

    /**
     * Written by onClick just before submitBankUpdate and read again in the reply callback, so a
     * second submit before the reply overwrites what the first callback stores locally.
     */
    String accountName, accountNumber, city, bicCode;
    /**
     * Set by the reply callback and read by showResult; message keeps its previous value when a
     * reply does not supply one.
     */
    String status, message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_update_bank_detail_bank_tab, container, false);
        bindViews(v);
        applyFonts();
        bindListener();
        // Must be fetched before getLogin and getSignedUser below, which read from it.
        accountStore = AppDatabase.getInstance(getActivity().getApplicationContext());

        // The BIC card is hidden whenever the view is created, whatever the feature flag says.
        bicCard.setVisibility(View.GONE);

        login = accountStore.getLogin();
        UserProfile userProfile = accountStore.getSignedUser();

        fillFields(userProfile);

        return v;
    }

    /**
     * Expects a non-null profile; a null one throws NullPointerException when the view is created.
     */
    private void fillFields(UserProfile userProfile) {
        nameInput.setText(userProfile.accountTitle);
        ibanInput.setText(userProfile.accountNumber);
        bicInput.setText(userProfile.bicCode);
        cityInput.setText(userProfile.location);
    }

    /**
     * Shows the progress dialog, builds the form pairs, then posts them; the field order of the
     * pairs is the order they are added here.
     */
    private void submitBankUpdate() {
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        nameValuePairs.add(new BasicNameValuePair("info_type", "updatebank"));
        nameValuePairs.add(new BasicNameValuePair("email", login.first));
        nameValuePairs.add(new BasicNameValuePair("bacs_acc_name", accountName));

        // The BIC is sent only when the Feature flag lookup returns true, and the callback uses
        // the same check to decide what BIC to store locally.
        if (CommonUtils.getStaticBooleanFieldOrTrue(Feature.class, ContentTypes.bicCode))
            nameValuePairs.add(new BasicNameValuePair("bacs_bic_code", bicCode));

        // onClick has already run IbanValidator on accountNumber, so valueOf is expected to parse
        // it; the plain form is what gets sent, while the local store keeps the text as typed.
        nameValuePairs.add(new BasicNameValuePair("bacs_acc_number", nl.garvelink.iban.IBAN.valueOf(accountNumber).toPlainString()));
        nameValuePairs.add(new BasicNameValuePair("woonplaats", city));
        nameValuePairs.add(new BasicNameValuePair("os", "android"));

        // The callback only sets status and message and then calls showResult. Status is cleared
        // first, so a reply that is not valid JSON shows the generic error.
        new ApiService(getActivity()).postUserPayload(new ResultListener() {
            @Override
            public void onResult(Object object) {
                // Assumes the service hands back the raw reply body as a String.
                String result = (String) object;
                status = "";

                try {
                    JSONObject resultJObj = new JSONObject(result);

                    // Result of this check is not used
                    AppGlobals.authorization.equalsIgnoreCase("");

                    // A missing "status" key throws here and leaves status as "", so showResult
                    // shows the generic error.
                    status = resultJObj.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // If status is SUCCESS but "message" is missing, the throw skips the local
                        // update, yet showResult still shows the success dialog with the previous
                        // message, null on the first submit.
                        message = resultJObj.getString("message");

                        // The local store is written only after the server reports SUCCESS; with
                        // the flag off, an empty BIC is stored to match the request, which omitted
                        // it.
                        if (CommonUtils.getStaticBooleanFieldOrTrue(Feature.class, ContentTypes.bicCode))
                            accountStore.updateBankDetails(accountNumber, accountName, bicCode, city);
                        else
                            accountStore.updateBankDetails(accountNumber, accountName, "", city);
                    } else if (status.equalsIgnoreCase("FAILURE"))
                        message = resultJObj.getString("message");
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }

                // While the fragment is attached, showResult runs before the progress dialog
                // closes, including after a parse failure.
                if (isAdded())
                    showResult();

                // Dismissal is wrapped because the dialog's window may already be gone if the
                // fragment left the screen while the request was running.
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, nameValuePairs);
    }

    /**
     * Checks connectivity again, so a reply that arrives after the connection drops shows the
     * no-internet message even if the server applied the update. Any status other than SUCCESS or
     * FAILURE, including "", falls to the generic error.
     */
    private void showResult() {
        if (NetworkUtil.isConnected2(getActivity())) {
            try {
                if (status.equalsIgnoreCase("SUCCESS")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setPositiveButton(getString(R.string.OK_STRING),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );
                    AlertDialog alert = builder.create();
                    alert.show();

                } else if (status.equalsIgnoreCase("FAILURE")) {
                    CommonUtils.showMessageDialog(getActivity(), message);
                } else {
                    CommonUtils.showMessageDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
                CommonUtils.showMessageDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
            }
        } else {
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    /**
     * Must run before applyFonts and bindListener, which use the views found here.
     */
    private void bindViews(View v) {
        nameInput = (EditText) v.findViewById(R.id.et_fragment_update_cashout_name);
        ibanInput = (EditText) v.findViewById(R.id.et_fragment_update_cashout_iban);
        bicInput = (EditText) v.findViewById(R.id.et_fragment_update_cashout_bic);
        cityInput = (EditText) v.findViewById(R.id.et_fragment_update_cashout_city);
        submitButton = (Button) v.findViewById(R.id.btn_fragment_update_cashout_submit);
        bicCard = (CardView) v.findViewById(R.id.card_fragment_update_cashout_bic);
        nameLabel = (TextView) v.findViewById(R.id.txt_fragment_update_cashout_name);
        ibanLabel = (TextView) v.findViewById(R.id.txt_fragment_update_cashout_iban);
        bicLabel = (TextView) v.findViewById(R.id.txt_fragment_update_cashout_bic);
        cityLabel = (TextView) v.findViewById(R.id.txt_fragment_update_cashout_city);
    }

    private void bindListener() {
        submitButton.setOnClickListener(this);
    }

    private void applyFonts() {
        nameInput.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        ibanInput.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        bicInput.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        cityInput.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        nameLabel.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        ibanLabel.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        bicLabel.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        cityLabel.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
    }

    /**
     * Connectivity is checked before any validation, so offline users never see field errors. The
     * else-if chain stops at the first failing rule, so errorMessage holds exactly one message: a
     * two-letter name with an empty city reports only the name.
     */
    @Override
    public void onClick(View view) {
        if (!NetworkUtil.isConnected2(getActivity())) {
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        String errorMessage = "";
        boolean isAllValid = true;

        accountName = nameInput.getText().toString().trim();
        accountNumber = ibanInput.getText().toString().trim();
        city = cityInput.getText().toString().trim();
        bicCode = bicInput.getText().toString().trim();

        // Any exception from the country or IBAN checks is logged and treated as an invalid IBAN
        // rather than stopping the click.
        boolean invalidIban;
        try {
             invalidIban = !CommonUtils.isSupportedCountry(accountNumber) || !IbanValidator.isValid(accountNumber);
        } catch (Exception e) {
            CommonUtils.logException(e);
            invalidIban = true;
        }

        // validate account name
        if (accountName.length() < 3) {
            errorMessage += getString(R.string.INVALID_ACCOUNT_NAME_STRING);
            isAllValid = false;
        } else if (invalidIban) {
            errorMessage += getString(R.string.INVALID_ACCOUNT_NUMBER_STRING);
            isAllValid = false;
        } else if (bicCode.length() == 0 && bicRequired) {
            errorMessage += getString(R.string.ENTER_BIC_CODE_STRING);
            isAllValid = false;
        } else if (!CommonUtils.isValidIdentifier(bicCode) && bicRequired) {
            errorMessage += getString(R.string.INVALID_BIC_CODE_STRING);
            isAllValid = false;
        } else if (city.length() == 0) {
            errorMessage += getString(R.string.ENTER_CITY_STRING);
            isAllValid = false;
        } else if (!CommonUtils.isAlphabeticWithSpaces(city)) {
            errorMessage += getString(R.string.ENTER_VALID_CITY_CHARACTERS_STRING);
            isAllValid = false;
        }

        if (isAllValid)
            submitBankUpdate();
        else
            CommonUtils.showMessageDialog(getActivity(), errorMessage);
    }
}
