/*
 * Thin wrapper that builds a fresh TwitterClient for every logout, login and tweet, passing the
 * stored activity and the optional SocialSettingsFragment callback. Both constructors relax
 * StrictMode for the calling thread and set the static activity. The last helper constructed
 * therefore decides which activity every instance uses.
 */
package app.auth2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.StrictMode;

import app.social.SocialSettingsFragment;
import app.twitter.TwitterClient;
import app.util.CommonUtils;

public final class TwitterHelper {

    static Activity activity;
    private String myMsg;
    public static ProgressDialog progressDialog;
    public static boolean isBusy = false;
    public SocialSettingsFragment callback;
    /**
     * Leaves callback null, so clients built by this instance get no fragment reference.
     */
    public TwitterHelper(Context context) {

        // permitAll lifts every StrictMode thread check, including network access, for the current
        // thread until another policy is set.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        activity = (Activity) context;
    }

    public TwitterHelper(Context context, SocialSettingsFragment reference) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);
        activity = (Activity) context;
        callback = reference;
    }

    /**
     * Returns a fixed message after logout; unlike login and postTweet, it does not catch
     * exceptions from the client.
     */
    public String logout()
    {
        TwitterClient twitter = new TwitterClient(activity, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET", callback);
        twitter.logout();
        return "U bent succesvol logout formulier twitter";
    }

    public void login(ProgressDialog dialog,String msg,String mode) {
        // myMsg holds the text of the most recent login or tweet.
        myMsg = msg;
        TwitterClient twitter = new TwitterClient(activity, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET", callback);
        try {
            twitter.login(dialog,myMsg,mode);
        }
        catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    public void postTweet(String msg,String mode) {
        myMsg = msg;
        TwitterClient twitter = new TwitterClient(activity, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET", callback);
        try {
            twitter.postTweet(myMsg,mode);
        }
        catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }
}
