// Stand-in for the Twitter client, whose service can't be had: only the members the app calls.
// It talks to the stand-in server's /twitter endpoints (at the app's base URL) in place of
// Twitter's API: an authorization gives the token of the Twitter account signed in there, a tweet
// is stored with that account. The token is kept in the app's preferences.
package app.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orangebuddies.iPay.NL.R;

import app.auth2.TwitterHelper;
import app.callback.ApiUrls;
import app.database.AppDatabase;
import app.social.SocialSettingsFragment;
import app.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class TwitterClient {

    private static final String TOKEN_PREF = "twitter_oauth_token";

    private final Activity activity;
    private final String consumerKey;
    private final SocialSettingsFragment callback;

    public TwitterClient(Activity activity, String consumerKey, String consumerSecret, SocialSettingsFragment callback) {
        this.activity = activity;
        this.consumerKey = consumerKey;
        this.callback = callback;
    }

    /** Signs in to Twitter when not signed in, then tweets message (when not empty) and shows mode. */
    public void login(ProgressDialog progressDialog, String message, String mode) {
        try {
            String token = preferences().getString(TOKEN_PREF, null);
            if (token == null) {
                JSONObject access = post("oauth/access_token", "oauth_consumer_key", consumerKey);
                token = access.getString("oauth_token");
                preferences().edit().putString(TOKEN_PREF, token).apply();
                String name = access.getString("screen_name");
                AppDatabase.getInstance(activity).saveTwitterUsername(name);
                if (callback != null && callback.twitterNameText != null) {
                    callback.twitterNameText.setText(name);
                    callback.twitterLogoutText.setText(CommonUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_OUT_STRING));
                }
            }
            if (message != null && !message.isEmpty()) {
                post("statuses/update", "oauth_token", token, "status", message);
            }
            if (mode != null && !mode.isEmpty()) {
                CommonUtils.showMessageDialog(activity, mode);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            CommonUtils.showMessageDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
        } finally {
            TwitterHelper.isBusy = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void postTweet(String message, String mode) {
        login(null, message, mode);
    }

    /** Gives up the token at Twitter and forgets it. */
    public void logout() {
        String token = preferences().getString(TOKEN_PREF, null);
        preferences().edit().remove(TOKEN_PREF).apply();
        if (token != null) {
            try {
                post("oauth/invalidate_token", "oauth_token", token);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** A form POST to the stand-in's Twitter endpoint; the JSON answer, or an IOException. */
    private static JSONObject post(String path, String... namesAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        ApiUrls.initUrls();
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.baseUrl + "/twitter/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            answer.write(buffer, 0, n);
        }
        JSONObject json = new JSONObject(answer.toString("UTF-8"));
        if (code >= 400 || json.has("errors")) {
            throw new IOException("Twitter answered " + code + ": " + json);
        }
        return json;
    }
}
