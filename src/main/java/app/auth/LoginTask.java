/*
 * Runs an app sign-in from the progress dialog through to the next screen. Constructing the task
 * shows a blocking progress dialog and starts the login at once, so no further call is needed. The
 * flow is asynchronous and chained through callbacks. startLogin gets an IP address, either the
 * stored one or a freshly fetched one. login posts the credentials, and a successful reply fills
 * the instance fields via setField and stores the login. fetchAndSaveUser merges those fields with
 * a fetched profile and saves it, and handleResult closes the dialog and either opens HomeActivity
 * or shows a message.
 */
package app.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import app.api.ApiService;
import app.api.IpAddressFetcher;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.Result;
import app.model.StringPair;
import app.model.UserProfile;
import app.util.AppGlobals;
import app.util.AppState;
import app.util.CommonUtils;

import com.velderen.app.HomeActivity;
import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginTask {

    /**
     * Must be an Activity for the success path, because handleResult casts it to Activity in order
     * to finish it.
     */
    Context context;
    private String loginName;
    private String password;
    /**
     * Static, so only the most recently constructed task's dialog is reachable here; each
     * constructor replaces it before showLoading uses it.
     */
    public static ProgressDialog progressDialog;
    int userId;
    /**
     * Raw status string from the sign-in reply; starts empty and is compared case-insensitively
     * against SUCCESS and Failure.
     */
    String status = "";
    String email;
    String userName;
    String firstName;
    String lastName;
    String gender;
    String avatar;
    float balance;
    /**
     * Set to true by the constructor and passed unchanged into both UserProfile constructions in
     * fetchAndSaveUser.
     */
    private boolean isActive = false;
    String registerKey;
    /**
     * Assigned only after a SUCCESS sign-in reply, so fetchAndSaveUser relies on login having
     * reached that branch first.
     */
    AppDatabase databaseHelper;
    String uniqueCode;
    ApiService apiClient;

    public LoginTask(Context context, String loginName, String password) {

        isActive = true;
        this.loginName = loginName;
        this.password = password;
        this.context = context;
        apiClient = new ApiService(this.context);
        // The dialog has to exist before showLoading, which the next line calls and which
        // configures and shows it.
        progressDialog = new ProgressDialog(context);
        // Starts the whole login chain, so creating the object is what triggers the network
        // requests.
        showLoading();
    }

    /**
     * Copies one user entry of the sign-in reply into the fields later used to build the
     * UserProfile. For the three name fields, the literal text null becomes an empty string, so
     * that word never reaches the profile.
     */
    private void setField(JSONObject singleUserfromUsers) {
        String str = CommonUtils.getJsonString(singleUserfromUsers, "userName");
        this.userName = str.equalsIgnoreCase("null") ? "" : str;

        str = CommonUtils.getJsonString(singleUserfromUsers, "first_name");
        this.firstName = str.equalsIgnoreCase("null") ? "" : str;

        str = CommonUtils.getJsonString(singleUserfromUsers, "last_name");
        this.lastName = str.equalsIgnoreCase("null") ? "" : str;

        str = CommonUtils.getJsonString(singleUserfromUsers, "gender");
        // Both the text null and an empty value fall back to male; for example, "" gives "male"
        // while "female" stays "female".
        this.gender = (str.equalsIgnoreCase("null") || str.equalsIgnoreCase("")) ? "male" : str;

        str = CommonUtils.getJsonString(singleUserfromUsers, "Avatar");
        // The placeholder image name is treated as having no avatar, stored as an empty string.
        this.avatar = str.equals("no_photo.jpg") ? "" : str;

        this.userId = CommonUtils.parseJsonInt(singleUserfromUsers, "userid");

        this.balance = CommonUtils.parseJsonFloat(singleUserfromUsers, "Saldo");

        this.registerKey = CommonUtils.getJsonString(singleUserfromUsers, "registerKey");

        this.uniqueCode = CommonUtils.getJsonString(singleUserfromUsers, "uniqueCode");
        // The unique code is also published through AppState.lastEvent as a side effect of
        // parsing.
        AppState.lastEvent = uniqueCode;

        this.email = CommonUtils.getJsonString(singleUserfromUsers, "eMail");
    }

    protected void performLogin() {
        startLogin();
    }

    private void startLogin() {
        // Without a stored IP address it is fetched first. Otherwise the stored one is passed to
        // login.
        String storedIpAddress = AppGlobals.ipAddress;
        if (storedIpAddress == null) {
            // The fetch is asynchronous and login runs from its callback, so the dialog stays up
            // until the IP lookup returns.
            new IpAddressFetcher(context).fetchIpAddress(new ResultListener() {
                @Override
                public void onResult(Object result) {

                    String ipAddress = (String) result;
                    LoginTask.this.login(ipAddress);
                }
            });
        } else {
            login(storedIpAddress);
        }
    }

    /**
     * Second network step, reached only after a SUCCESS sign-in reply. It loads the full profile,
     * combines it with the fields from setField, saves the result and reports through
     * handleResult, updating the Result object that login created.
     */
    private void fetchAndSaveUser(final Result result) {
        apiClient.fetchUserProfile(new ResultListener() {
            @Override
            public void onResult(Object object) {
                UserProfile fetchedProfile = (UserProfile) object;
                UserProfile userProfile;

                // With a fetched profile, identity data comes from the sign-in fields and the
                // address, contact and notification settings come from the fetched one. Without
                // it, those settings become empty strings or zeros.
                if (fetchedProfile != null) {
                    // The fourth argument here is loginName, whereas the fallback below passes
                    // email in that position.
                    userProfile = new UserProfile(
                            LoginTask.this.userName,
                            LoginTask.this.uniqueCode,
                            LoginTask.this.userId,
                            LoginTask.this.loginName,
                            LoginTask.this.firstName,
                            LoginTask.this.lastName,
                            "",
                            LoginTask.this.avatar,
                            LoginTask.this.gender,
                            LoginTask.this.balance,
                            LoginTask.this.isActive,
                            LoginTask.this.registerKey,
                            fetchedProfile.phone,
                            fetchedProfile.dateOfBirth,
                            fetchedProfile.houseNumber,
                            fetchedProfile.suffix,
                            fetchedProfile.street,
                            fetchedProfile.city,
                            fetchedProfile.postCode,
                            fetchedProfile.lastPurchaseDate,
                            0,
                            fetchedProfile.accountTitle,
                            fetchedProfile.accountNumber,
                            fetchedProfile.blockNotificationStart,
                            fetchedProfile.blockNotificationTo,
                            fetchedProfile.allowCashmail,
                            fetchedProfile.allowTopOffers,
                            fetchedProfile.monthlyAccountAllowed,
                            fetchedProfile.profileBonus,
                            "");
                    // These values are not constructor arguments and are copied separately.
                    userProfile.setDobSet(fetchedProfile.getDobSet());
                    userProfile.location = fetchedProfile.location;
                    userProfile.setTestimonial(fetchedProfile.getTestimonial());
                } else {
                    // Defaults follow the same argument layout: empty strings for text values, 0
                    // for the three allow flags, and 1 where the fetched profileBonus would go.
                    userProfile = new UserProfile(
                            LoginTask.this.userName,
                            LoginTask.this.uniqueCode,
                            LoginTask.this.userId,
                            LoginTask.this.email,
                            LoginTask.this.firstName,
                            LoginTask.this.lastName,
                            "",
                            LoginTask.this.avatar,
                            LoginTask.this.gender,
                            LoginTask.this.balance,
                            LoginTask.this.isActive,
                            LoginTask.this.registerKey,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            0,
                            "",
                            "",
                            "",
                            "",
                            0,
                            0,
                            0,
                            1,
                            "");
                    // The date of birth is marked as not set, and the testimonial flag defaults to
                    // No.
                    userProfile.setDobSet(0);
                    userProfile.setTestimonial("No");
                }

                // Tags are sent from the assembled profile, so they reflect whichever branch built
                // it.
                CommonUtils.sendUserTags(userProfile.getUserId(),
                        userProfile.getGender(),
                        userProfile.dateOfBirth,
                        userProfile.postCode,
                        userProfile.groupId,
                        userProfile.lastPurchaseDate);

                CommonUtils.failWithCrash(userProfile.getEmail(), userProfile.getFullName(), userProfile.getUserId(), userProfile.getGender());

                // A failed save ends the flow with a database error and skips the SUCCESS
                // assignment below.
                if (!LoginTask.this.databaseHelper.saveUser(userProfile)) {
                    result.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
                    result.message = "database something went wrong";
                    handleResult(result);
                    return;
                }

                // Reaching this line sets SUCCESS whatever status an earlier saveLogin failure
                // left in the same Result.
                result.status = ResultStatus.SUCCESS;
                handleResult(result);
            }
        });
    }

    /**
     * Sends the login name, a Basic auth header built from the name and password, and the IP
     * address; the reply is handled in the callback. The reply must be a JSON string with a status
     * field, and any parse or cast error lands in the catch as FAILURE.
     */
    public void login(String ipAddress) {

        final Result result = new Result();

        apiClient.signIn(new ResultListener() {

            @Override
            public void onResult(Object res) {

                try {
                    JSONObject statusJSONObject = new JSONObject((String) res);

                    LoginTask.this.status = statusJSONObject.getString("status");

                    if (LoginTask.this.status.equalsIgnoreCase("SUCCESS")) {
                        // The database helper is obtained only here, which is why fetchAndSaveUser
                        // must follow this branch.
                        LoginTask.this.databaseHelper = AppDatabase.getInstance(LoginTask.this.context);
                        LoginTask.this.databaseHelper.saveLoginMedium("AppLogin");

                        JSONArray users = statusJSONObject.getJSONArray("data");

                        // setField overwrites the same fields on each pass, so with several
                        // entries the last one wins; an empty array leaves the fields at their
                        // defaults.
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject singleUserfromUsers = users.getJSONObject(i);

                            LoginTask.this.setField(singleUserfromUsers);
                        }

                        // A failed credential save records a database error, but the flow still
                        // continues to the profile fetch.
                        if (!LoginTask.this.databaseHelper.saveLogin(LoginTask.this.loginName, LoginTask.this.password)) {
                            result.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
                            result.message = "database something went wrong";
                        }

                        // The credentials are read back from the database rather than taken from
                        // the fields, so the header reflects what was stored.
                        StringPair credentials = LoginTask.this.databaseHelper.getLogin();
                        // The Basic auth header built from the stored credentials is kept in
                        // AppGlobals.authorization.
                        AppGlobals.authorization = CommonUtils.buildBasicAuthHeader(credentials.first, credentials.second);
                        // The profile is fetched as this user
                        AppGlobals.selectedTab = LoginTask.this.userId;

                        // On this path handleResult is called from fetchAndSaveUser, not here.
                        LoginTask.this.fetchAndSaveUser(result);

                    } else if (status.equalsIgnoreCase("Failure")) {
                        // The server's message is later shown to the user as is.
                        result.message = CommonUtils.getJsonString(statusJSONObject, "message");
                        result.status = ResultStatus.FAILURE;
                        handleResult(result);
                    } else {
                        // Any other status value reaches handleResult with the Result as newly
                        // created.
                        handleResult(result);
                    }
                } catch (Exception e) {

                    // Parse errors, an absent status or data field, or a non-String reply all end
                    // here as FAILURE.
                    CommonUtils.logException(e);
                    result.status = ResultStatus.FAILURE;
                    handleResult(result);
                }
            }

        }, loginName, CommonUtils.buildBasicAuthHeader(loginName, password), ipAddress);
    }

    /**
     * Ends the flow. It closes the dialog, then reacts to the status only when a network
     * connection is present; offline, a no-internet message is shown whatever the status was.
     */
    protected void handleResult(Result result) {

        try {
            // Dismiss errors are only printed, so the result is still reported.
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (NetworkUtil.isConnected2(context)) {

            switch (result.status) {
                case SUCCESS:
                    // Reasserts the user id stored during login before the home screen opens.
                    AppGlobals.selectedTab = userId;
                    Intent userscreenintent = new Intent(context, HomeActivity.class);
                    userscreenintent.putExtra("is_fresh_login", "true");
                    // The current screen is finished after HomeActivity starts, so context must be
                    // an Activity or the cast throws ClassCastException.
                    context.startActivity(userscreenintent);
                    ((Activity) context).finish();
                    break;
                case DATABASE_SOME_THING_WENT_WRONG:
                    CommonUtils.showMessageDialog(context, result.message);
                    break;
                case FAILURE:
                    CommonUtils.showMessageDialog(context, result.message);
                    break;
                default:
                    CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                    break;
            }
        } else {
            CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    /**
     * shows a dialog to wait, then starts the login
     */
    protected void showLoading() {

        progressDialog.setMessage(CommonUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot leave the dialog until handleResult dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Runs right after show in the same call, so the dialog is visible before any network work
        // starts.
        performLogin();
    }
}
