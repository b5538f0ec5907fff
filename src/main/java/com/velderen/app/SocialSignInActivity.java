package com.velderen.app;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.orangebuddies.iPay.NL.R;

import app.auth2.FacebookHelper;
import app.auth2.GoogleSignInHelper;
import app.util.CommonUtils;

/**
 * A start screen that also signs in with Facebook or Google: the sign-in results go to
 * FacebookHelper and GoogleSignInHelper, which then sign in at the server with that account.
 */
public abstract class SocialSignInActivity extends AppCompatActivity implements FacebookCallback<LoginResult> {

    /** Joins the screen's Facebook and Google buttons to their sign-in. */
    void joinSocialButtons(int facebookButton, int googleButton) {
        findViewById(facebookButton).setOnClickListener(view -> FacebookHelper.getInstance(this).logInToRead());
        findViewById(googleButton).setOnClickListener(view -> GoogleSignInHelper.getInstance(this).startSignIn(null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
        GoogleSignInHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        FacebookHelper.getInstance(this).onLoginSuccess(loginResult);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG));
    }
}
