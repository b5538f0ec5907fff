/*
 * Runs the account and cash-out screens end to end under Robolectric against a test server. Each
 * test signs in user 1 and opens a drawer section or screen. It types and taps as a user would,
 * then checks the dialogs, the server's stored records and the local database. Most tests share
 * the static helpers for reading and typing text, opening the cash-out hub, confirming the
 * password dialog, filling a cart and picking dates. Many reads come after an idle of the main
 * looper or a waitFor condition, because the views and adapters they touch are built only after a
 * server reply or a pending layout.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.orangebuddies.iPay.NL.R;

import stubserver.StubState;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;
import java.io.FileOutputStream;

import app.account.BankAccountUpdateFragment;
import app.account.MasterCardUpdateFragment;
import app.adapters.PayoutPagerAdapter;
import app.balance.BalanceItem;
import app.database.AppDatabase;
import app.holder.GiftCardViewHolder;
import helper.PopupContentStore;
import app.ui.CashoutPasswordDialog;
import app.util.CommonUtils;

import com.velderen.left_menu.account.activities.CashbackDetail;
import com.velderen.left_menu.account.activities.CashoutCardActivity;
import com.velderen.left_menu.account.activities.CashoutGiftActivity;
import com.velderen.left_menu.account.activities.UpdateUserProfileActivity;
import com.velderen.left_menu.details.BirthdayCardFragment;
import com.velderen.left_menu.details.Order_Master_Card;
import com.velderen.left_menu.details.activities.MasterCardTermsAndConditions;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;
import com.velderen.left_menu.account.fragments.MasterCardActivity;
import com.velderen.left_menu.account.fragments.UpdateCashoutActivity;

/** Account and cash-out, each job from the drawer entry that opens it. */
public class AccountTest extends AppTestBase {

    /**
     * Works on edit fields too, since EditText is a TextView. A missing id or a view of another
     * type makes the cast or the call throw.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the field's whole text at once. It types no keys, so a key listener on the field
     * sees nothing.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The expected form of a balance amount: a null context and an empty currency type. The amount
     * is narrowed to float first, so 42.5 stays exact.
     */
    static String money(double amount) {
        return CommonUtils.formatCurrency(null, "", (float) amount, 3);
    }

    /**
     * The test server's record of user 1, the account every test signs in as. Properties set on it
     * change what the server answers next, as the tests that set Saldo, dob or Street show. Reads
     * of it after an action show what the app sent.
     */
    JsonObject anna() {
        return server.state.user(1);
    }


    /**
     * The four children are the options in a fixed order, as the screens the tests open from them
     * show: 0 is the bank payout (UpdateCashoutActivity), 1 is the card payout
     * (MasterCardActivity), and 2 is gifts and 3 gift cards (both CashoutCardGiftActivity, with
     * the carts CashoutGiftActivity and CashoutCardActivity).
     */
    static LinearLayout openCashout(HomeActivity home) {
        LinearLayout options = GamesTest.openSection(home, R.id.nav_cashout).findViewById(R.id.ll_cashout_options_container);
        // The count is awaited so that callers never index options the reply has not built yet.
        waitFor(() -> options.getChildCount() == 4);
        return options;
    }

    /** Types the password into the cash-out password dialog and presses OK. */
    static void confirmPassword(String password) {
        // Both checks are needed: the latest dialog can still be an earlier message, or the
        // password dialog can exist but not be showing yet.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CashoutPasswordDialog && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_cashout_pass_dailogue_password)).setText(password);
        // Clicks OK and returns at once. Each caller then asserts on the dialog that the result
        // brings up.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_cahsout_pass_dialogue).performClick();
    }

    /**
     * Resolves the resource through the same helper that FeaturedDealsAdapter uses for its label,
     * so an expected message is built the way the app builds it.
     */
    static String string(int id) {
        return CommonUtils.getStringWithAppName(RuntimeEnvironment.getApplication(), id);
    }

    /**
     * position counts children the list has laid out, not adapter positions; the two match only
     * while the list sits at its top. The wait makes sure that child exists before it is read.
     */
    static GiftCardViewHolder row(RecyclerView list, int position) {
        waitFor(() -> list.getChildCount() > position);
        return (GiftCardViewHolder) list.getChildViewHolder(list.getChildAt(position));
    }

    @Test
    public void balanceShowsRowsUploadsAnAvatarAndOpensARowsCashback() throws Exception {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View balance = GamesTest.openSection(home, R.id.nav_balance);
        ListView list = balance.findViewById(R.id.lv_fragment_balance_list);
        waitFor(() -> list.getAdapter() != null);
        // The starting Saldo is 42.5. The payout tests subtract from it: 25 leaves 17.5, 10 leaves
        // 32.5 and 15.95 leaves 26.55.
        assertEquals(money(42.5), text(balance, R.id.txt_fragment_balance_totalbalance));
        // Row 1 is the shop cash-back row. Clicking it opens CashbackDetail, which lists two
        // entries for this user.
        assertEquals("Cash-back from shops", ((BalanceItem) list.getAdapter().getItem(1)).title);
        // With a null view, performItemClick passes position 1 and id 1 straight to the list's
        // item-click listener.
        list.performItemClick(null, 1, 1);
        CashbackDetail detail = follow(home, CashbackDetail.class);
        ListView rows = detail.findViewById(R.id.lv_activity_cashback_detail_list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());

        // The change-picture text opens a chooser, and its positive button is pressed. The picked
        // image's result is then handed to the fragment directly.
        balance.findViewById(R.id.txt_fragment_balance_imagechange).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Writes a real 40 by 60 PNG into the cache, so the Uri given to the fragment points to a
        // file it can decode.
        File picture = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        // Delivers request code 11, RESULT_OK and the file's Uri to the fragment in home_content,
        // the way a finished picker reports back.
        fragment.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is done once the server's Avatar starts with "avatars/". The next wait then
        // requires the local user's avatar to match that same value.
        waitFor(() -> anna().get("Avatar").getAsString().startsWith("avatars/"));
        waitFor(() -> anna().get("Avatar").getAsString().equals(AppDatabase.getInstance(home).getSignedUser().getAvatar()));
    }

