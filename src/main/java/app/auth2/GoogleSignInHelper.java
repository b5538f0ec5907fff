/*
 * Runs the Google Sign-In flow for the current activity through one shared instance and hands a
 * successful account to GoogleLoginHelper. startSignIn launches the sign-in screen with request
 * code 10; the host activity must forward onActivityResult, which turns that result into a task
 * and passes it to handleSignInResult. On success the display name, photo URL, email and account
 * id go to GoogleLoginHelper.startLogin; on failure a generic alert appears.
 */
package app.auth2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.Task;
import com.orangebuddies.iPay.NL.R;

import app.util.CommonUtils;

public class GoogleSignInHelper{

    private static GoogleSignInHelper instance;
    private Activity activity;
    GoogleSignInClient googleSignInClient;
    public static ProgressDialog progressDialog;

    private GoogleSignInHelper(Activity activity) {
        this.activity = activity;
        initClient();
    }

    /**
     * Builds the helper and its sign-in client on first use; later calls only swap the activity,
     * and the client built for the first activity is kept.
     */
    public static GoogleSignInHelper getInstance(Activity activity) {

        if(instance == null)
            instance = new GoogleSignInHelper(activity);
        else
            instance.setActivity(activity);

        return instance;
    }

    public void release() {
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // The progress dialog is closed before the result is checked, on both paths.
        dismissProgress();
        if(completedTask.isSuccessful()) {

            GoogleSignInAccount acct = completedTask.getResult();
            // A missing photo URL is sent as an empty string; the order matches what runLogin
            // reads.
            String[] params = {acct.getDisplayName(), acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "", acct.getEmail(), acct.getId()};
            // The activity serves as both the context and the activity of the login helper.
            new GoogleLoginHelper(activity, activity).startLogin(params);
        }
        else {
            CommonUtils.showAlertDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    private void initClient() {

        // Adds the email scope to the default sign-in, since the backend login posts the email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void dismissProgress(){
        try {
            // Does nothing when no dialog is set or it is not showing; errors from dismiss are
            // only logged.
            if(progressDialog!= null && progressDialog.isShowing())
                progressDialog.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 10 is the request code used by startSignIn
        if (requestCode == 10) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public void startSignIn(ProgressDialog dialog) {

        // The result arrives in onActivityResult with request code 10.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, 10);
    }
}
