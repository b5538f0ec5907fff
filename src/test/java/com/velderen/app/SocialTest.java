/*
 * Tests sign-in extras and social features, checking what the app shows against what the test
 * server stored: users, tokens, posts, tweets and push tags. Facebook and Google pages are started
 * for a result; answer waits for such a request, consumes it and sends back RESULT_OK with the
 * Intent a Service lambda builds, using FacebookSignInStandIn or GoogleSignInStandIn. Twitter
 * linking and sharing finish on the click alone. The static Facebook access token is cleared
 * before each test so no test starts signed in, and tests then follow the app to its next screen.
 */
package com.velderen.app;

import static com.velderen.app.StartTest.text;
import static com.velderen.app.StartTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.FacebookSignInStandIn;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.orangebuddies.iPay.NL.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

import app.util.CommonUtils;
import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;
import deals.DealsListFragment;

/** Sign-in extras and social: confirmation, Facebook and Google sign-in, social settings, push tags. */
public class SocialTest extends AppTestBase {

    /** The outside service's page the app opened for a result. */
    interface Service {
        /**
         * Builds the result Intent from the request the app sent, so the answer can depend on what
         * the request carried; any exception passes through answer to the test.
         */
        Intent answer(Intent request) throws Exception;
    }

    /**
     * Facebook's current token is static and outlives a single test, so it is cleared first to
     * keep tests independent.
     */
    @Before
    public void signedOutOfFacebook() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Waits for the activity to open an outside service's page, then hands back its result. */
    static void answer(Activity from, Service service) throws Exception {
        // Waits until the activity has started something for a result.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // A start for a result also lands in the plain started-activity queue, so that entry is
        // dropped too; otherwise a later read of the next started activity would see the service
        // page instead of the next screen.
        shadowOf(from).getNextStartedActivity();
        // The result goes back with RESULT_OK together with the request's own Intent, as
        // onActivityResult would receive it.
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, service.answer(request.intent));
    }

    /**
     * Reads a TextView's text on the home screen, used for the social settings labels.
     */
    static String settingsText(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void registrationWaitsUntilTheServerConfirmsTheAccount() {
        // With confirmRegistrations set, the server keeps a new account unconfirmed until the test
        // marks it.
        server.state.data.addProperty("confirmRegistrations", true);
        Registration registration = follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), Registration.class);
        type(registration, R.id.et_register_email, "nieuw@example.nl");
        type(registration, R.id.et_register_password, "Sterk!Wachtwoord1");
        registration.findViewById(R.id.btn_register).performClick();
        RegistrationConfirmation confirmation = follow(registration, RegistrationConfirmation.class);
        confirmation.findViewById(R.id.check_for_conformation).performClick();
        // The first check comes back unconfirmed.
        waitFor(() -> text(confirmation, R.id.tv_registration_conformation).startsWith("Your account is not confirmed yet"));
        // Marking the user confirmed on the server makes the second check pass.
        server.state.find("users", "eMail", "nieuw@example.nl").addProperty("confirmed", true);
        confirmation.findViewById(R.id.check_for_conformation).performClick();
        assertEquals(CommonUtils.getStringWithAppName(confirmation, R.string.ACCOUNT_REGISTRATION_STRING), dialogMessage());
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The confirmation screen's result code is handed back to the registration by hand, with
        // no data, so registration moves on to the splash screen and then to home.
        shadowOf(registration).receiveResult(confirmation.getIntent(), shadowOf(confirmation).getResultCode(), null);
        HomeActivity home = follow(follow(registration, SplashScreen.class), HomeActivity.class);
        assertEquals("nieuw@example.nl", text(home, R.id.home_user_name));
    }

    @Test
    public void facebookSignInCreatesTheUserAndGoesHome() throws Exception {
        Login login = StartTest.openLogin();
        login.findViewById(R.id.btn_login_facebook).performClick();
        // Signing in with Facebook id 10001 creates a user, Jan Jansen, and stores that id on the
        // account.
        answer(login, request -> FacebookSignInStandIn.signIn(request, "10001"));
        HomeActivity home = follow(login, HomeActivity.class);
        assertEquals("Jan Jansen", text(home, R.id.home_user_name));
        assertEquals("10001", server.state.find("users", "eMail", "jan@example.nl").get("facebookId").getAsString());
        // Signing out (SplashScreen's logout extra) signs out of Facebook too.
        Robolectric.buildActivity(HomeActivity.class, new Intent(home, HomeActivity.class).putExtra("logout", true)).create();
        // Sign-out is complete when both the local token and the server's Facebook tokens are
        // gone.
        waitFor(() -> AccessToken.getCurrentAccessToken() == null && server.state.list("facebookTokens").size() == 0);
    }

    @Test
    public void aRefusedFacebookSignInShowsWhyAndSignsOutOfFacebook() throws Exception {
        Login login = StartTest.openLogin();
        login.findViewById(R.id.btn_login_facebook).performClick();
        // The e-mail address for id 10002 is already registered, so sign-in is refused with the
        // server's message, Facebook is signed out and no screen opens.
        answer(login, request -> FacebookSignInStandIn.signIn(request, "10002"));
        assertEquals("This e-mail address is already registered: sign in with your password.", dialogMessage());
        waitFor(() -> AccessToken.getCurrentAccessToken() == null && server.state.list("facebookTokens").size() == 0);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void googleSignInCreatesTheUserAndGoesHome() throws Exception {
        // Google sign-in starts from the registration screen; answered with an account id, name
        // and e-mail, it creates that user and stores its googleId.
        Registration registration = follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), Registration.class);
        registration.findViewById(R.id.btn_register_google).performClick();
        answer(registration, request -> GoogleSignInStandIn.signIn("g-30001", "Piet Pieters", "piet@example.nl"));
        HomeActivity home = follow(registration, HomeActivity.class);
        assertEquals("Piet Pieters", text(home, R.id.home_user_name));
        assertEquals("g-30001", server.state.find("users", "eMail", "piet@example.nl").get("googleId").getAsString());
    }

    @Test
    public void aDealIsSharedToFacebookAndTwitterFromItsDetail() throws Exception {
        // The Robolectric application is granted INTERNET before sharing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        DealsTest.open(home, R.id.nav_deals);
        // The first tip deal opens its HomeDetailActivity, which holds the share buttons.
        DealsTest.rows(DealsTest.page(home, DealsListFragment.class, "deal_type", "tip").getView()
                .findViewById(R.id.rv_fragment_deal_new_refreshable_list)).get(0).performClick();
        HomeDetailActivity detail = follow(home, HomeDetailActivity.class);
        detail.findViewById(R.id.home_fab_share_facebook).performClick();
        // Sharing to Facebook goes through a result page just as sign-in does, and the server's
        // first Facebook post must carry the shop link.
        answer(detail, request -> FacebookSignInStandIn.share(request, "10002"));
        assertEquals(CommonUtils.getStringWithAppName(detail, R.string.DEAL_SHARED_VIA_FACEBOOK_STRING), dialogMessage());
        JsonObject post = server.state.list("facebookPosts").get(0).getAsJsonObject();
        assertEquals("https://www.shop.example/u/20005/store/zalando.php", post.get("link").getAsString());

        // Twitter sharing needs no outside page: the click alone leads to the success dialog, and
        // the tweet's text ends with a line break and the same link.
        detail.findViewById(R.id.home_fab_share_twitter).performClick();
        assertEquals(CommonUtils.getStringWithAppName(detail, R.string.DEAL_SHARED_VIA_TWITTER_STRING), dialogMessage());
        assertTrue(server.state.list("tweets").get(0).getAsJsonObject().get("text").getAsString()
                .endsWith("\nhttps://www.shop.example/u/20005/store/zalando.php"));
    }

    @Test
    public void socialSettingsLinkAndUnlinkFacebookAndTwitter() throws Exception {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        // Social settings is opened as the drawer's menu item would open it, and the test then
        // waits for its layout to appear.
        home.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.home_navigation))
                .getMenu().findItem(R.id.nav_social_settings));
        waitFor(() -> home.findViewById(R.id.social_settings_facebooklayout) != null);
        home.findViewById(R.id.social_settings_facebooklayout).performClick();
        // Linking Facebook goes through a result page, and the row then shows the linked account's
        // name.
        answer(home, request -> FacebookSignInStandIn.signIn(request, "10002"));
        waitFor(() -> settingsText(home, R.id.social_settings_facebooklayout_name).equals("Anna de Vries"));
        // Unlinking clears the token and the server's Facebook tokens and puts the link label
        // back.
        home.findViewById(R.id.social_settings_facebooklayout_logout).performClick();
        waitFor(() -> AccessToken.getCurrentAccessToken() == null && server.state.list("facebookTokens").size() == 0);
        assertEquals(CommonUtils.getStringWithAppName(home, R.string.LINK_FACEBOOK_LABEL_STRING), settingsText(home, R.id.social_settings_facebooklayout_name));

        // Linking Twitter completes on the click and stores one token; unlinking removes it and
        // restores the label.
        home.findViewById(R.id.social_settings_twitterLayout).performClick();
        assertEquals("annadevries", settingsText(home, R.id.social_settings_twitterlayout_name));
        assertEquals(1, server.state.list("twitterTokens").size());
        home.findViewById(R.id.social_settings_twitterlayout_logout).performClick();
        assertEquals(CommonUtils.getStringWithAppName(home, R.string.LINK_TWITTER_LABEL_STRING), settingsText(home, R.id.social_settings_twitterlayout_name));
        assertEquals(0, server.state.list("twitterTokens").size());
    }

    @Test
    public void signingInSendsTheUsersPushTags() {
        // User 1 is the account signed in below; its post code is set before sign-in so that it is
        // sent with the tags.
        JsonObject anna = server.state.user(1);
        anna.addProperty("postCode", "1234XY");
        StartTest.signIn("anna@example.nl", "geheim123");
        Map<String, String> tags = OneSignal.getTags();
        assertEquals("1", tags.get("userID"));
        assertEquals("1234XY", tags.get("PostCode"));
        // Age is the whole number of years between the date the test names and today, computed
        // with Period so it stays correct on any day the test runs.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 3, 14), LocalDate.now()).getYears()), tags.get("Age"));
    }
}