    @Test
    public void cashoutHubListsTheOptionsWithTheirLimitsAndOpensOnlyAboveTheLimit() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        LinearLayout options = openCashout(home);
        View bank = options.getChildAt(0);
        assertEquals("To your bank account", text(bank, R.id.tv_item_cashout_options_title));
        // The bank option's limit reads "From € " followed by 10, formatted with two decimals in
        // the home screen's style.
        assertEquals("From € " + CommonUtils.formatCurrency(home, "", 10f, 2), text(bank, R.id.tv_item_cashout_options_limit));
        assertEquals("Choose how to cash out", StartTest.text(home, R.id.txt_cashout_title_total_options));
        assertEquals(money(42.5), StartTest.text(home, R.id.txt_cashout_total_saldo));
        // At a Saldo of 42.5, option 1 opens MasterCardActivity. The started intents are then
        // cleared, so later checks see only what follows.
        options.getChildAt(1).performClick();
        follow(home, MasterCardActivity.class);
        shadowOf(home).clearNextStartedActivities();

        // The hub is reopened so it reads the lowered Saldo of 17. Option 3 then starts nothing
        // while option 2 still opens, so the gift cards need more than 17 and the gifts at most
        // 17.
        anna().addProperty("Saldo", 17);
        options = openCashout(home);
        options.getChildAt(3).performClick();
        // After the clear, null means that clicking option 3 started no activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        options.getChildAt(2).performClick();
        assertEquals(CashoutCardGiftActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bankCashoutPaysOutAfterThePasswordAndLowersTheBalance() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        openCashout(home).getChildAt(0).performClick();
        UpdateCashoutActivity cashout = follow(home, UpdateCashoutActivity.class);
        // The IBAN field is filled in from the account stored on the server.
        assertEquals("NL91ABNA0417164300", text(cashout.findViewById(android.R.id.content), R.id.et_fragment_update_cashout_iban));
        type(cashout.findViewById(android.R.id.content), R.id.et_fragment_update_cashout_city, "Utrecht");
        ((Spinner) cashout.findViewById(R.id.sp_fragment_update_cashout_amount)).setSelection(1);
        cashout.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        confirmPassword("geheim123");
        assertEquals("Your payout of € 25.00 is on its way.", dialogMessage());
        assertEquals(17.5, anna().get("Saldo").getAsDouble(), 0.001);
        // The payout made here is found by cashoutid 502. The list already holds one payout before
        // any test makes one, as the refusal test's count of 1 shows.
        JsonObject payout = server.state.find("cashoutPayouts", "cashoutid", 502);
        assertEquals("bank", payout.get("method").getAsString());
        assertEquals("A. de Vries", payout.get("name").getAsString());
        GamesTest.openSection(home, R.id.nav_balance);
        // The header balance is compared with formatAmount(17.5), not money(). The wait covers the
        // balance section loading it again.
        waitFor(() -> StartTest.text(home, R.id.home_user_balance).equals(CommonUtils.formatAmount(17.5)));
    }

