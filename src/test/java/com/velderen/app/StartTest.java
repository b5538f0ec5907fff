/*
 * Covers the way into the app: splash screen routing, registration, password sign-in, password
 * reset, and what happens on a restart, a lost connection or no network. Each test starts
 * SplashScreen with Robolectric and follows the screens it opens, typing with type and reading
 * views with text. The splash screen routes by state: a first launch goes to Registration, a
 * launch with the first-sign-in preference cleared goes to Login, and a stored user goes straight
 * to HomeActivity. openLogin, signIn and signInWithController are shared with the other test
 * classes, which start from a home screen signed in this way.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.auth.LoginTask;
import app.auth.RegistrationFlow;
import app.util.CommonUtils;

/** The start: splash, registration, sign-in, password reset and the way back in. */
public class StartTest extends AppTestBase {

    /**
     * Replaces the text of the EditText with the given id, which fires the field's text watchers
     * as typing would.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A launch after the first one opens the sign-in screen. */
    static Login openLogin() {
        // The first-sign-in preference, whose key includes the app name, is set to false so
        // SplashScreen routes to Login instead of Registration.
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(CommonUtils.getStringWithAppName(context, R.string.SP_IS_FIRST_SIGN_IN), false).apply();
        return follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), Login.class);
    }

    static HomeActivity signIn(String email, String password) {
        return signInWithController(email, password).get();
    }

    /**
     * Returns the controller rather than just the activity, so a test can re-create the home
     * screen.
     */
    static ActivityController<HomeActivity> signInWithController(String email, String password) {
        Login login = openLogin();
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_password, password);
        // The click signs in against the test server, and the home screen is then followed from
        // the login screen.
        login.findViewById(R.id.btn_login).performClick();
        return followWithController(login, HomeActivity.class);
    }

    @Test
    public void firstLaunchRegistersAndGoesHome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Registration registration = follow(splash, Registration.class);
        type(registration, R.id.et_register_email, "nieuw@example.nl");
        type(registration, R.id.et_register_password, "Sterk!Wachtwoord1");
        registration.findViewById(R.id.btn_register).performClick();
        // Registration goes back through SplashScreen, which then opens home for the new user.
        HomeActivity home = follow(follow(registration, SplashScreen.class), HomeActivity.class);
        assertNotNull(server.state.find("users", "eMail", "nieuw@example.nl"));
        assertEquals("nieuw@example.nl", ((TextView) home.findViewById(R.id.home_user_name)).getText().toString());
    }

    @Test
    public void aLostConnectionClosesTheRegistrationAndSignInDialogs() {
        Registration registration = follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), Registration.class);
        // Both screens are open before the server stops, so each request fails partway through the
        // flow.
        Login login = openLogin();
        server.stop();
        type(registration, R.id.et_register_email, "nieuw@example.nl");
        type(registration, R.id.et_register_password, "Sterk!Wachtwoord1");
        registration.findViewById(R.id.btn_register).performClick();
        // The progress dialogs are static fields of RegistrationFlow and LoginTask; each must
        // close once its request fails, and sign-in then shows the generic error.
        waitFor(() -> !RegistrationFlow.progressDialog.isShowing());
        type(login, R.id.et_login_email, "anna@example.nl");
        type(login, R.id.et_login_password, "geheim123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> !LoginTask.progressDialog.isShowing());
        assertEquals(CommonUtils.getStringWithAppName(login, R.string.SOMETHING_WENT_WRONG_MSG), dialogMessage());
    }

    @Test
    public void registrationRefusesAWeakPasswordAndATakenAddress() {
        Registration registration = follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), Registration.class);
        type(registration, R.id.et_register_email, "nieuw@example.nl");
        // "kort" has four characters, so the password check names the 8-character minimum.
        type(registration, R.id.et_register_password, "kort");
        registration.findViewById(R.id.btn_register).performClick();
        assertEquals("Your password needs: at least 8 characters", dialogMessage());
        type(registration, R.id.et_register_email, "anna@example.nl");
        type(registration, R.id.et_register_password, "Sterk!Wachtwoord1");
        registration.findViewById(R.id.btn_register).performClick();
        // A taken address is caught by the server, so the test waits for its dialog.
        waitFor(() -> dialogMessage().contains("already registered"));
    }

    @Test
    public void signInWithPasswordGoesHome() {
        HomeActivity home = signIn("anna@example.nl", "geheim123");
        assertEquals("Anna de Vries", ((TextView) home.findViewById(R.id.home_user_name)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Login login = openLogin();
        type(login, R.id.et_login_email, "anna@example.nl");
        type(login, R.id.et_login_password, "fout");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("The e-mail address or password is not correct.", dialogMessage());
        // A failed sign-in opens no next screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheRequest() {
        Login login = openLogin();
        login.findViewById(R.id.tv_forgot_password).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_forgot_email)).setText("anna@example.nl");
        // Confirming the dialog sends the address, and the server records exactly one request.
        tap(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(login.getString(R.string.PASSWORD_REQUEST_SENT), dialogMessage());
        assertEquals(1, server.state.list("passwordRequests").size());
    }

    @Test
    public void restartWithAStoredUserGoesStraightHome() {
        signIn("anna@example.nl", "geheim123");
        // Signing in stores the user, so a new splash screen opens home directly.
        follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), HomeActivity.class);
    }

    @Test
    public void aPasswordChangedElsewhereSignsOutToTheStart() {
        signIn("anna@example.nl", "geheim123");
        // Changing the stored password field on the server makes the stored sign-in fail: home
        // opens, finishes, and goes back through the splash screen to Login.
        server.state.find("users", "eMail", "anna@example.nl").addProperty("passwordMd5", "0");
        HomeActivity home = follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), HomeActivity.class);
        assertTrue(home.isFinishing());
        follow(follow(home, SplashScreen.class), Login.class);
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        signIn("anna@example.nl", "geheim123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash screen shows the no-internet dialog, and confirming
        // it closes the splash screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(CommonUtils.getStringWithAppName(splash, R.string.INTERNET_NOT_FOUND_MSG), dialogMessage());
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }
}
