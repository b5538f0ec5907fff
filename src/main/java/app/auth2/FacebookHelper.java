/*
 * Drives Facebook login, profile lookup, logout and link sharing through one shared instance that
 * works on whichever activity it was last given. logInToRead or logInToPublish registers the
 * activity as login callback, then either opens the SDK login or, when a token already exists,
 * goes straight to requestProfile; onLoginSuccess also leads there. requestProfile asks the Graph
 * API for the user's basic fields and hands the parsed profile to FacebookLoginHelper, first
 * fetching the IP address if AppGlobals has none. The host activity must forward onActivityResult
 * so callbackManager can deliver results; share results come back to this class's own onSuccess,
 * onCancel and onError.
 */
package app.auth2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.internal.ServerProtocol;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.orangebuddies.iPay.NL.R;

import app.api.IpAddressFetcher;
import app.callback.ResultListener;
import app.util.AppGlobals;
import app.util.CommonUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookHelper implements FacebookCallback<Sharer.Result> {

    /**
     * Single shared helper; getInstance creates it once and afterwards only swaps the activity it
     * works on.
     */
    private static FacebookHelper instance;
    private Activity activity;
    private UserProfile userProfile;
    /**
     * Public and static so callers can set the dialog that requestProfile passes on to
     * FacebookLoginHelper; nothing in this class assigns it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Created by registerCallbacks on every login, or lazily by share; null until either runs,
     * which is why onActivityResult checks it.
     */
    private CallbackManager callbackManager;
    /**
     * Text shown after a successful share; null or empty shows nothing.
     */
    private String message;

    private FacebookHelper(Activity activity) {
        this.activity = activity;
        message = "";
    }

    private void requestProfile() {


        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        // Asks about the current token's own user; the callback runs when the response arrives,
        // after this method has returned.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object, as on a failed request, shows the generic error alert
                        // instead.
                        if (object != null) {
                            ServerProtocol.getDefaultAPIVersion();
                            userProfile = UserProfile.fromJson(object);
                            // With a known IP address the login helper starts at once; otherwise
                            // the address is fetched first and the helper starts from that
                            // callback, whatever the fetch returned.
                            if(AppGlobals.ipAddress!=null)
                                new FacebookLoginHelper(activity, progressDialog, userProfile);
                            else{
                                new IpAddressFetcher(activity).fetchIpAddress(new ResultListener() {
                                    @Override
                                    public void onResult(Object object) {
                                        new FacebookLoginHelper(activity, progressDialog, userProfile);
                                    }
                                });
                            }


                        }else
                            CommonUtils.showAlertDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                });

        Bundle parameters = new Bundle();
        // Limits the response to these five fields.
        parameters.putString("fields", "id,name,email,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * An instance built for an earlier activity keeps its callbackManager and message when pointed
     * at the new one.
     */
    public static FacebookHelper getInstance(Activity activity) {
        if (instance == null)
            instance = new FacebookHelper(activity);
        else
            instance.setActivity(activity);

        return instance;
    }

    private void registerCallbacks() {
        callbackManager = CallbackManager.Factory.create();
        // The activity itself must implement FacebookCallback<LoginResult>, or this cast throws
        // ClassCastException.
        LoginManager.getInstance().registerCallback(callbackManager, (FacebookCallback<LoginResult>) activity);
    }

    /**
     * Revokes the app's permissions with a DELETE on /me/permissions and clears the local login
     * only once that request completes, whatever its outcome.
     */
    public void logout() {
        if (AccessToken.getCurrentAccessToken() == null)
            return; // already logged out in this case

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }


    public void logInToPublish() {

        // Registered before login starts so the result reaching onActivityResult finds a callback
        // manager.
        registerCallbacks();

        // Without a token the SDK login screen opens; with one, the profile is requested directly.
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        } else {
            requestProfile();
        }
    }

    public void logInToRead() {

        registerCallbacks();

        if (AccessToken.getCurrentAccessToken() == null) {
            // Read login asks only for the public profile and email.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        } else {
            requestProfile();
        }
    }

    /**
     * The host activity must call this from its own onActivityResult; before any login or share
     * there is no manager and the call does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(Sharer.Result result) {

        // Shows the message only when it is non-empty and an activity is set.
        if (message != null && !message.equalsIgnoreCase("") && activity != null)
            CommonUtils.showAlertDialog(activity, message);
    }

    public void onLoginSuccess(LoginResult loginResult) {

        // The profile request reads the token the SDK now holds rather than the login result.
        requestProfile();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void share(String quote, String title, String description, String url, String pictureUrl) {

        // Builds link content from the url and quote and opens the share dialog.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(quote)
                .build();

        FacebookDialogBase shareDialog = new ShareDialog(activity);
        shareDialog.show(content);
        // The result arrives through onActivityResult, which feeds callbackManager
        if (callbackManager == null)
            callbackManager = CallbackManager.Factory.create();
        // Routes share success, cancel and error to the overrides in this class.
        shareDialog.registerCallback(callbackManager, this);
    }

    @Override
    public void onCancel() {
        // A cancelled share is reported with the same generic error alert as a failure.
        CommonUtils.showAlertDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
    }

    @Override
    public void onError(FacebookException error) {
        // Skips the alert when no activity is set.
        if(activity!= null)
            CommonUtils.showAlertDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
    }
}