    @Test
    public void bankCashoutChecksTheIbanTheBalanceAndThePassword() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        LinearLayout options = openCashout(home);
        // Only the locally stored saldo is set, to 30, after the hub has loaded. The server's
        // record keeps its own value.
        AppDatabase.getInstance(home).updateSaldo(30);
        options.getChildAt(0).performClick();
        UpdateCashoutActivity cashout = follow(home, UpdateCashoutActivity.class);
        View form = cashout.findViewById(android.R.id.content);
        Spinner amount = form.findViewById(R.id.sp_fragment_update_cashout_amount);
        type(form, R.id.et_fragment_update_cashout_city, "Utrecht");
        // Differs from the stored IBAN only in its last digit. It is refused as an error on the
        // field itself, with no dialog.
        type(form, R.id.et_fragment_update_cashout_iban, "NL91ABNA0417164301");
        form.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        assertEquals(string(R.string.INVALID_ACCOUNT_NUMBER_STRING), ((EditText) form.findViewById(R.id.et_fragment_update_cashout_iban)).getError().toString());
        type(form, R.id.et_fragment_update_cashout_iban, "NL91ABNA0417164300");
        // Entry 2 is refused with the minimum-cash dialog. Entry 0 passes the form and reaches the
        // password dialog.
        amount.setSelection(2);
        form.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        assertEquals(string(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING), dialogMessage());
        amount.setSelection(0);
        form.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        // A wrong password ends at the wrong-password message. The payouts list still holds only
        // the one entry it had before the test.
        confirmPassword("verkeerd");
        assertEquals(string(R.string.err_wrong_current_password), dialogMessage());
        assertEquals(1, server.state.list("cashoutPayouts").size());
    }

    @Test
    public void mastercardNumberOrderWithTermsAndCashout() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        ViewPager pager = GamesTest.openSection(home, R.id.nav_bank_details).findViewById(R.id.pager_fragment_update_bank_detail);
        // Page 1 of the bank-details pager is the card-number form. Idling the looper lets the
        // pager build that page's view before getView reads it.
        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The test needs getItem to return the fragment the pager already shows, because a newly
        // made fragment would have no view.
        View card = ((PayoutPagerAdapter) pager.getAdapter()).getItem(1).getView();
        type(card, R.id.et_fragment_update_master_card_number, "12345");
        card.findViewById(R.id.btn_fragment_master_card_submit).performClick();
        // Five digits are refused with the invalid-number dialog. The nine digits typed next are
        // accepted and saved on the server.
        assertEquals(string(R.string.INVALID_ACCOUNT_NUMBER_STRING), dialogMessage());
        type(card, R.id.et_fragment_update_master_card_number, "123456789");
        card.findViewById(R.id.btn_fragment_master_card_submit).performClick();
        waitFor(() -> anna().has("masterCardNumber"));
        assertEquals("123456789", anna().get("masterCardNumber").getAsString());

        // The apply button leads to the order screen, Order_Master_Card.
        card.findViewById(R.id.btn_fragment_master_card_apply).performClick();
        // A tapped phone is in touch mode, where a screen opens with no focused view unless its
        // layout asks for one.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Order_Master_Card order = follow(home, Order_Master_Card.class);
        // The date of birth, tapped before any field was touched, opens its picker. The host's
        // activity reports focus only as set: it is set to what the window holds.
        shadowOf(order).setCurrentFocus(order.getWindow().getDecorView().findFocus());
        // With the focus taken from the window, the date field's click opens its picker. The
        // picker is dismissed without a date being picked.
        order.findViewById(R.id.txt_activity_order_master_card_dob).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // The street comes filled in from the user's profile.
        assertEquals("Oudegracht", StartTest.text(order, R.id.et_activity_order_master_card_street));
        StartTest.type(order, R.id.et_activity_order_master_card_email, "anna@example.nl");
        StartTest.type(order, R.id.et_activity_order_master_card_name_on_card, "Anna de Vries");
        order.findViewById(R.id.btn_activity_order_master_card_submit).performClick();
        // With the terms box unticked, submit shows the license message and orders nothing.
        assertEquals(string(R.string.mastercard_agree_license_string), dialogMessage());
        order.findViewById(R.id.txt_mastercard_termsandcondition_activity_order_master_card_text).performClick();
        MasterCardTermsAndConditions terms = follow(order, MasterCardTermsAndConditions.class);
        WebView page = terms.findViewById(R.id.activity_master_card_terms_and_conditions_webview);
        // The terms page loads HTML with a base URL. The wait ends once any data has loaded, and
        // that data must hold the terms link.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("https://www.portal.example/voorwaarden"));
        ((CheckBox) order.findViewById(R.id.cb_mastercard_termsandcondition_activity_order_master_card)).setChecked(true);
        order.findViewById(R.id.btn_activity_order_master_card_submit).performClick();
        assertEquals("Your Mastercard has been ordered: it arrives within ten days.", dialogMessage());
        // Only one card order exists on the server, so index 0 is the order just made.
        assertEquals("Anna de Vries", server.state.list("cardOrders").get(0).getAsJsonObject().get("name_on_card").getAsString());

        openCashout(home).getChildAt(1).performClick();
        MasterCardActivity cashout = follow(home, MasterCardActivity.class);
        // The card cash-out screen fills in the number saved earlier, once the server has
        // answered, which is why the wait is needed.
        waitFor(() -> StartTest.text(cashout, R.id.et_fragment_master_card_number).equals("123456789"));
        cashout.findViewById(R.id.btn_fragment_master_card_submit).performClick();
        confirmPassword("geheim123");
        // This payout is 10, which takes the Saldo from 42.5 to 32.5.
        assertEquals("Your payout of € 10.00 is on its way.", dialogMessage());
        assertEquals("mastercard", server.state.find("cashoutPayouts", "cashoutid", 502).get("method").getAsString());
        assertEquals(32.5, anna().get("Saldo").getAsDouble(), 0.001);
    }

    /** Opens the cash-out option's products, puts the first in the cart and opens the cart once it lists it. */
    static <T extends Activity> T cartWithFirstProduct(HomeActivity home, int option, Class<T> cartScreen, int listId) {
        openCashout(home).getChildAt(option).performClick();
        CashoutCardGiftActivity products = follow(home, CashoutCardGiftActivity.class);
        // row waits until the first product has been laid out, then taps its cart icon.
        row(products.findViewById(R.id.rv_fragment_cashout_card_gift_list_recyclerview), 0).itemView.findViewById(R.id.cardious_image_cart).performClick();
        products.findViewById(R.id.btn_fragment_cashout_card_gift_list_ordre_button).performClick();
        // Followed from products, the screen that launches the cart, rather than from home.
        T cart = follow(products, cartScreen);
        // The list id is passed in because the two cart screens use different list ids.
        waitFor(() -> ((ListView) cart.findViewById(listId)).getAdapter() != null);
        return cart;
    }

    /** Confirms with the password: the generic error shows, and the screen's spinner is gone. */
    static void confirmedButRefused(Supplier<ProgressDialog> spinner) {
        confirmPassword("geheim123");
        assertEquals(string(R.string.SOMETHING_WENT_WRONG_MSG), dialogMessage());
        // The Supplier reads the screen's static dialog only once the error is up, so it sees the
        // dialog of this attempt.
        assertFalse(spinner.get().isShowing());
    }

    @Test
    public void aPayoutOrOrderReplyThatIsNoJsonShowsTheErrorAndClosesTheSpinner() {
        // Both routes answer with plain text instead of JSON. All four paths below meet a reply
        // that cannot be parsed.
        server.route("/cashout/payout", request -> "Bad Gateway");
        server.route("/cashout/order", request -> "Bad Gateway");
        // Stored on the server before sign-in, so the card screen opens already filled in and can
        // submit at once.
        anna().addProperty("masterCardNumber", "123456789");
        anna().addProperty("masterCardTitle", "Anna de Vries");
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");

        openCashout(home).getChildAt(0).performClick();
        UpdateCashoutActivity bank = follow(home, UpdateCashoutActivity.class);
        type(bank.findViewById(android.R.id.content), R.id.et_fragment_update_cashout_city, "Utrecht");
        // The default amount entry is used. With a city typed, the form passes its checks and
        // reaches the password dialog.
        bank.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        confirmedButRefused(() -> UpdateCashoutActivity.progressDialog);

        openCashout(home).getChildAt(1).performClick();
        MasterCardActivity card = follow(home, MasterCardActivity.class);
        waitFor(() -> StartTest.text(card, R.id.et_fragment_master_card_number).equals("123456789"));
        card.findViewById(R.id.btn_fragment_master_card_submit).performClick();
        confirmedButRefused(() -> MasterCardActivity.progressDialog);

        cartWithFirstProduct(home, 2, CashoutGiftActivity.class, R.id.lv_activity_cashout_gift_list)
                .findViewById(R.id.btn_activity_cashout_gift_order_list_button).performClick();
        confirmedButRefused(() -> CashoutGiftActivity.progressDialog);

        cartWithFirstProduct(home, 3, CashoutCardActivity.class, R.id.lv_activity_cashout_card_gift_list)
                .findViewById(R.id.btn_activity_cashout_card_gift_order_list_button).performClick();
        confirmedButRefused(() -> CashoutCardActivity.progressDialog);
    }

    @Test
    public void screensLeftBeforeTheServerAnswersKeepWhatWasSaved() {
        // With an empty dob the birthday screen shows its update button; the birthday test shows
        // that a stored date hides it.
        anna().addProperty("dob", "");
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        // Each latch is counted down only after another section has been opened, so each reply
        // arrives after its screen is gone.
        CountDownLatch bankUpdate = hold("/user/update");
        CountDownLatch cardNumber = hold("/account/mastercard");
        ViewPager pager = GamesTest.openSection(home, R.id.nav_bank_details).findViewById(R.id.pager_fragment_update_bank_detail);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View bank = ((PayoutPagerAdapter) pager.getAdapter()).getItem(0).getView();
        type(bank, R.id.et_fragment_update_cashout_name, "Anna de Vries");
        type(bank, R.id.et_fragment_update_cashout_city, "Amsterdam");
        bank.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        View card = ((PayoutPagerAdapter) pager.getAdapter()).getItem(1).getView();
        type(card, R.id.et_fragment_update_master_card_number, "123456789");
        card.findViewById(R.id.btn_fragment_master_card_submit).performClick();
        // The balance section replaces the bank-details pages while both requests are still
        // pending.
        GamesTest.openSection(home, R.id.nav_balance);
        bankUpdate.countDown();
        cardNumber.countDown();
        // Both static progress dialogs must close, and the city that was sent must reach the local
        // user, though neither fragment is shown any more.
        waitFor(() -> !BankAccountUpdateFragment.progressDialog.isShowing() && !MasterCardUpdateFragment.progressDialog.isShowing());
        assertEquals("Amsterdam", AppDatabase.getInstance(home).getSignedUser().location);

        CountDownLatch birthdayUpdate = hold("/account/dob");
        View birthday = GamesTest.openSection(home, R.id.nav_birthday);
        ((TextView) birthday.findViewById(R.id.txt_fragment_birthday_card_dob_edit_field)).setText("14-3-1990");
        birthday.findViewById(R.id.btn_fragment_birthday_card_update_account).performClick();
        GamesTest.openSection(home, R.id.nav_balance);
        birthdayUpdate.countDown();
        waitFor(() -> !BirthdayCardFragment.progressDialog.isShowing());
        // The birthday that was sent reaches the local user after its screen has been left.
        assertEquals("14-3-1990", AppDatabase.getInstance(home).getSignedUser().dateOfBirth);

        CountDownLatch years = hold("/cashout/years");
        ViewPager payouts = GamesTest.openSection(home, R.id.nav_payout_status).findViewById(R.id.pager_fragment_payout_status);
        // Page 2 is the yearly totals. Its progress container must reach GONE even though the
        // section was left before the reply.
        payouts.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View annual = ((PayoutPagerAdapter) payouts.getAdapter()).getItem(2).getView();
        GamesTest.openSection(home, R.id.nav_balance);
        years.countDown();
        waitFor(() -> annual.findViewById(R.id.fragment_payout_status_annual_detail_progress_container).getVisibility() == View.GONE);

        CountDownLatch tickets = hold("/help/tickets");
        GamesTest.openSection(home, R.id.nav_help);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The help screen's progress view is kept as a reference while it shows, so it can be
        // checked after the screen is left.
        View ticketProgress = home.findViewById(R.id.fragment_help_ticket_progress_container);
        GamesTest.openSection(home, R.id.nav_balance);
        tickets.countDown();
        waitFor(() -> ticketProgress.getVisibility() == View.GONE);
    }

    @Test
    public void datePickersOpenAsTheScreenRotatesStillFillTheirField() {
        anna().addProperty("dob", "");
        ActivityController<HomeActivity> home = StartTest.signInWithController("anna@example.nl", "geheim123");
        // The click opens the birthday picker. The activity is then recreated, as a rotation would
        // do, and the picker found afterwards must fill the new screen's field.
        GamesTest.openSection(home.get(), R.id.nav_birthday).findViewById(R.id.txt_fragment_birthday_card_dob_edit_field).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.recreate();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 2 shows as 3 in the field. The field is
        // day-month-year without leading zeros.
        picker.updateDate(1990, 2, 14);
        tap(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("14-3-1990", StartTest.text(home.get(), R.id.txt_fragment_birthday_card_dob_edit_field));

        // The pause start is picked three days ahead. The mailing field shows it month first,
        // unlike the birthday field.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 3);
        GamesTest.openSection(home.get(), R.id.nav_mailing_lists).findViewById(R.id.et_fragment_informed_by_email_from).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.recreate();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        tap(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals((from.get(Calendar.MONTH) + 1) + "-" + from.get(Calendar.DAY_OF_MONTH) + "-" + from.get(Calendar.YEAR), StartTest.text(home.get(), R.id.et_fragment_informed_by_email_from));
    }

    @Test
    public void giftOrderFromTheCartLowersTheBalance() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        CashoutGiftActivity cart = cartWithFirstProduct(home, 2, CashoutGiftActivity.class, R.id.lv_activity_cashout_gift_list);
        assertEquals(3, ((ListView) cart.findViewById(R.id.lv_activity_cashout_gift_list)).getAdapter().getCount());
        cart.findViewById(R.id.btn_activity_cashout_gift_order_list_button).performClick();
        confirmPassword("geheim123");
        // One order of 15.95 lowers the Saldo from 42.5 to 26.55.
        assertEquals("Thank you for your order of € 15.95.", dialogMessage());
        assertEquals(26.55, anna().get("Saldo").getAsDouble(), 0.001);
        // A new gift order is stored with the status "onverzonden".
        assertEquals("onverzonden", server.state.list("giftOrders").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void giftOrdersRefuseAnEmptyCartATotalOverTheBalanceAndMixedCardTypes() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        openCashout(home).getChildAt(2).performClick();
        CashoutCardGiftActivity gifts = follow(home, CashoutCardGiftActivity.class);
        RecyclerView list = gifts.findViewById(R.id.rv_fragment_cashout_card_gift_list_recyclerview);
        // The plus icon raises row 1's quantity before the product is added, so the cart total
        // goes over the balance.
        View cups = row(list, 1).itemView;
        cups.findViewById(R.id.cardious_image_positive).performClick();
        cups.findViewById(R.id.cardious_image_cart).performClick();
        gifts.findViewById(R.id.btn_fragment_cashout_card_gift_list_ordre_button).performClick();
        CashoutGiftActivity cart = follow(gifts, CashoutGiftActivity.class);
        waitFor(() -> ((ListView) cart.findViewById(R.id.lv_activity_cashout_gift_list)).getAdapter() != null);
        cart.findViewById(R.id.btn_activity_cashout_gift_order_list_button).performClick();
        assertEquals(string(R.string.CADEAUS_CASHOUT_AMOUNT_EXCEEDING_STRING), dialogMessage());
        // Tapping the same cart icon again takes the product out. The cart screen, still open,
        // then reports an empty cart.
        cups.findViewById(R.id.cardious_image_cart).performClick();
        cart.findViewById(R.id.btn_activity_cashout_gift_order_list_button).performClick();
        assertEquals(string(R.string.EMPTY_CART_ERROR_STRING), dialogMessage());

        openCashout(home).getChildAt(3).performClick();
        CashoutCardGiftActivity cards = follow(home, CashoutCardGiftActivity.class);
        RecyclerView cardList = cards.findViewById(R.id.rv_fragment_cashout_card_gift_list_recyclerview);
        // Adding row 1 after row 0 brings a toast. The static cardItems keeps only the first card,
        // and no order reaches the server.
        row(cardList, 0).itemView.findViewById(R.id.cardious_image_cart).performClick();
        row(cardList, 1).itemView.findViewById(R.id.cardious_image_cart).performClick();
        assertEquals("Only gift cards of one shop fit in one order.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CashoutCardGiftActivity.cardItems.size());
        assertEquals(0, server.state.list("giftOrders").size());
    }

    @Test
    public void payoutHistoryShowsBankPayoutsGiftOrdersAndYearlyTotals() {
        // A sent gift order of user 1 is added before sign-in, so the gift-orders page has a row
        // to show.
        JsonObject order = new JsonObject();
        order.addProperty("id", 7);
        order.addProperty("userid", 1);
        order.addProperty("status", "verzonden");
        order.addProperty("totalPrice", "15.95");
        order.addProperty("date_posted", "01-12-2026 10:00");
        server.state.list("giftOrders").add(order);
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        ViewPager pager = GamesTest.openSection(home, R.id.nav_payout_status).findViewById(R.id.pager_fragment_payout_status);
        PayoutPagerAdapter pages = (PayoutPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        // Each page is made current in turn, with the looper idled, so all three fragments have
        // views before they are read.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        ExpandableListView bank = pages.getItem(0).getView().findViewById(R.id.fragment_payout_status_detail_exlistview);
        waitFor(() -> bank.getExpandableListAdapter() != null);
        // Group 1 of the bank payouts has one child. Its date field shows the payout date from the
        // server's data.
        assertEquals(1, bank.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("15-06-2025", text(bank.getExpandableListAdapter().getChildView(1, 0, true, null, bank), R.id.txt_payment_status_child_layout_row_date));
        ExpandableListView giftOrders = pages.getItem(1).getView().findViewById(R.id.fragment_payout_status_detail_exlistview);
        waitFor(() -> giftOrders.getExpandableListAdapter() != null);
        // The gift order added above shows its id, 7, in group 1 of the second page.
        assertEquals("7", text(giftOrders.getExpandableListAdapter().getChildView(1, 0, true, null, giftOrders), R.id.txt_payment_status_child_layout_row_id));
        ListView years = pages.getItem(2).getView().findViewById(R.id.lv_fragment_payout_status_annual_detail);
        waitFor(() -> years.getAdapter() != null);
        // Row 1 of the yearly list is built by the adapter directly. Its amount reads a space and
        // a euro sign before formatAmount(25).
        View year = years.getAdapter().getView(1, null, years);
        assertEquals("2025", text(year, R.id.txt_payment_status_child_layout_row_date));
        assertEquals(" €" + CommonUtils.formatAmount(25), text(year, R.id.txt_payment_status_child_layout_row_amount));
    }

    @Test
    public void bankDetailsAreCheckedAndSaved() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        ViewPager pager = GamesTest.openSection(home, R.id.nav_bank_details).findViewById(R.id.pager_fragment_update_bank_detail);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View bank = ((PayoutPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals("NL91ABNA0417164300", text(bank, R.id.et_fragment_update_cashout_iban));
        // A two-letter name is refused with the account-name dialog.
        type(bank, R.id.et_fragment_update_cashout_name, "Al");
        bank.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        assertEquals(string(R.string.INVALID_ACCOUNT_NAME_STRING), dialogMessage());
        type(bank, R.id.et_fragment_update_cashout_name, "Anna de Vries");
        // This IBAN is refused. The same digits ending in 67 and typed with spaces pass and are
        // saved without the spaces, so spaces are removed before the check and the save.
        type(bank, R.id.et_fragment_update_cashout_iban, "NL20INGB0001234568");
        bank.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        assertEquals(string(R.string.INVALID_ACCOUNT_NUMBER_STRING), dialogMessage());
        type(bank, R.id.et_fragment_update_cashout_iban, "NL20 INGB 0001 2345 67");
        type(bank, R.id.et_fragment_update_cashout_city, "Amsterdam");
        bank.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        assertEquals("Your bank details have been saved.", dialogMessage());
        assertEquals("NL20INGB0001234567", anna().get("accountNumber").getAsString());
        assertEquals("Amsterdam", AppDatabase.getInstance(home).getSignedUser().location);
        // A second submit whose reply is no JSON is not taken for the first one's success.
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Only the second submit meets the plain-text reply, after the first has succeeded.
        server.route("/user/update", request -> "Bad Gateway");
        bank.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        assertEquals(string(R.string.SOMETHING_WENT_WRONG_MSG), dialogMessage());
    }

    @Test
    public void profileIsCheckedSavedAndItsFingerprintSwitchStored() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View profile = GamesTest.openSection(home, R.id.nav_profile);
        assertEquals("Oudegracht", text(profile, R.id.et_fragment_update_user_profile_street));
        // A four-digit mobile number is refused on the field with the length error.
        type(profile, R.id.et_fragment_update_user_profile_mobile, "0612");
        profile.findViewById(R.id.btn_fragment_update_user_profile_submit).performClick();
        assertEquals(string(R.string.PHONE_NUMBER_LENGTH_STRING), ((EditText) profile.findViewById(R.id.et_fragment_update_user_profile_mobile)).getError().toString());
        type(profile, R.id.et_fragment_update_user_profile_mobile, "0687654321");
        type(profile, R.id.et_fragment_update_user_profile_street, "Domplein");
        profile.findViewById(R.id.btn_fragment_update_user_profile_submit).performClick();
        assertEquals(string(R.string.ACCOUNT_UPDATE_STRING), dialogMessage());
        assertEquals("Domplein", anna().get("Street").getAsString());
        // The profile save sends the date of birth with zero-padded day and month, unlike the
        // birthday screen.
        assertEquals("14-03-1990", anna().get("dob").getAsString());
        assertEquals("0687654321", AppDatabase.getInstance(home).getSignedUser().phone);

        // Through the shadows, the device gets the fingerprint feature, detected hardware, one
        // enrolled print and the permission, so the switch can go on to a scan.
        ShadowFingerprintManager sensor = Shadow.extract(home.getSystemService(FingerprintManager.class));
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Switch touchId = profile.findViewById(R.id.switch_fragment_update_user_profile_touchid_label);
        // The switch is pressed and checked, then the shadow reports a successful scan. The stored
        // setting is read back only after that.
        touchId.setPressed(true);
        touchId.setChecked(true);
        sensor.authenticationSucceeds();
        assertTrue(new PopupContentStore(home).isTouchIdEnabled());
    }

    @Test
    public void anIncompleteProfileIsFilledInFromTheGiftCart() {
        // With an empty street, the cart's order button opens UpdateUserProfileActivity instead of
        // the password dialog.
        anna().addProperty("Street", "");
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        CashoutGiftActivity cart = cartWithFirstProduct(home, 2, CashoutGiftActivity.class, R.id.lv_activity_cashout_gift_list);
        cart.findViewById(R.id.btn_activity_cashout_gift_order_list_button).performClick();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        UpdateUserProfileActivity profile = follow(cart, UpdateUserProfileActivity.class);
        // The date of birth, tapped before any field in the touch mode of a tapped phone.
        shadowOf(profile).setCurrentFocus(profile.getWindow().getDecorView().findFocus());
        // The date field is tapped with no earlier focus. Its picker is left open, and the submit
        // below still saves the street.
        profile.findViewById(R.id.txt_fragment_update_user_profile_dob).performClick();
        StartTest.type(profile, R.id.et_fragment_update_user_profile_street, "Domplein");
        profile.findViewById(R.id.btn_fragment_update_user_profile_submit).performClick();
        assertEquals(string(R.string.ACCOUNT_UPDATE_STRING), dialogMessage());
        assertEquals("Domplein", anna().get("Street").getAsString());
        assertEquals("Domplein", AppDatabase.getInstance(home).getSignedUser().street);
    }

    @Test
    public void birthdayIsSetOnceAndKeptWhenTheScreenOpensAgain() {
        anna().addProperty("dob", "");
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View birthday = GamesTest.openSection(home, R.id.nav_birthday);
        assertEquals("Set your birthday", text(birthday, R.id.txt_img_fill_details));
        birthday.findViewById(R.id.btn_fragment_birthday_card_update_account).performClick();
        // Submitting before any date is picked shows the enter-date message.
        assertEquals(string(R.string.ENTER_DOB_STRING), dialogMessage());
        birthday.findViewById(R.id.txt_fragment_birthday_card_dob_edit_field).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 14);
        tap(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("14-3-1990", text(birthday, R.id.txt_fragment_birthday_card_dob_edit_field));
        birthday.findViewById(R.id.btn_fragment_birthday_card_update_account).performClick();
        assertEquals(string(R.string.ACCOUNT_UPDATE_STRING), dialogMessage());
        assertEquals("14-3-1990", anna().get("dob").getAsString());
        // Reopening the section with a date stored hides the update button, so this screen sets
        // the birthday only once.
        birthday = GamesTest.openSection(home, R.id.nav_birthday);
        assertEquals(View.GONE, birthday.findViewById(R.id.btn_fragment_birthday_card_update_account).getVisibility());
        assertEquals("14-3-1990", AppDatabase.getInstance(home).getSignedUser().dateOfBirth);
    }

    @Test
    public void questionnaireNeedsEveryAnswerAndSendsThem() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View questions = GamesTest.openSection(home, R.id.nav_questionnaire);
        ListView list = questions.findViewById(R.id.lv_fragment_extra_information_List);
        // Both questions must be answered: a submit before that shows the message.
        waitFor(() -> list.getChildCount() == 2);
        questions.findViewById(R.id.btn_fragment_extra_information_submit).performClick();
        assertEquals("Please Answer All Questions Before Submit", dialogMessage());
        ((Spinner) list.getChildAt(0).findViewById(R.id.options)).setSelection(2);
        ((Spinner) list.getChildAt(1).findViewById(R.id.options)).setSelection(1);
        // The idle lets the spinners' selection listeners run before the submit reads the answers.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        questions.findViewById(R.id.btn_fragment_extra_information_submit).performClick();
        assertEquals(string(R.string.ACCOUNT_UPDATE_STRING), dialogMessage());
        // Answers are sent as an object keyed by question id. Each holds the chosen option's
        // value, not its position: entry 2 of the first question is sent as "1".
        assertEquals("{\"1\":\"1\",\"2\":\"Yes\"}", anna().get("answers").toString());
    }

    @Test
    public void closingTheAccountSignsOutToTheStart() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View close = GamesTest.openSection(home, R.id.nav_close_account);
        // The wait covers the screen's reply. The first tap on submit brings up the reasons and
        // the reward offer rather than closing the account.
        waitFor(() -> text(close, R.id.btn_fragment_account_terminate_submit).equals("Close my account"));
        close.findViewById(R.id.btn_fragment_account_terminate_submit).performClick();
        RadioGroup reasons = close.findViewById(R.id.rg_fragment_account_terminate_alloptions);
        waitFor(() -> reasons.getChildCount() == 2);
        assertEquals("Stay and get " + CommonUtils.formatCurrency(home, "currency", 5f, 2), text(close, R.id.btn_fragment_account_reactivate_submit));
        // check takes a view id, so 2 selects the radio button with id 2. Child 2 of the group is
        // the free-text answer sent with it, as "2: " and the text.
        reasons.check(2);
        EditText answer = (EditText) reasons.getChildAt(2);
        answer.setText("Too many e-mails");
        close.findViewById(R.id.btn_fragment_account_terminate_submit).performClick();
        // The first positive tap confirms the close. The second dismisses the success message,
        // after which the app opens SplashScreen and finishes home.
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.TERMINATE_SUCCESS_STRING), dialogMessage());
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        follow(home, SplashScreen.class);
        assertTrue(home.isFinishing());
        assertEquals("2: Too many e-mails", anna().get("closeReason").getAsString());
        // User id 0 in the local database means no one is signed in, the test
        // PopupContentStore.hasSignedUser uses.
        assertEquals(0, AppDatabase.getInstance(home).getSignedUser().getUserId());
    }

    @Test
    public void closingAfterTheRewardForStayingSaysItWasHad() {
        // With rewardTaken on the server, the close flow shows the already-had text instead of the
        // offer.
        anna().addProperty("rewardTaken", true);
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View close = GamesTest.openSection(home, R.id.nav_close_account);
        waitFor(() -> text(close, R.id.btn_fragment_account_terminate_submit).equals("Close my account"));
        close.findViewById(R.id.btn_fragment_account_terminate_submit).performClick();
        waitFor(() -> close.findViewById(R.id.txt_fragment_account_terminate_alreadyavail).getVisibility() == View.VISIBLE);
        assertEquals("You already had your reward for staying.", text(close, R.id.txt_fragment_account_terminate_alreadyavail).trim());
    }

    /** Picks the date in the date field's picker. */
    static void pick(View field, Calendar date) {
        field.performClick();
        // The idle lets the click's picker come up before it is read as the latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        tap(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void mailingListsAreSavedAndTheMailsPausedBetweenTwoDates() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View mail = GamesTest.openSection(home, R.id.nav_mailing_lists);
        ListView lists = mail.findViewById(R.id.lv_email_preferences);
        // Of the four lists, rows 0 and 2 are checked and saved as "4,9", so the ids sent come
        // from the lists themselves, not from row positions.
        waitFor(() -> lists.getAdapter() != null && lists.getChildCount() == 4);
        ((CheckBox) lists.getChildAt(0).findViewById(R.id.chkbox_email_pref)).setChecked(true);
        ((CheckBox) lists.getChildAt(2).findViewById(R.id.chkbox_email_pref)).setChecked(true);
        mail.findViewById(R.id.btn_fragment_informed_by_email_update_submit).performClick();
        assertEquals(string(R.string.ACCOUNT_UPDATE_STRING), dialogMessage());
        assertEquals("4,9", anna().get("userMailList").getAsString());

        mail.findViewById(R.id.btn_fragment_informed_by_email_duration_submit).performClick();
        // Submitting the pause with no start date puts the error on the start field.
        assertEquals(string(R.string.INVALID_FROM_CASHMAIL_DATE_STRING), ((EditText) mail.findViewById(R.id.et_fragment_informed_by_email_from)).getError().toString());
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 3);
        Calendar to = Calendar.getInstance();
        // The end, two days ahead, falls before the start, three days ahead, and is refused.
        // Moving it ten days on puts it at twelve days, after the start.
        to.add(Calendar.DAY_OF_MONTH, 2);
        pick(mail.findViewById(R.id.et_fragment_informed_by_email_from), from);
        pick(mail.findViewById(R.id.et_fragment_informed_by_email_to), to);
        mail.findViewById(R.id.btn_fragment_informed_by_email_duration_submit).performClick();
        assertEquals(string(R.string.INVALID_FROM_TO_CASHMAIL_DATE_STRING), dialogMessage());
        to.add(Calendar.DAY_OF_MONTH, 10);
        pick(mail.findViewById(R.id.et_fragment_informed_by_email_to), to);
        mail.findViewById(R.id.btn_fragment_informed_by_email_duration_submit).performClick();
        assertEquals(string(R.string.ACCOUNT_UPDATE_STRING), dialogMessage());
        String monthFirst = (from.get(Calendar.MONTH) + 1) + "-" + from.get(Calendar.DAY_OF_MONTH) + "-" + from.get(Calendar.YEAR);
        // The start is stored month first, as month-day-year without padding.
        assertEquals(monthFirst, anna().get("blockNotificationStart").getAsString());

        mail = GamesTest.openSection(home, R.id.nav_mailing_lists);
        EditText shown = mail.findViewById(R.id.et_fragment_informed_by_email_from);
        // Reopening the section fills the start from the server, and its picker opens on that same
        // day and month.
        waitFor(() -> shown.getText().toString().equals(monthFirst));
        shown.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePicker opened = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(from.get(Calendar.DAY_OF_MONTH), opened.getDayOfMonth());
        assertEquals(from.get(Calendar.MONTH), opened.getMonth());
    }

    @Test
    public void emailAndPasswordChangesAreCheckedAndTheNewPasswordSignsIn() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View account = GamesTest.openSection(home, R.id.nav_email_password);
        type(account, R.id.et_fragment_update_password_email_oldpassword, "verkeerd");
        type(account, R.id.et_fragment_update_password_email_newpassword, "nieuw2027");
        account.findViewById(R.id.btn_fragment_update_pasword_submit).performClick();
        // A wrong old password is marked on its field. With the right one, the server stores the
        // new password's MD5.
        assertEquals(string(R.string.INVALID_OLD_PASSWORD_STRING), ((EditText) account.findViewById(R.id.et_fragment_update_password_email_oldpassword)).getError().toString());
        type(account, R.id.et_fragment_update_password_email_oldpassword, "geheim123");
        account.findViewById(R.id.btn_fragment_update_pasword_submit).performClick();
        assertEquals(string(R.string.ACCOUNT_UPDATE_STRING), dialogMessage());
        assertEquals(StubState.md5("nieuw2027"), anna().get("passwordMd5").getAsString());
        account = GamesTest.openSection(home, R.id.nav_email_password);
        type(account, R.id.et_fragment_update_password_email_newemail, "anna@nieuw.nl");
        type(account, R.id.et_fragment_update_password_email_confirmnewemail, "anna@nieuw.com");
        account.findViewById(R.id.btn_fragment_update_email_submit).performClick();
        // A mismatched retype of the new e-mail gives a dialog. A matching one asks for the
        // password, which is now the new one.
        assertEquals(string(R.string.INVALID_NEW_EMAIL_RETYPE_STRING), dialogMessage());
        type(account, R.id.et_fragment_update_password_email_confirmnewemail, "anna@nieuw.nl");
        account.findViewById(R.id.btn_fragment_update_email_submit).performClick();
        confirmPassword("nieuw2027");
        assertEquals(string(R.string.ACCOUNT_UPDATE_STRING), dialogMessage());
        assertEquals("anna@nieuw.nl", anna().get("eMail").getAsString());

        // A SplashScreen built from scratch reaches HomeActivity and stays open, so the new
        // password is the one the app signs in with.
        HomeActivity again = follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), HomeActivity.class);
        assertFalse(again.isFinishing());
    }
}
