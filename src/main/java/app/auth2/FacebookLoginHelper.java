/*
 * Signs a Facebook user in to the app's server and sets up the local session. Constructing the
 * helper starts the whole flow: initialize calls startLogin, which calls requestLogin, so the
 * request is sent from the constructor. The social sign-in reply fills the instance fields. The
 * nested profile callback then merges those fields with the fetched profile, saves the result and
 * calls finishLogin to open the home screen. The context is cast to Activity in several places, so
 * it must be one.
 */
package app.auth2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.util.AppGlobals;
import app.util.CommonUtils;

import com.velderen.app.HomeActivity;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookLoginHelper {

    /**
     * Status and message from the sign-in reply; finishLogin branches on loginStatus, so it must
     * be set before that call.
     */
    private String loginStatus = "", errorMessage = "";
    /**
     * Parsed from the reply's Saldo field, falling back to 0 when the value is not a number; it
     * later replaces the fetched profile's balance.
     */
    private Float balance = 0.0f;
    private String userName = "";
    private String uniqueCode = "";
    private String userId = "";
    private String registerKey = "";
    private String email = "";
    private String avatar = "";
    /**
     * Fixed PIN used for every Basic auth header built here and for every saveLogin call.
     */
    private String defaultPin = "111111";
    private final Context context;
    /**
     * Static, so the constructor's assignment replaces the dialog for all instances; it is
     * dismissed when the profile fetch fails and in finishLogin.
     */
    public static ProgressDialog progressDialog;
    private AppDatabase sessionManager;
    private String dbPassword;
    private UserProfile user;

    /**
     * Returns only after requestLogin has already sent the sign-in request, because initialize
     * runs from here.
     */
    public FacebookLoginHelper(Context context, ProgressDialog progressDialog, UserProfile user) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.user = user;
        initialize();
    }

    protected void initialize() {
        startLogin();
    }

    protected void startLogin() {
        requestLogin();
    }

    // Signs the Facebook user in at the server, then loads and stores the full profile
    private void requestLogin() {

        // The first request authenticates with the Facebook email and the fixed PIN, since the
        // server's own user name is not known yet.
        String authHeader = CommonUtils.buildBasicAuthHeader(user.getEmail(), defaultPin);
        // Form fields for signInWithSocial; sourceid carries the Facebook user id and source names
        // the sign-in kind.
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("first_name", user.getFirstName()));
        params.add(new BasicNameValuePair("last_name", user.getLastName()));
        params.add(new BasicNameValuePair("email", user.getEmail()));
        params.add(new BasicNameValuePair("sourceid", user.getUserId()));
        params.add(new BasicNameValuePair("os", "andriod"));
        params.add(new BasicNameValuePair("source", "facebook"));
        params.add(new BasicNameValuePair("subpartner", "38and"));
        params.add(new BasicNameValuePair("ip_address", CommonUtils.getIpAddress()));
        new ApiService(context).signInWithSocial(new ResultListener() {
            @Override
            public void onResult(Object response) {
                try {
                    // The reply must be a JSON string; a cast or parse failure goes to the outer
                    // catch, which only logs it, so no message appears and the progress dialog is
                    // not dismissed.
                    JSONObject res = new JSONObject((String) response);
                    loginStatus = res.getString("status");
                    if (loginStatus.equalsIgnoreCase("SUCCESS")) {
                        JSONArray array = res.getJSONArray("data");
                        // Each element overwrites the same fields, so with several entries the
                        // last one wins; with an empty array the fields stay empty and
                        // Integer.parseInt(userId) below throws into the outer catch.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            userName = object.getString("userName");
                            dbPassword = object.getString("dbPassword");
                            uniqueCode = object.getString("uniqueCode");
                            userId = object.getString("userid");
                            try {
                                balance = Float.parseFloat(object.getString("Saldo"));
                            } catch (Exception e) {
                                balance = 0.0f;
                            }
                            // An Avatar value of no_photo.jpg is stored as an empty string; any
                            // other value is kept as is.
                            avatar = object.getString("Avatar").equals("no_photo.jpg") ? "" : object.getString("Avatar");
                            registerKey = object.getString("registerKey");
                            email = object.getString("eMail");
                        }
                        // Kept in a field because the profile callback saves to the same instance.
                        sessionManager = AppDatabase.getInstance(context);
                        sessionManager.saveLogin(userName, defaultPin);
                        // The profile is fetched as this user
                        AppGlobals.selectedTab = Integer.parseInt(userId);
                        // Built from the server's user name before loadUserProfile runs; it is
                        // rebuilt from the merged profile's user name once that arrives.
                        AppGlobals.authorization = CommonUtils.buildBasicAuthHeader(userName, defaultPin);

                        new ApiService(context).loadUserProfile(new ResultListener() {
                            @Override
                            public void onResult(Object response) {
                                app.model.UserProfile userProfile = (app.model.UserProfile) response;
                                // A null profile ends the flow here: the dialog is closed and a
                                // generic error shown, while the login saved above stays stored.
                                if (userProfile == null) {
                                    try {
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                                    return;
                                }
                                // The balance from the sign-in reply takes precedence over the
                                // fetched one.
                                userProfile.setBalance(balance);
                                // location and dobSet are read now because the profile is replaced
                                // below by a new object whose constructor does not take them; both
                                // are copied back afterwards.
                                String location = userProfile.location;
                                // Empty server names fall back to the names Facebook supplied.
                                if (userProfile.getFirstName().equalsIgnoreCase(""))
                                    userProfile.setFirstName(user.getFirstName());
                                if (userProfile.getLastName().equalsIgnoreCase(""))
                                    userProfile.setLastName(user.getLastName());
                                int dobSet = userProfile.getDobSet();
                                // Identity fields come from the sign-in reply (user name, unique
                                // code, id, email, avatar, register key), while personal, address
                                // and notification fields come from the fetched profile; for
                                // example userId "42" becomes the int 42.
                                userProfile = new app.model.UserProfile(userName, uniqueCode, Integer.parseInt(userId), email,
                                        userProfile.getFirstName(), userProfile.getLastName(), "", avatar, userProfile.getGender(),
                                        userProfile.getBalance(), true, registerKey, userProfile.phone,
                                        userProfile.dateOfBirth, userProfile.houseNumber, userProfile.suffix,
                                        userProfile.street, userProfile.city, userProfile.postCode, "", 0, userProfile.accountTitle,
                                        userProfile.accountNumber, userProfile.blockNotificationStart, userProfile.blockNotificationTo,
                                        userProfile.allowCashmail, userProfile.allowTopOffers, userProfile.monthlyAccountAllowed, userProfile.profileBonus,"");
                                userProfile.setDobSet(dobSet);
                                userProfile.setActiveFlag(1);
                                userProfile.location = location;
                                userProfile.setTestimonial(userProfile.getTestimonial());
                                // The globals now point at the merged profile, and selectedTab and
                                // authorization are overwritten with its values.
                                AppGlobals.selectedTab = userProfile.getUserId();
                                AppGlobals.user = userProfile;
                                AppGlobals.authorization = CommonUtils.buildBasicAuthHeader(userProfile.getUserName(), defaultPin);
                                CommonUtils.sendUserTags(userProfile.getUserId(), userProfile.getGender(), userProfile.dateOfBirth, userProfile.postCode, userProfile.groupId, userProfile.lastPurchaseDate);
                                // The login is saved a second time, now with the email instead of
                                // the user name, and then the merged profile is saved.
                                sessionManager.saveLogin(email, defaultPin);
                                sessionManager.saveUser(userProfile);
                                // Only reached on the success path, so loginStatus is SUCCESS
                                // here.
                                finishLogin();
                            }
                        });
                    } else if (loginStatus.equalsIgnoreCase("FAILURE")) {
                        errorMessage = res.getString("message");
                        CommonUtils.showAlertDialog(context, errorMessage);
                        FacebookHelper.getInstance((Activity) context).logout();
                        AppDatabase.getInstance(context).updateFacebookUsername(null);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }, authHeader, params);
    }

    /**
     * Closes the progress dialog and then acts on loginStatus, but only while a network connection
     * exists. On SUCCESS it records a Facebook sign-in and its login medium, opens HomeActivity
     * and finishes the calling activity, so back navigation does not return to it.
     */
    protected void finishLogin() {
        // Any exception from dismissing is printed and ignored, so navigation still runs.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a connection nothing more happens after the dismissal, and the user stays on the
        // current screen.
        if (NetworkUtil.isConnected2(context)) {

            if (loginStatus.equalsIgnoreCase("SUCCESS")) {
                AppDatabase sessionManager = AppDatabase.getInstance(context);
                sessionManager.setSignViaFacebook(true);
                Intent intent = new Intent(context, HomeActivity.class);
                sessionManager.saveLoginMedium("FacebookLogin");
                context.startActivity(intent);
                ((Activity) context).finish();
            } else if (loginStatus.equalsIgnoreCase("FAILURE")) {
                CommonUtils.showMessageDialog(context, errorMessage);
                FacebookHelper.getInstance((Activity) context).logout();
                AppDatabase.getInstance(context).updateFacebookUsername(null);
            } else {
                CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }
    }
}
