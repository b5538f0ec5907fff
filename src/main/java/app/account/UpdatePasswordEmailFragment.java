/*
 * Lets a user change the login email or the password on one screen and sends the change to the
 * server through ApiService.postUserList. An email change is validated and then waits for
 * confirmation in a CashoutPasswordDialog, whose CashoutActionListener callbacks come back to this
 * fragment. A password change is checked against the stored password and sent at once. The
 * isEmailChanged and isPasswordChanged flags carry the chosen kind of change from the submit
 * methods to sendUpdateRequest and its response handler, which clears them. On success the new
 * credentials go into AppDatabase and AppGlobals.authorization, and showUpdateResult reports the
 * outcome from resultStatus and resultMessage.
 */
package app.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.StringPair;
import app.ui.CashoutPasswordDialog;
import app.util.AppGlobals;
import app.util.CommonUtils;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.orangebuddies.iPay.NL.R;

import listener.CashoutActionListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordEmailFragment extends Fragment implements View.OnClickListener,
        CashoutActionListener {

    Context mContext;
    AppDatabase mUserSession;
    /**
     * Filled from the server response in sendUpdateRequest and read afterwards by
     * showUpdateResult.
     */
    String resultStatus, resultMessage;
    String newEmail;
    /**
     * A submit path sets one of these before sendUpdateRequest, which picks the request fields
     * from them; both go back to false once a response arrives.
     */
    boolean isEmailChanged = false, isPasswordChanged = false;
    /**
     * Created anew by each sendUpdateRequest and dismissed in its response handler after the
     * result is shown.
     */
    public static ProgressDialog progressDialog;
    CashoutPasswordDialog mCashoutPasswordDialog;
    /**
     * Password and email of the stored login, read in loadUserData; both are empty strings when no
     * login is stored, and a successful update replaces the one that changed.
     */
    String currentPassword;
    String currentEmail;
    String mStoredPassword;
    /**
     * Login read once in onCreateView; showPasswordDialog takes the stored password from it.
     */
    StringPair loginDetails;
    String mConfirmMessage;
    String loginType;
    EditText et_fragment_update_password_email_currentemail, et_fragment_update_password_email_newemail,
            et_fragment_update_password_email_confirmnewemail, et_fragment_update_password_email_oldpassword, et_fragment_update_password_email_newpassword;
    TextView txt_fragment_update_password_email_title;
    String confirmEmail;
    String newPasswordInput;
    Button btn_fragment_update_email_submit, btn_fragment_update_pasword_submit;
    String oldPasswordInput;
    String newEmailInput;
    String emailInput;
    private RelativeLayout rl_update_password_content_container;
    TextView txt_fragment_update_password_title;

    /**
     * Both submit buttons go to onClick, which dispatches on the view id.
     */
    private void setClickListeners() {
        btn_fragment_update_email_submit.setOnClickListener(this);
        btn_fragment_update_pasword_submit.setOnClickListener(this);
    }

    private void applyTypeface() {
        et_fragment_update_password_email_currentemail.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        et_fragment_update_password_email_newemail.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        et_fragment_update_password_email_confirmnewemail.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        et_fragment_update_password_email_oldpassword.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        et_fragment_update_password_email_newpassword.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        btn_fragment_update_email_submit.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        btn_fragment_update_pasword_submit.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        txt_fragment_update_password_email_title.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        txt_fragment_update_password_title.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
    }

    /**
     * Must run after init and after mContext is set, since it writes into a bound field and builds
     * the confirmation message from mContext.
     */
    private void loadUserData() {
        mConfirmMessage = CommonUtils.getStringWithAppName(mContext, R.string.lbl_email_changing_confirmation_msg);
        mUserSession = AppDatabase.getInstance(getActivity().getApplicationContext());
        StringPair login = mUserSession.getLogin();
        // A missing login gives empty credentials, so the old-password match in
        // submitPasswordChange could only pass for empty input, and empty input is rejected before
        // that check.
        if (login == null) {
            currentEmail = "";
            currentPassword = "";
        } else {
            currentEmail = login.first;
            currentPassword = login.second;
        }
        et_fragment_update_password_email_currentemail.setText(currentEmail);
    }

    private void submitPasswordChange() {

        // Checks run in order, and each failure returns after marking the first offending field,
        // so one tap shows at most one error.
        if (!NetworkUtil.isConnected2(getActivity())) {
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        // Accounts for which isSignedViaFacebook is true are refused before any field is read.
        if (mUserSession.isSignedViaFacebook()) {
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.UPDATE_PASSWORD_VIA_FACEBOOK));
            return;
        }
        emailInput = et_fragment_update_password_email_currentemail.getText().toString().trim();
        // Passwords are not trimmed, so leading or trailing spaces count toward both the match and
        // the length.
        oldPasswordInput = et_fragment_update_password_email_oldpassword.getText().toString();
        newPasswordInput = et_fragment_update_password_email_newpassword.getText().toString();
        if (!CommonUtils.isValidEmail(emailInput)) {
            et_fragment_update_password_email_currentemail.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.INVALID_EMAIL_STRING));
            return;
        } else if (oldPasswordInput.length() == 0) {
            et_fragment_update_password_email_oldpassword.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.ENTER_OLD_PASSWORD_STRING));
            return;
        } else if (!oldPasswordInput.equals(currentPassword)) {
            et_fragment_update_password_email_oldpassword.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.INVALID_OLD_PASSWORD_STRING));
            return;
        } else if (newPasswordInput.length() == 0) {
            et_fragment_update_password_email_newpassword.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.ENTER_NEW_PASSWORD_STRING));
            return;
        } else if (newPasswordInput.length() >= 6 && newPasswordInput.length() <= 20) {
            isPasswordChanged = true;
            sendUpdateRequest();
            return;
        } else {
            et_fragment_update_password_email_newpassword.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.PASSWORD_LENGTH_STRING));
        }
    }

    private void submitEmailChange() {
        // Same connectivity and account checks as the password path.
        if (!NetworkUtil.isConnected2(getActivity())) {
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        if (mUserSession.isSignedViaFacebook()) {
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.UPDATE_PASSWORD_VIA_FACEBOOK));
            return;
        }
        emailInput = et_fragment_update_password_email_currentemail.getText().toString().trim();
        // Email fields are trimmed, so a confirmation that differs only by surrounding spaces
        // still matches.
        newEmailInput = et_fragment_update_password_email_newemail.getText().toString().trim();
        confirmEmail = et_fragment_update_password_email_confirmnewemail.getText().toString().trim();
        if (!CommonUtils.isValidEmail(emailInput)) {
            et_fragment_update_password_email_currentemail.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.INVALID_EMAIL_STRING));
            return;
        } else if (newEmailInput.length() == 0) {
            et_fragment_update_password_email_newemail.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.ENTER_NEW_EMAIL_STRING));
            return;
        } else if (!CommonUtils.isValidEmail(newEmailInput)) {
            et_fragment_update_password_email_newemail.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.INVALID_NEW_EMAIL_STRING));
            return;
        } else if (confirmEmail.length() == 0) {
            et_fragment_update_password_email_confirmnewemail.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.ENTER_NEW_EMAIL_RETYPE_STRING));
            return;
        } else if (!newEmailInput.equals(confirmEmail)) {
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INVALID_NEW_EMAIL_RETYPE_STRING));
        } else {
            // Only the state for the request is prepared here; the request itself is sent from
            // onConfirm once the password dialog confirms.
            newEmail = newEmailInput;
            isEmailChanged = true;
            showPasswordDialog();
        }
    }

    private void sendUpdateRequest() {

        ArrayList<BasicNameValuePair> userDataList = new ArrayList<>();

        // The user cannot cancel this dialog; only the response handler dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // In both request kinds the stored email, not the text of the current-email field, is sent
        // as username.
        String email = this.currentEmail;

        // The email change is tested first, so when both flags are set the request carries the
        // email change.
        if (isEmailChanged) {
            userDataList.add(new BasicNameValuePair("info_type", "newemail"));
            userDataList.add(new BasicNameValuePair("email", newEmail));
            userDataList.add(new BasicNameValuePair("username", email));
            userDataList.add(new BasicNameValuePair("os", "android"));

        } else if (isPasswordChanged) {
            // Only the value from CommonUtils.md5Hex goes into the request, while the plain new
            // password is what gets stored locally on success.
            String newPasswordMd5 = CommonUtils.md5Hex(newPasswordInput);
            userDataList.add(new BasicNameValuePair("info_type", "update_email"));
            userDataList.add(new BasicNameValuePair("email", email));
            userDataList.add(new BasicNameValuePair("username", email));
            userDataList.add(new BasicNameValuePair("pass", newPasswordMd5));
        }

        new ApiService(getActivity()).postUserList(new ResultListener() {
            @Override
            public void onResult(Object result) {

                // The result is handled as a JSON string; a parse failure is logged, and the flow
                // still goes on to the flag reset and the result dialog.
                String resultJSON = (String) result;
                String basicAuth = "";

                try {
                    JSONObject resultObj = new JSONObject(resultJSON);
                    if (AppGlobals.authorization.equalsIgnoreCase("")) {
                        basicAuth = "";
                    }


                    // getString throws when status or message is missing, which ends in the catch
                    // below.
                    resultStatus = resultObj.getString("status");
                    if (resultStatus.equalsIgnoreCase("SUCCESS")) {
                        resultMessage = resultObj.getString("message");
                        if (isEmailChanged) {
                            // The global auth header and the stored login are rebuilt from the new
                            // pair, here the new email with the unchanged password, so later
                            // requests use the updated credentials.
                            basicAuth = CommonUtils.buildBasicAuthHeader(newEmail, currentPassword);
                            AppGlobals.authorization = basicAuth;
                            currentEmail = newEmail;
                            mUserSession.saveLogin(currentEmail, currentPassword);
                        } else if (isPasswordChanged) {
                            // The password path saves the login under the email field's text
                            // rather than under currentEmail.
                            basicAuth = CommonUtils.buildBasicAuthHeader(emailInput, newPasswordInput);
                            AppGlobals.authorization = basicAuth;
                            currentPassword = newPasswordInput;
                            mUserSession.saveLogin(emailInput, currentPassword);
                        }

                    } else if (resultStatus.equalsIgnoreCase("FAILURE")) {
                        resultMessage = resultObj.getString("message");
                    }


                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
                // Flags are cleared before the result is shown, so the next submit starts without
                // a leftover choice.
                isEmailChanged = false;
                isPasswordChanged = false;
                showUpdateResult();

                // The dialog is dismissed after the result dialog is shown; any exception from
                // dismissing is only printed.
                try {
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, userDataList);
    }

    /**
     * If the device is offline at this point, the no-internet message appears instead of the
     * result, even when the request finished.
     */
    private void showUpdateResult() {

        if (NetworkUtil.isConnected2(getActivity())) {

            try {
                // A null resultStatus makes this throw, and the catch turns that into the generic
                // error message.
                if (resultStatus.equalsIgnoreCase("SUCCESS")) {

                    final AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder1.setTitle(getString(R.string.app_name));
                    alertDialogBuilder1.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                    alertDialogBuilder1.setCancelable(false);
                    // Password fields are cleared only on success, so after a failure the input
                    // stays in place to be corrected.
                    et_fragment_update_password_email_oldpassword.setText("");
                    et_fragment_update_password_email_newpassword.setText("");
                    alertDialogBuilder1.setIcon(R.drawable.ic_launcher);
                    alertDialogBuilder1.setPositiveButton(getString(R.string.OK_STRING), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog1 = alertDialogBuilder1.create();
                    alertDialog1.show();


                } else if (resultStatus.equalsIgnoreCase("FAILURE")) {

                    // The server message may hold the placeholder //1, which is replaced by
                    // newEmail before the message is shown.
                    if (resultMessage.contains("//1")) {
                        resultMessage = resultMessage.replace("//1", newEmail);
                    }
                    CommonUtils.showMessageDialog(getActivity(), resultMessage);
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
     * Shows the password section only for the AppLogin medium and hides it for GoogleLogin and
     * FacebookLogin; a null or any other medium leaves the visibility set by the layout.
     */
    private void updateLoginVisibility() {
        try {
            if (mUserSession != null) {
                loginType = mUserSession.getLoginMedium();
                if (loginType != null) {
                    if (loginType.equals("GoogleLogin") || loginType.equals("FacebookLogin")) {
                        rl_update_password_content_container.setVisibility(View.GONE);

                    } else if (loginType.equals("AppLogin")) {
                        rl_update_password_content_container.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and shows the password confirmation dialog.
     */
    private void showPasswordDialog() {
        // Passes the stored password and the confirmation message to the dialog, which reports
        // back through this fragment's CashoutActionListener methods.
        mStoredPassword = loginDetails.second;
        mCashoutPasswordDialog = new CashoutPasswordDialog(UpdatePasswordEmailFragment.this, mContext, mStoredPassword, "", mConfirmMessage);
        // A transparent window background leaves only the dialog's own layout visible.
        mCashoutPasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mCashoutPasswordDialog.show();
    }

    /**
     * Binds the views the other setup methods use, so it must run before any of them.
     */
    private void init(View v) {

        et_fragment_update_password_email_currentemail = (EditText) v.findViewById(R.id.et_fragment_update_password_email_currentemail);
        et_fragment_update_password_email_newemail = (EditText) v.findViewById(R.id.et_fragment_update_password_email_newemail);
        et_fragment_update_password_email_confirmnewemail = (EditText) v.findViewById(R.id.et_fragment_update_password_email_confirmnewemail);
        et_fragment_update_password_email_oldpassword = (EditText) v.findViewById(R.id.et_fragment_update_password_email_oldpassword);
        et_fragment_update_password_email_newpassword = (EditText) v.findViewById(R.id.et_fragment_update_password_email_newpassword);
        btn_fragment_update_email_submit = (Button) v.findViewById(R.id.btn_fragment_update_email_submit);
        btn_fragment_update_pasword_submit = (Button) v.findViewById(R.id.btn_fragment_update_pasword_submit);
        txt_fragment_update_password_email_title = (TextView) v.findViewById(R.id.txt_fragment_update_password_email_title);
        txt_fragment_update_password_title = (TextView) v.findViewById(R.id.txt_fragment_update_password_title);
        rl_update_password_content_container = (RelativeLayout) v.findViewById(R.id.rl_update_password_content_container);
        RelativeLayout rl_update_email_content_container = (RelativeLayout) v.findViewById(R.id.rl_update_email_content_container);
        CardView cardview_fragment_update_password_email_email = (CardView) v.findViewById(R.id.cardview_fragment_update_password_email_email);

    }

    /**
     * Confirmation from the dialog sends the email change prepared by submitEmailChange.
     */
    @Override
    public void onConfirm() {
        mCashoutPasswordDialog.cancel();
        sendUpdateRequest();

    }

    /**
     * The dialog is not cancelled here; only a message is shown.
     */
    @Override
    public void onWrongPassword() {
        CommonUtils.showMessageDialog(mContext, CommonUtils.getStringWithAppName(mContext, R.string.err_wrong_current_password));
    }

    @Override
    public void onPasswordRequired() {
        CommonUtils.showMessageDialog(mContext, CommonUtils.getStringWithAppName(mContext, R.string.lbl_security_popup_enterYourPassword));
    }

    /**
     * Cancelling does not clear isEmailChanged; the flag stays set until a response resets it.
     */
    @Override
    public void onCancel() {
        mCashoutPasswordDialog.cancel();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fragment_update_email_submit:
                submitEmailChange();
                break;
            case R.id.btn_fragment_update_pasword_submit:
                submitPasswordChange();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: views are bound first, and mContext and mUserSession are set before
     * loadUserData and updateLoginVisibility read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_update_password_email, container, false);
        init(v);
        mContext = getActivity();
        mUserSession = AppDatabase.getInstance(mContext);
        loginDetails = mUserSession.getLogin();
        applyTypeface();
        loadUserData();
        setClickListeners();
        updateLoginVisibility();
        return v;
    }


}
