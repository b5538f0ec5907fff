package com.velderen.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.orangebuddies.iPay.NL.R;

import app.auth.RegistrationFlow;
import app.labels.AppLabels;
import app.util.AppGlobals;
import app.util.CommonUtils;

/**
 * Creates an account from an e-mail address and a password, with the choice to get offers by
 * e-mail, and links to the sign-in screen; or signs in with Facebook or Google.
 */
public class Registration extends SocialSignInActivity {

    private EditText emailView;
    private EditText passwordView;
    private CheckBox agreeToOfferView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setTitle(CommonUtils.getStringWithAppName(this, R.string.REGISTRATION_SCREEN_TITLE));
        emailView = findViewById(R.id.et_register_email);
        passwordView = findViewById(R.id.et_register_password);
        agreeToOfferView = findViewById(R.id.cb_agree_to_offer);
        findViewById(R.id.btn_register).setOnClickListener(view -> register());
        joinSocialButtons(R.id.btn_register_facebook, R.id.btn_register_google);
        findViewById(R.id.tv_goto_login).setOnClickListener(view -> {
            startActivity(new Intent(this, Login.class));
            finish();
        });
    }

    private void register() {
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this, R.string.FILL_EMAIL_PASSWORD_STRING));
            return;
        }
        String rule = brokenPasswordRule(password);
        if (rule != null) {
            CommonUtils.showMessageDialog(this, AppGlobals.settings.passValidationTitle + " " + rule);
            return;
        }
        new RegistrationFlow(this, email, password, agreeToOfferView.isChecked() ? 1 : 0);
    }

    /** The label of the first password rule that the password breaks, or null. */
    String brokenPasswordRule(String password) {
        AppLabels labels = AppGlobals.settings;
        if (labels == null) {
            return null;
        }
        if (password.length() < 8) {
            return labels.getPassLengthError();
        } else if (!password.matches(".*[0-9].*")) {
            return labels.getPassNumbersError();
        } else if (!password.matches(".*[^A-Za-z0-9].*")) {
            return labels.getPassSpecialError();
        } else if (!password.matches(".*[a-z].*")) {
            return labels.getPassLowercaseError();
        } else if (!password.matches(".*[A-Z].*")) {
            return labels.getPassUppercaseError();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account confirmation screen (request 13) reports RESULT_OK once the account is
        // confirmed: the user then starts at the splash screen, signed in.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
        }
    }
}
