/*
 * Runs at launch and decides which screen opens next. onCreate keeps any notification extras for a
 * HomeActivity intent, opens the account database, starts an IP lookup and requests a set of text
 * labels. The label callback calls navigateNext, which branches on whether a signed user exists, a
 * confirmation-phase preference, the user's active state, connectivity and the sign-in provider.
 * It then opens HomeActivity, Registration or Login, or shows a no-internet dialog. Password
 * accounts first pass through an IP-address sign-in, whose FAILURE status opens HomeActivity with
 * a logout extra.
 */
package com.velderen.app;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.karumi.dexter.Dexter;
import com.orangebuddies.iPay.NL.R;

import app.api.ApiService;
import app.api.IpAddressFetcher;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.StringPair;
import app.model.UserProfile;

import app.util.AppGlobals;
import app.util.CommonUtils;

import helper.PopupContentStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Built in onCreate with the three notification extras, which may be null, and started by
     * every path that goes straight home.
     */
    private Intent homeIntent;
    /**
     * Assigned only in navigateNext; it stays null when the confirmation-phase preference is true,
     * which routes to the Registration-or-Login branch.
     */
    private UserProfile currentUser;
    /**
     * Opened in onCreate before loadStrings, so navigateNext can read it when the label callback
     * arrives.
     */
    private AppDatabase accountDb;

    private String notificationType;
    private String notificationId;
    private String launchUrl;

    private void loadStrings() {
        try {
            ApiService apiService = new ApiService(this);
            // The label result is ignored; navigation goes on once the request reports back. If
            // starting the request throws, the exception is printed and navigateNext is not
            // reached from here.
            apiService.fetchLabels(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    navigateNext();
                }
            }, "'lbl_plus','lbl_review_store','lbl_store_access_restricted','lbl_order_card_go_back','lbl_agree_tacs','lbl_change_bank_checkInbox_msg'," +
                    "'lbl_upload_pdf_file','err_uploading_pdf_format','err_upload_pdf_file','err_upload_pdf_format','lbl_birthday_desc','set_dob_image_text'," +
                    "'lbl_dob_already_set','lbl_pass_validation_title','err_pass_validation_length','err_pass_validation_numbers','err_pass_validation_special'," +
                    "'err_pass_validation_lowercase','err_pass_validation_uppercase','lbl_giftcard_cannot_add_more_products_errMsg'");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends the IP address with the stored login and its basic-auth header. A "FAILURE" status opens
     * HomeActivity with logout=true. Any other status, or a response without a parsable status,
     * goes on to homeIntent.
     */
    private void loginWithIpAddress(String ipAddress) {
        ApiService apiService = new ApiService(this);
        AppDatabase accountDb = AppDatabase.getInstance(this);
        StringPair login = accountDb.getLogin();
        apiService.signIn(new ResultListener() {
            @Override
            public void onResult(Object result) {
                AppDatabase accountDb = AppDatabase.getInstance(SplashScreen.this);
                try {

                    JSONObject resObj = new JSONObject((String) result);
                    if (resObj.getString("status").equalsIgnoreCase("FAILURE")) {

                        Intent fireLogoutEvent = new Intent(SplashScreen.this, HomeActivity.class);
                        fireLogoutEvent.putExtra("logout", true);
                        startActivity(fireLogoutEvent);
                        finish();

                    } else {
                        startActivity(homeIntent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    startActivity(homeIntent);
                    finish();
                }

            }

        }, login.first, CommonUtils.buildBasicAuthHeader(login.first, login.second), ipAddress);
    }

    private void fetchIpAddressAndLogin() {

        // An IP address already held in AppGlobals is reused. Otherwise the fetcher's result is
        // used.
        String ipAddress = AppGlobals.ipAddress;
        if(ipAddress == null) {
            IpAddressFetcher addressFetcher = new IpAddressFetcher(this);
            addressFetcher.fetchIpAddress(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    String ipAddress = (String) result;
                    loginWithIpAddress(ipAddress);
                }
            });
        }else{
            loginWithIpAddress(ipAddress);
        }

    }

    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(CommonUtils.getStringWithAppName(this,R.string.app_name));
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(CommonUtils.getStringWithAppName(this,R.string.INTERNET_NOT_FOUND_MSG));
        // The sole button only finishes this activity, and the dialog is not cancelable, so launch
        // does not continue from here.
        builder.setPositiveButton(CommonUtils.getStringWithAppName(this,R.string.SIGN_OUT_STRING), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    private void syncData() {
        // Runs only when AppGlobals.selectedTab is non-zero, which navigateNext sets to the signed
        // user's id; the page-object request goes out with an empty list and its result is
        // dropped.
        if (AppGlobals.selectedTab != 0) {
            ApiService service = new ApiService(this);
            service.fetchPageObject(new ResultListener() {
                @Override
                public void onResult(Object result) {
                }
            }, new ArrayList<String>());
        }
    }

    private void showNotification() {
        // Tapping the notification reopens this splash screen; FLAG_IMMUTABLE keeps the wrapped
        // intent fixed.
        Intent intent = new Intent(SplashScreen.this, SplashScreen.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(SplashScreen.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .bigText(CommonUtils.getStringWithAppName(this,R.string.IPAD_NOTIFICATION_TEXT));

        String channelId = "splash_notifications";
        // Notification channels exist only from Android O; creating one with an id that already
        // exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    CommonUtils.getStringWithAppName(this, R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(SplashScreen.this, channelId);
        // The second setDefaults call replaces the first, so sound and lights are used but not the
        // vibration that DEFAULT_ALL includes.
        notificationBuilder.setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("ipay.nl")
                .setContentText(CommonUtils.getStringWithAppName(this,R.string.IPAD_NOTIFICATION_TEXT))
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent)
                .setStyle(style);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 1 means a later call replaces an earlier notification instead of adding
        // one.
        notificationManager.notify(1, notificationBuilder.build());
    }

    public void navigateNext() {

        PopupContentStore contentStore = new PopupContentStore(this);
        if (contentStore.hasSignedUser()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The literal key is read with default false, so normally the signed user's profile is
            // loaded. When it is true, currentUser is left unchanged and the flow falls to the
            // registration-or-login branch below.
            if (!prefs.getBoolean("isConformationPhase", false)) {
                currentUser = accountDb.getSignedUser();
                Log.d("loggedIn", currentUser.getUserId() + " and " + currentUser.getUserName());
                // selectedTab holds the user id, which later gates syncData.
                AppGlobals.selectedTab = currentUser.getUserId();
                AppGlobals.user = currentUser;
            }
            if (currentUser != null) {
                if (currentUser.isActive()) {
                    AppGlobals.selectedTab = currentUser.getUserId();
                    currentUser.getRegisterKey();
                    StringPair pair = accountDb.getLogin();
                    // The stored login pair becomes the basic-auth header kept in AppGlobals for
                    // later requests.
                    AppGlobals.authorization = CommonUtils.buildBasicAuthHeader(pair.first, pair.second);
                    if (NetworkUtil.isConnected2(this)) {
                        // Accounts signed in through either external provider skip the IP-address login
                        // and go straight home.
                        if (accountDb.isSignedViaFacebook() || accountDb.isSignedViaGoogle()) {
                            startActivity(homeIntent);
                            finish();
                        } else {
                            fetchIpAddressAndLogin();
                        }
                    } else {
                        // Without a connection only this dialog is shown, yet syncData below still
                        // runs.
                        showNoInternetDialog();
                    }
                    // Runs after whichever branch was taken, without waiting for the asynchronous
                    // IP login.
                    syncData();

                } else {

                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                    String key = CommonUtils.getStringWithAppName(this, R.string.SP_IS_FIRST_SIGN_IN);
                    // Default true: on the first pass the key is set to false and Registration
                    // opens; every later launch with an inactive user goes to Login.
                    boolean firstSignIn = sharedPrefs.getBoolean(key, true);
                    if (firstSignIn) {
                        sharedPrefs.edit().putBoolean(key, false).apply();
                        startActivity(new Intent(this, Registration.class));
                    } else {
                        startActivity(new Intent(this, Login.class));
                    }
                    finish();
                }
            } else {
                String key = CommonUtils.getStringWithAppName(this, R.string.SP_IS_FIRST_SIGN_IN);
                boolean firstSignIn = prefs.getBoolean(key, true);
                if (firstSignIn) {
                    prefs.edit().putBoolean(key, false).apply();
                    // Only this branch, with a signed user present but no profile loaded, posts
                    // the notification before opening Registration.
                    showNotification();
                    startActivity(new Intent(this, Registration.class));
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                finish();
            }
        } else {
            // With no signed user, the same first-sign-in rule opens Registration once and Login
            // afterwards.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String key = CommonUtils.getStringWithAppName(this, R.string.SP_IS_FIRST_SIGN_IN);
            boolean firstSignIn = prefs.getBoolean(key, true);
            if (firstSignIn) {
                prefs.edit().putBoolean(key, false).apply();
                startActivity(new Intent(this, Registration.class));
            } else {
                startActivity(new Intent(this, Login.class));
            }
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Log the key hash of each signing certificate
        try {
            // Logs a Base64 SHA digest of each signing certificate of a fixed package name; if the
            // package is absent or the algorithm is unavailable, nothing is logged and startup
            // continues.
            PackageInfo info = getPackageManager().getPackageInfo("com.velderen.MeinungsClub", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {

        }
        // Get Extra...
        Bundle extra = this.getIntent().getExtras();
        // Extras come from a launching notification; without them the three fields stay null and
        // are still copied into homeIntent.
        if(extra != null){
            notificationType = extra.getString("typeOf");
            notificationId = extra.getString("typeID");
            launchUrl = extra.getString("launchURl");

        }
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "1");
        bundle.putString("item_name", "APP OPENED");
        bundle.putString("content_type", "image");
        CommonUtils.getKeyHash(this);
        setContentView(R.layout.activity_splash_screen);
        PopupContentStore store = new PopupContentStore(this);
        Dexter.withContext(this);
        // homeIntent must be built and accountDb opened before loadStrings, because its callback
        // leads to navigateNext, which uses both.
        homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtra("typeOf", notificationType);
        homeIntent.putExtra("typeID", notificationId);
        homeIntent.putExtra("launchURl", launchUrl);
        accountDb = AppDatabase.getInstance(this);
        IpAddressFetcher ipAddressFetcher = new IpAddressFetcher(this);
        // The lookup's result is ignored here; fetchIpAddressAndLogin later reads
        // AppGlobals.ipAddress and fetches again when it is null.
        ipAddressFetcher.fetchIpAddress(new ResultListener() {
            @Override
            public void onResult(Object result) {

            }
        });
        loadStrings();
    }
}
