/*
 * Collects the e-mail and password, checks that both are filled in, and hands them to LoginTask;
 * the social buttons are wired through the base class. The reset dialog starts from whatever is
 * typed in the e-mail field and passes the trimmed address to PasswordRecoveryTask. The register
 * link opens Registration and closes this screen.
 */
package com.velderen.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.orangebuddies.iPay.NL.R;

import app.auth.LoginTask;
import app.auth.PasswordRecoveryTask;
import app.util.CommonUtils;

/**
 * Sign-in with e-mail and password, or with Facebook or Google, with a link to reset the password
 * and one to register.
 */
public class Login extends SocialSignInActivity {

    private EditText emailView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(CommonUtils.getStringWithAppName(this, R.string.LOGIN_SCREEN_TITLE));
        emailView = findViewById(R.id.et_login_email);
        passwordView = findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(view -> login());
        joinSocialButtons(R.id.btn_login_facebook, R.id.btn_login_google);
        findViewById(R.id.tv_forgot_password).setOnClickListener(view -> askForPasswordReset());
        findViewById(R.id.tv_goto_register).setOnClickListener(view -> {
            startActivity(new Intent(this, Registration.class));
            // Finishing here takes this screen off the back stack, so Back from Registration does
            // not return to it; Registration does the same toward this screen.
            finish();
        });
    }

    private void login() {
        String email = emailView.getText().toString().trim();
        // The e-mail is trimmed but the password is taken as typed, so leading or trailing spaces
        // count as part of it.
        String password = passwordView.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this, R.string.FILL_EMAIL_PASSWORD_STRING));
            return;
        }
        // LoginTask gets this activity, the trimmed e-mail and the untrimmed password; no
        // reference to it is kept here.
        new LoginTask(this, email, password);
    }

    private void askForPasswordReset() {
        final EditText input = new EditText(this);
        input.setId(R.id.et_forgot_email);
        // The dialog starts with the raw, untrimmed text of the e-mail field; trimming happens
        // only when OK is pressed.
        input.setText(emailView.getText());
        new AlertDialog.Builder(this)
                .setTitle(CommonUtils.getStringWithAppName(this, R.string.FORGOT_PASSWORD_STRING))
                .setView(input)
                .setPositiveButton(CommonUtils.getStringWithAppName(this, R.string.OK_STRING), (dialog, which) -> {
                    String email = input.getText().toString().trim();
                    // An empty or all-blank address just closes the dialog without a request or a
                    // message.
                    if (!email.isEmpty()) {
                        new PasswordRecoveryTask(this, email);
                    }
                })
                .setNegativeButton(CommonUtils.getStringWithAppName(this, R.string.CANCEL_STRING), null)
                .show();
    }
}
