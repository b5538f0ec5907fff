/*
 * Completes a Google sign-in against the app's own backend and, on success, loads the full user
 * profile, stores the session and opens the home screen. startLogin shows a blocking progress
 * dialog and passes the account fields to runLogin, which calls requestLogin to post name, email,
 * source id and device IP through ApiService.signInWithGoogle. The response callback stores status
 * and message in fields and calls handleLoginResponse, which branches on status: on SUCCESS it
 * reads the account data, saves credentials, fetches the profile and builds the stored
 * UserProfile; other statuses show a message or nothing. The fields carry state between these
 * steps, so an instance holds one login at a time.
 */
package app.auth2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.velderen.app.HomeActivity;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.orangebuddies.iPay.NL.R;

import app.api.ApiService;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.UserProfile;
import app.util.AppGlobals;
import app.util.AppState;
import app.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginHelper {

    /**
     * Backend status such as SUCCESS, FAILURE or CONNECTION_TIME_OUT; null until the response
     * callback sets it.
     */
    String status;
    JSONObject response;
    Context context;
    AppDatabase session;
    private String message;
    /**
     * uniqueCode and registerKey start empty and are overwritten from the SUCCESS data.
     */
    String avatar, uniqueCode = "", registerKey = "";
    /**
     * Stays 0 when Saldo is missing or not a number.
     */
    Float balance = 0.0f;
    String email;
    String userName;
    String userId;
    /**
     * Fixed password used both for the basic auth headers and for the saved login.
     */
    String password = "111111";
    /**
     * Static, so the last dialog shown by any instance is the one handleLoginResponse dismisses.
     */
    public static ProgressDialog progressDialog;
    Activity activity;

    public GoogleLoginHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Expects params in the order name, avatar URL, email, account id; fewer than four throws
     * ArrayIndexOutOfBoundsException.
     */
    protected void runLogin(String... params) {

        this.userName = params[0];
        this.avatar = params[1];
        this.email = params[2];
        this.userId = params[3];
        status = requestLogin(userName,avatar,email,userId);
    }

    public String requestLogin(String userName,String avatarName,String email,String userid){

        // Reads the Wi-Fi IPv4 address, which WifiManager gives as an int with the first byte
        // lowest.
        WifiManager wm = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();

        // Each byte becomes one dotted part, lowest byte first: 0x0100A8C0 gives 192.168.0.1.
        String ipAddress = String.format("%d.%d.%d.%d",
                (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff),
                (ip >> 24 & 0xff));

        // The header is built from the Google email and the fixed password.
        String authHeader = CommonUtils.buildBasicAuthHeader(email,  password );
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key",  AppState.stagingKey));
        headers.add(new BasicNameValuePair("Authorization", authHeader));

        ArrayList<BasicNameValuePair> postBody = new ArrayList<>();

        String firstname = "";
        String lastname = " ";

        // Splits the display name on spaces: "a b c" gives a and b, "a" gives a and an empty last
        // name, and an all-space name splits to nothing, so the raw name is kept as first name. A
        // null name leaves first name empty and last name a single space.
        if(userName != null) {
            String[] name = userName.split(" ");

            if (name.length > 1) {
                firstname = name[0];
                lastname = name[1];
            }
            else if (name.length == 1) {
                firstname = name[0];
                lastname = "";
            }
            else
                firstname = userName;
        }
        postBody.add(new BasicNameValuePair("first_name",  firstname));
        postBody.add(new BasicNameValuePair("last_name",  lastname));
        postBody.add(new BasicNameValuePair("email",  email));
        postBody.add(new BasicNameValuePair("sourceid",  userid));
        postBody.add(new BasicNameValuePair("os",  "andriod"));
        postBody.add(new BasicNameValuePair("source",  "google"));
        postBody.add(new BasicNameValuePair("subpartner",  "38and"));
        postBody.add(new BasicNameValuePair("ip_address",  ipAddress));

        // The request runs asynchronously and handleLoginResponse runs from its callback; if
        // starting the call throws, it runs at once with status still unset, so its catch
        // dismisses the dialog and shows the generic error.
        try {
            new ApiService(activity).signInWithGoogle(new ResultListener() {
                @Override
                public void onResult(Object response) {

                    try {
                        // A body that is not JSON leaves status and message unchanged, and
                        // handleLoginResponse still runs.
                        GoogleLoginHelper.this.response = new JSONObject((String)response);
                        status = CommonUtils.getJsonString(GoogleLoginHelper.this.response, "status");
                        message = CommonUtils.getJsonString(GoogleLoginHelper.this.response, "message");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handleLoginResponse();
                }
            } ,authHeader, postBody);
        }catch (Exception e){
            CommonUtils.logException(e);
            handleLoginResponse();
        }
        return status;
    }

    protected void handleLoginResponse() {

        try {

            if (status.equalsIgnoreCase("SUCCESS")) {
                JSONArray dataArray = response.getJSONArray("data");

                // With several entries in data, the last one's values win, as each pass overwrites
                // the same fields.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
                    userName = obj.getString("userName");
                    obj.getString("dbPassword");
                    uniqueCode = obj.getString("uniqueCode");
                    userId = obj.getString("userid");
                    try {
                        // A missing or non-numeric Saldo sets the balance to 0 rather than failing
                        // the login.
                        balance = Float.parseFloat(obj.getString("Saldo"));
                    } catch (Exception e) {
                        balance = 0.0f;
                    }
                    avatar = obj.getString("Avatar");
                    // The placeholder image name becomes an empty avatar.
                    if (avatar.equals("no_photo.jpg"))
                        avatar = "";

                    registerKey = obj.getString("registerKey");
                    email = obj.getString("eMail");
                 }

                //save user and request profile here
                session = AppDatabase.getInstance(context);

                // First saved under the user name; after the profile arrives the login is saved
                // again under the email.
                session.saveLogin(userName, password);
                // The profile is fetched as this user
                AppGlobals.selectedTab = Integer.parseInt(userId);
                // Global authorization from user name and fixed password, set before the profile
                // request.
                AppGlobals.authorization = CommonUtils.buildBasicAuthHeader(userName, password);
                    // The stored user is built only once the profile arrives; a null profile shows
                    // the generic error and stops.
                    new ApiService(context).fetchUserProfile(new ResultListener() {//get user profile when login is success
                        @Override
                        public void onResult(Object object) {
                            UserProfile fetchedProfile = (UserProfile) object;
                            if (fetchedProfile == null) {
                                CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                                return;
                            }
                            fetchedProfile.setBalance(balance);
                            String location = fetchedProfile.location;

                            // An empty first name falls back to the account user name.
                            if (fetchedProfile.getFirstName().equalsIgnoreCase(""))
                                fetchedProfile.setFirstName(userName);
                            if (fetchedProfile.getLastName().equalsIgnoreCase(""))
                                fetchedProfile.setLastName("");

                            int dobSet = fetchedProfile.getDobSet();
                            // Combines the login data (user name, unique code, id, email, avatar,
                            // register key) with the fetched profile's details; "s", "", 0 and the
                            // final "" are fixed values passed to the constructor.
                            UserProfile user = new UserProfile(userName, uniqueCode,
                                    Integer.parseInt(userId), email,
                                    fetchedProfile.getFirstName(), fetchedProfile.getLastName(), "s",
                                    avatar, fetchedProfile.getGender(), fetchedProfile.getBalance(), true, registerKey,
                                    fetchedProfile.phone, fetchedProfile.dateOfBirth, fetchedProfile.houseNumber, fetchedProfile.suffix,
                                    fetchedProfile.street, fetchedProfile.city, fetchedProfile.postCode, "", 0,
                                    fetchedProfile.accountTitle, fetchedProfile.accountNumber, fetchedProfile.blockNotificationStart,
                                    fetchedProfile.blockNotificationTo, fetchedProfile.allowCashmail, fetchedProfile.allowTopOffers,
                                    fetchedProfile.monthlyAccountAllowed, fetchedProfile.profileBonus, "");

                            user.setDobSet(dobSet);
                            user.location = location;
                            user.setTestimonial(user.getTestimonial());

                            // Saves the login again, now under the email.
                            session.saveLogin(email, password);
                            session.saveUser(user);
                            session.setSignViaGoogle(true);
                            // Switches the global user id from the parsed string to the one held
                            // by the built user.
                            AppGlobals.selectedTab = user.getUserId();
                            AppGlobals.user = user;
                            AppGlobals.authorization = CommonUtils.buildBasicAuthHeader(user.getUserName(),
                                    password);
                            CommonUtils.sendUserTags(AppGlobals.user.getUserId(),
                                    AppGlobals.user.getGender(), AppGlobals.user.dateOfBirth,
                                    AppGlobals.user.postCode, AppGlobals.user.groupId,
                                    AppGlobals.user.lastPurchaseDate);
                            // Opens home and finishes the current activity, removing it from the
                            // back stack.
                            Intent intent = new Intent(context, HomeActivity.class);
                            session.saveLoginMedium("GoogleLogin");
                            activity.startActivity(intent);
                            activity.finish();

                        }
                    });

            } else if (status.equalsIgnoreCase("CONNECTION_TIME_OUT")) {
                //do nothing
            } else if (status.equalsIgnoreCase("FAILURE")) {
                // FAILURE shows the backend's own message.
                CommonUtils.showMessageDialog(activity, message);
            } else {
                // Any other status, including an empty one, shows the generic error.
                CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
            // The dialog is dismissed after every status branch; dismiss failures, such as a null
            // dialog, are only logged.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A null status or a missing key in data ends here, with the dialog dismissed and the
            // generic error shown.
            e.printStackTrace();
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    /**
     * Shows a non-cancelable spinner so the user cannot act while login runs, then starts it with
     * the given account fields.
     */
    public void startLogin(String... params) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(CommonUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        runLogin(params );
    }
}
