package app.auth2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.b_2;
import com.orangebuddies.iPay.NL.R;

import app.util.CommonUtils;

public class GoogleSignInHelper{

    private static GoogleSignInHelper instance;
    private Activity activity;
    b_2 googleSignInClient;
    public static ProgressDialog progressDialog;

    private GoogleSignInHelper(Activity activity) {
        this.activity = activity;
        initClient();
    }

    public static GoogleSignInHelper getInstance(Activity activity) {

        if(instance == null)
            instance = new GoogleSignInHelper(activity);
        else
            instance.setActivity(activity);

        return instance;
    }

    public void release() {
    }

    private void handleSignInResult(b5.b_2<GoogleSignInAccount> completedTask) {
        dismissProgress();
        if(completedTask.b()) {

            GoogleSignInAccount acct = completedTask.a();
            String[] params = {acct.p(), acct.C() != null ? acct.C().toString() : "", acct.v(), acct.A()};
            new GoogleLoginHelper(activity, activity).startLogin(params);
        }
        else {
            CommonUtils.showAlertDialog(activity, CommonUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    private void initClient() {

        GoogleSignInOptions gso = new GoogleSignInOptions.a_2(GoogleSignInOptions.x)
                .b().a();
        googleSignInClient = com.google.android.gms.auth.api.signin.a_2.a(activity, gso);
    }

    public void dismissProgress(){
        try {
            if(progressDialog!= null && progressDialog.isShowing())
                progressDialog.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 10 is the request code used by startSignIn
        if (requestCode == 10) {
            b5.b_2<GoogleSignInAccount> task = z4.a_2.b.a(data);
            handleSignInResult(task);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public void startSignIn(ProgressDialog dialog) {

        Intent signInIntent = googleSignInClient.p();
        activity.startActivityForResult(signInIntent, 10);
    }
}
