/*
 * Shows a screen where the user asks the server whether their registration has been confirmed.
 * onCreate binds the views, sets up the toolbar, stores a confirmation-phase flag in default
 * shared preferences and wires the check button. Each tap shows a blocking progress dialog and
 * starts an ApiService check, whose callback lands in handleResponse. On success the stored
 * signed-in user is updated, the flag is removed, RESULT_OK is set and a dialog closes the screen.
 * On failure the server's note is shown and the button stays available for another try.
 */
package com.velderen.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.orangebuddies.iPay.NL.R;

import app.api.ApiService;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.UserProfile;

import app.util.CommonUtils;

public class RegistrationConfirmation extends androidx.appcompat.app.AppCompatActivity {
    ProgressDialog progressDialog;
    Toolbar toolbar;
    TextView messageView;
    SharedPreferences prefs;
    Button checkButton;
    RelativeLayout logoContainer;

    private void bindClickListener() {
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runConfirmation();
            }
        });
    }

    private void runConfirmation() {
        // The dialog is created before the request starts, so the callback of this request finds
        // progressDialog set when it dismisses it.
        showProgressDialog();
        requestConfirmation();
    }

    private void bindViews() {
        // bindViews must run before setupToolbar, which uses toolbar and logoContainer.
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        messageView = (TextView) findViewById(R.id.tv_registration_conformation);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        checkButton = (Button) findViewById(R.id.check_for_conformation);
        logoContainer=(RelativeLayout) findViewById(R.id.logo_container);
    }

    private void requestConfirmation() {
        ApiService service = new ApiService(this);
        service.checkConfirmation(new ResultListener() {
            @Override
            public void onResult(Object result) {
                // The cast assumes checkConfirmation hands a UserProfile to the listener; any
                // other object throws ClassCastException here.
                handleResponse((UserProfile) result);
            }
        });
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // Back cannot dismiss this dialog while the request is pending; only handleResponse
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(CommonUtils.getStringWithAppName(this, R.string.PROCESSING_LOADING_STRING));
        progressDialog.show();
    }

    private void savePhaseFlag() {
        // This also assigns the prefs field that handleResponse later uses to remove the same key,
        // so it must run in onCreate before any check can finish.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean(
                CommonUtils.getStringWithAppName(this,
                        R.string.SP_IS_CONFORMATION_PHASE), true).apply();
    }

    private void setupToolbar() {
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
            }
            // The logo container is tinted only when the app-name string matches a fixed name,
            // ignoring case; any exception in this block is printed and onCreate carries on.
            if (CommonUtils.getStringWithAppName(this,R.string.app_name).equalsIgnoreCase("ipay.nl")){
               logoContainer.setBackgroundColor(CommonUtils.getContextColor(this, R.color.colorPrimary));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSuccessDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);

        builder.setTitle(CommonUtils.getStringWithAppName(this, R.string.app_name));
        builder.setMessage(CommonUtils.getStringWithAppName(this, R.string.ACCOUNT_REGISTRATION_STRING));
        // The dialog is not cancelable, so the only way out is the OK button, which finishes the
        // activity after RESULT_OK has been set.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton(CommonUtils.getStringWithAppName(this, R.string.OK_STRING), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                RegistrationConfirmation.this.finish();
            }
        });
        builder.create().show();
    }

    protected void handleResponse(UserProfile userProfile) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // FAILURE leaves the screen open with the server's note in messageView; any other status
        // shows a generic error dialog and also leaves the screen open.
        switch (userProfile.errorStatus) {
            case SUCCESS: {
                // Only balance, the date-of-birth flag and the testimonial are copied from the
                // response into the stored signed-in user; the rest of the stored profile is kept.
                AppDatabase accountDb = AppDatabase.getInstance(getApplicationContext());
                try {
                    UserProfile user = accountDb.getSignedUser();
                    user.setBalance(userProfile.getBalance());
                    user.setDobSet(userProfile.getDobSet());
                    user.setTestimonial(userProfile.getTestimonial());
                    accountDb.saveUser(user);
                    CommonUtils.sendUserTags(user.getUserId(), user.getGender(), user.dateOfBirth, user.postCode, user.groupId, user.lastPurchaseDate);
                    CommonUtils.throwNullPointer(user.getEmail(), user.getFullName(), user.getUserId(), user.getGender());
                } catch (Exception e) {
                    // Any exception from loading, saving, tagging or throwNullPointer is only
                    // printed, so the flag is still removed and success is still reported below.
                    e.printStackTrace();
                }
                // Removing the key ends the confirmation phase that savePhaseFlag began.
                prefs.edit().remove(CommonUtils.getStringWithAppName(this, R.string.SP_IS_CONFORMATION_PHASE)).apply();
                setResult(RESULT_OK);
                showSuccessDialog();
                break;
            }
            case FAILURE: {
                messageView.setText(userProfile.note);
                break;
            }
            default: {
                CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_confirmation);
        final String email = getIntent().getStringExtra("email");
        bindViews();
        setupToolbar();
        savePhaseFlag();
        bindClickListener();
    }
}
