/*
 * Registers an account by email and password as soon as an instance is built, then sends the user
 * to the next screen. The constructor shows a blocking progress dialog and posts the registration.
 * The reply callback stores the status and takes one of two paths: for accounts that still need
 * confirmation it saves a minimal profile, and otherwise it parses the reply again to save the
 * full login and profile. showResult closes the dialog and uses the status field and the
 * needsConfirmation flag to open the confirmation screen, go to the splash screen, or show an
 * error dialog. The context must be an Activity, because the flow casts it to start and finish
 * screens.
 */
package app.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.Result;
import app.model.UserProfile;
import app.util.AppGlobals;
import app.util.CommonUtils;

import com.velderen.app.RegistrationConfirmation;
import com.velderen.app.SplashScreen;
import com.velderen.general.ResultStatus;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFlow {


    Context context;
    /**
     * Static, so one dialog reference is shared by every instance; dismissProgress cancels
     * whichever dialog was created last, even if another instance created it.
     */
    public static ProgressDialog progressDialog;
    /**
     * status holds the raw status text of the register reply and drives showResult; it stays null
     * until a reply parses, and message is only filled for a FAILURE reply in submitRegistration.
     */
    String email, password, firstName, lastName, status, gender;
    String registerKey, message, uniqueCode, avatar, userName;
    float balance;
    /**
     * Collects status and message from the save steps and the profile load; showResult does not
     * read it.
     */
    Result result;
    boolean newUser;
    private int agreeToOffer;
    /**
     * Zero until a reply supplies a userid.
     */
    int userId = 0;
    /**
     * Set from the register reply; when true, a SUCCESS outcome opens the confirmation screen
     * instead of the splash screen.
     */
    Boolean needsConfirmation = false;

    /**
     * Does all its work during construction: newUser is fixed to true, and the request is started
     * before the constructor returns.
     */
    public RegistrationFlow(Context context, String email, String password, int agreeToOffer) {
        this.context = context;
        this.email = email;
        this.password = password;
        this.newUser = true;
        result = new Result();
        this.agreeToOffer = agreeToOffer;
        showProgressAndSubmit();
    }

    /**
     * Cancels the shared dialog only if it exists and is showing; any exception from cancel is
     * printed and swallowed, so closing the dialog does not stop showResult.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form fields for the register call. Both name fields are sent as empty strings,
     * and agree_to_offer is the int written as text, so 1 becomes "1". The password is not among
     * these fields; it travels only in the auth header.
     */
    private ArrayList<BasicNameValuePair> buildParams() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(5);
        params.add(new BasicNameValuePair("first_name", ""));
        params.add(new BasicNameValuePair("last_name", ""));
        params.add(new BasicNameValuePair("email", this.email));
        params.add(new BasicNameValuePair("os", "andriod"));
        params.add(new BasicNameValuePair("subpartner", "38and"));
        params.add(new BasicNameValuePair("ip_address", AppGlobals.ipAddress));
        params.add(new BasicNameValuePair("agree_to_offer", "" + this.agreeToOffer));
        return params;
    }

    /**
     * Handles a SUCCESS reply. If the data array carries OS, as checked by
     * CommonUtils.hasJsonArrayKey, a minimal profile and the login are saved locally and
     * showResult is called. Otherwise the body goes to handleResponse, which parses it again and
     * loads the full profile.
     */
    private void onRegisterSuccess(final String body, JSONObject json) {
        needsConfirmation = CommonUtils.hasJsonArrayKey(json, "data", "OS");
        if (needsConfirmation) {
            try {
                AppDatabase database = AppDatabase.getInstance(this.context);
                JSONArray array = json.getJSONArray("data");
                String userName = "", uniqueCode = "", eMail = "", registerKey = "";
                // Each element overwrites the locals, so with several entries only the values of
                // the last one are saved; userId and AppGlobals.selectedTab are updated on every
                // pass.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject e = array.getJSONObject(i);
                    userName = CommonUtils.getJsonString(e, "userName");
                    uniqueCode = CommonUtils.getJsonString(e, "uniqueCode");
                    userId = CommonUtils.parseJsonInt(e, "userid");
                    AppGlobals.selectedTab = userId;
                    registerKey = CommonUtils.getJsonString(e, "registerKey");
                    eMail = CommonUtils.getJsonString(e, "eMail");
                }

                // Save failures are only logged; showResult below still runs and, with status
                // SUCCESS, opens the confirmation screen.
                try {
                    database.saveUser(new UserProfile(userName, uniqueCode, userId, eMail, firstName, lastName, "",
                            "", "Male", 0,
                            newUser, registerKey, "", "", "", "",
                            "", "", "", "", 0,
                            "", "", "", "", 0, 0, 0, 0,
                            ""));
                    database.saveLogin(email, password);

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }


            } catch (JSONException e) {
                CommonUtils.logException(e);
            }
            // Sits outside the inner try, so it runs even after a JSONException and the user still
            // gets an outcome.
            showResult();
        } else {
            handleResponse(body);

        }

    }

    /**
     * Uses the preference key that getStringWithAppName builds from SP_IS_CONFORMATION_PHASE. The
     * confirmation activity gets the typed email and medium "registration", and it is started for
     * a result under request code 13.
     */
    private void openConfirmation () {
        // Skip when the confirmation phase is already active
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean inConfirmationPhase = prefs.getBoolean(CommonUtils.getStringWithAppName(context, R.string.SP_IS_CONFORMATION_PHASE),false);
        if(!inConfirmationPhase) {
            Intent intent = new Intent(context, RegistrationConfirmation.class);
            intent.putExtra("medium", "registration");
            intent.putExtra("email", this.email);
            ((Activity) context).startActivityForResult(intent,13);
        }
    }

    private void loadUserFromResponse(final JSONObject json) throws JSONException {
        final AppDatabase database = AppDatabase.getInstance(context);
        // Stored before any data is parsed, so the login medium is set even if parsing then
        // throws.
        database.saveLoginMedium("AppLogin");
        JSONArray array = CommonUtils.getJsonArray(json, "data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject e = array.getJSONObject(i);
            userName = CommonUtils.getJsonString(e, "userName");
            if (userName.equalsIgnoreCase("null")) {
                userName = "";
            }
            firstName = CommonUtils.getJsonString(e, "first_name");
            if (firstName.equalsIgnoreCase("null")) {
                firstName = "";
            }
            lastName = CommonUtils.getJsonString(e, "last_name");
            if (lastName.equalsIgnoreCase("null")) {
                lastName = "";
            }
            gender = CommonUtils.getJsonString(e, "gender");
            // An empty or "null" gender becomes "male"; any other value is kept as sent.
            if (gender.equalsIgnoreCase("null") || gender.equalsIgnoreCase("")) {
                gender = "male";
            }
            avatar = CommonUtils.getJsonString(e, "Avatar");
            // Only the exact text "no_photo.jpg" is cleared, so "No_Photo.jpg" would be kept.
            if (avatar.equals("no_photo.jpg")) {
                avatar = "";
            }

            userId = CommonUtils.parseJsonInt(e, "userid");
            AppGlobals.selectedTab = userId;
            balance = CommonUtils.parseJsonFloat(e, "Saldo");
            registerKey = CommonUtils.getJsonString(e, "registerKey");
            uniqueCode = CommonUtils.getJsonString(e, "uniqueCode");
            // Replaces the email the user typed, so saveLogin below stores the server's address
            // together with the typed password.
            email = CommonUtils.getJsonString(e, "eMail");
        }

        // A failed save is recorded in result but does not stop the profile request below.
        boolean success = database.saveLogin(email, password);
        if (!success) {
            result.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
            result.message = "database something went wrong";
        }

        // The profile request is asynchronous; showResult is called only from its callback, so the
        // progress dialog stays up until the profile answer arrives.
        final ApiService api = new ApiService(context);
        api.loadUserProfile(new ResultListener() {
            @Override
            public void onResult(Object object) {
                UserProfile data = (UserProfile) object;
                UserProfile user;
                // With server data, the fields parsed above are merged with the contact, address,
                // account and notification values from data. Without it, empty strings and zeros
                // are used, except 1 in the position where the other branch passes
                // data.profileBonus. The date-of-birth flag is set to 0 and the testimonial to
                // "No".
                if (data != null) {

                    user = new UserProfile(userName, uniqueCode, userId, email, firstName,
                            lastName, "", avatar, gender,
                            balance, newUser, registerKey, data.phone, data.dateOfBirth,
                            data.houseNumber, data.suffix, data.street, data.city,
                            data.postCode, data.lastPurchaseDate, data.groupId,
                            data.accountTitle, data.accountNumber,
                            data.blockNotificationStart, data.blockNotificationTo,
                            data.allowCashmail, data.allowTopOffers, data.monthlyAccountAllowed,
                            data.profileBonus,
                            "");
                    user.setDobSet(data.getDobSet());
                    user.location = data.location;


                } else {
                    user = new UserProfile(userName, uniqueCode, userId, email, firstName,
                            lastName, "", avatar, gender,
                            balance, newUser, registerKey, "", "", "",
                            "", "", "", "", "", 0, "", "",
                            "", "", 0, 0, 0, 1,
                            "");
                    user.setDobSet(0);
                    user.setTestimonial("No");
                }
                boolean success = database.saveUser(user);
                if (!success) {
                    result.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
                    result.message = "database something went wrong";
                }

                // Tags and crash data come from the profile read back from the database, not from
                // user, so they reflect what was stored.
                UserProfile profile = database.getSignedUser();
                CommonUtils.sendUserTags(profile.getUserId(), profile.getGender(), profile.dateOfBirth, profile.postCode, profile.groupId, profile.lastPurchaseDate);
                CommonUtils.failWithCrash(profile.getRegisterKey(), profile.getFullName(), profile.getUserId(), profile.getGender());

                // showResult branches on the status field, not on result; status still holds
                // SUCCESS from the reply, and needsConfirmation is false on this path, so this
                // leads to goToSplash.
                result.status = ResultStatus.SUCCESS;
                showResult();

            }
        });


    }

    /**
     * Starts a UserSyncWorker, which refreshes the profile on its own thread, and sets the
     * activity result to 1. It then opens SplashScreen and closes the current activity.
     */
    private void goToSplash() {
        new UserSyncWorker(this.context);
        ((Activity) context).setResult(1);
        Intent intent_continue = new Intent(context, SplashScreen.class);
        startAndFinish(intent_continue);
        ((Activity) context).finish();
    }

    /**
     * Starts the intent from the activity held in context and finishes that activity right after.
     */
    private void startAndFinish(final Intent intent) {

        ((Activity) context).startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Sends the fields with a basic auth header built from email and password. SUCCESS and
     * FAILURE, matched case-insensitively, get their own branches; any other status goes to
     * showResult.
     */
    protected void submitRegistration() {
        // Errors raised while building or sending the request are only logged; on that path
        // showResult is not called from here.
        try {
            ArrayList<BasicNameValuePair> params = buildParams();
            ApiService apiService = new ApiService(context);
            apiService.register(new ResultListener() {
                @Override
                public void onResult(Object object) {
                    // The listener receives the raw reply body as a String.
                    String body = (String) object;
                    try {
                        JSONObject json = new JSONObject(body);
                        // A reply without a status key throws here, so control reaches the catch
                        // below with status still null.
                        status = json.getString("status");
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            onRegisterSuccess(body, json);
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            // Read with getString, so a FAILURE reply without a message key throws
                            // and reaches the catch below with status already set to FAILURE.
                            message = json.getString("message");
                            showResult();
                        } else {
                            showResult();
                        }
                    } catch (JSONException e) {
                        // If status was never set, showResult's comparison throws a
                        // NullPointerException; its catch logs it and shows the generic
                        // something-went-wrong message.
                        CommonUtils.logException(e);
                        showResult();

                    }
                }
            }, CommonUtils.buildBasicAuthHeader(this.email, this.password),
                    params);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns 0 until a reply carrying a userid has been parsed.
     */
    public int getUserId() {
        return userId;
    }

    /**
     * Parses the body a second time. For SUCCESS it loads the user, and that path ends in
     * showResult once the profile request answers. A Failure reply only copies its message and
     * FAILURE into result. Any exception, including one from loadUserFromResponse, is logged and
     * showResult runs with whatever status was read.
     */
    public void handleResponse(final String body) {
        try {
            JSONObject json = new JSONObject(body);
            status = json.getString("status");
            if (status.equalsIgnoreCase("SUCCESS")) {
                loadUserFromResponse(json);
            } else if (status.equalsIgnoreCase("Failure")) {
                result.message = CommonUtils.getJsonString(json, "message");
                result.status = ResultStatus.FAILURE;
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
            showResult();
        }
    }

    /**
     * Closes the dialog first, then picks the outcome. With no connection, as reported by
     * NetworkUtil.isConnected2, only the no-internet message is shown, whatever the status. The
     * status comparisons ignore case, as submitRegistration's do.
     */
    protected void showResult() {
        dismissProgress();
        if (!NetworkUtil.isConnected2(context)) {
            CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else {
            try {
                if (status.equalsIgnoreCase("SUCCESS")) {
                    if(needsConfirmation) {
                        openConfirmation();
                    } else {
                        goToSplash();
                    }
                } else if (status.equalsIgnoreCase("FAILURE")) {
                    CommonUtils.showMessageDialog(context, message);
                } else {
                    CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));

                }
            } catch (Exception e) {
                // Also catches the NullPointerException from a status that was never set, and any
                // error while opening the next screen, and shows the generic message.
                CommonUtils.logException(e);
                CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }
    }

    /**
     * The dialog is created only when the activity is not finishing. Any exception here, including
     * a failed cast of context to Activity, is printed, and the request is still sent.
     */
    protected void showProgressAndSubmit() {
        try {
            if (!((Activity) this.context).isFinishing()) {
                progressDialog = new ProgressDialog(this.context);
                progressDialog.setMessage(CommonUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the dialog appeared.
        submitRegistration();
    }

}
