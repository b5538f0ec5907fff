package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.orangebuddies.iPay.NL.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.balance.BalanceItem;
import app.database.AppDatabase;
import app.holder.GiftCardViewHolder;
import app.ui.CashoutPasswordDialog;
import app.util.CommonUtils;

import com.velderen.left_menu.account.activities.CashbackDetail;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;
import com.velderen.left_menu.account.fragments.MasterCardActivity;
import com.velderen.left_menu.account.fragments.UpdateCashoutActivity;

/** Account and cash-out, each job from the drawer entry that opens it. */
public class AccountTest extends AppTestBase {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String money(double amount) {
        return CommonUtils.formatCurrency(null, "", (float) amount, 3);
    }

    /** The provider the system creates at start from the manifest; Picasso.get() takes its context. */
    @Before
    public void startPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    JsonObject anna() {
        return server.state.user(1);
    }


    static LinearLayout openCashout(HomeActivity home) {
        LinearLayout options = GamesTest.openSection(home, R.id.nav_cashout).findViewById(R.id.ll_cashout_options_container);
        waitFor(() -> options.getChildCount() == 4);
        return options;
    }

    /** Types the password into the cash-out password dialog and presses OK. */
    static void confirmPassword(String password) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CashoutPasswordDialog && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_cashout_pass_dailogue_password)).setText(password);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_cahsout_pass_dialogue).performClick();
    }

    static String string(int id) {
        return CommonUtils.getStringWithAppName(RuntimeEnvironment.getApplication(), id);
    }

    static GiftCardViewHolder row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (GiftCardViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void balanceShowsRowsUploadsAnAvatarAndOpensARowsCashback() throws Exception {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View balance = GamesTest.openSection(home, R.id.nav_balance);
        ListView list = balance.findViewById(R.id.lv_fragment_balance_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(money(42.5), text(balance, R.id.txt_fragment_balance_totalbalance));
        assertEquals("Cash-back from shops", ((BalanceItem) list.getAdapter().getItem(1)).title);
        list.performItemClick(null, 1, 1);
        CashbackDetail detail = follow(home, CashbackDetail.class);
        ListView rows = detail.findViewById(R.id.lv_activity_cashback_detail_list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());

        balance.findViewById(R.id.txt_fragment_balance_imagechange).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File picture = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        fragment.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> anna().get("Avatar").getAsString().startsWith("avatars/"));
        waitFor(() -> anna().get("Avatar").getAsString().equals(AppDatabase.getInstance(home).getSignedUser().getAvatar()));
    }

    @Test
    public void cashoutHubListsTheOptionsWithTheirLimitsAndOpensOnlyAboveTheLimit() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        LinearLayout options = openCashout(home);
        View bank = options.getChildAt(0);
        assertEquals("To your bank account", text(bank, R.id.tv_item_cashout_options_title));
        assertEquals("From € " + CommonUtils.formatCurrency(home, "", 10f, 2), text(bank, R.id.tv_item_cashout_options_limit));
        assertEquals("Choose how to cash out", StartTest.text(home, R.id.txt_cashout_title_total_options));
        assertEquals(money(42.5), StartTest.text(home, R.id.txt_cashout_total_saldo));
        options.getChildAt(1).performClick();
        follow(home, MasterCardActivity.class);
        shadowOf(home).clearNextStartedActivities();

        anna().addProperty("Saldo", 17);
        options = openCashout(home);
        options.getChildAt(3).performClick();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        options.getChildAt(2).performClick();
        assertEquals(CashoutCardGiftActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bankCashoutPaysOutAfterThePasswordAndLowersTheBalance() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        openCashout(home).getChildAt(0).performClick();
        UpdateCashoutActivity cashout = follow(home, UpdateCashoutActivity.class);
        assertEquals("NL91ABNA0417164300", text(cashout.findViewById(android.R.id.content), R.id.et_fragment_update_cashout_iban));
        type(cashout.findViewById(android.R.id.content), R.id.et_fragment_update_cashout_city, "Utrecht");
        ((Spinner) cashout.findViewById(R.id.sp_fragment_update_cashout_amount)).setSelection(1);
        cashout.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        confirmPassword("geheim123");
        assertEquals("Your payout of € 25.00 is on its way.", dialogMessage());
        assertEquals(17.5, anna().get("Saldo").getAsDouble(), 0.001);
        JsonObject payout = server.state.find("cashoutPayouts", "cashoutid", 502);
        assertEquals("bank", payout.get("method").getAsString());
        assertEquals("A. de Vries", payout.get("name").getAsString());
        GamesTest.openSection(home, R.id.nav_balance);
        waitFor(() -> StartTest.text(home, R.id.home_user_balance).equals(CommonUtils.formatAmount(17.5)));
    }

    @Test
    public void bankCashoutChecksTheIbanTheBalanceAndThePassword() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        LinearLayout options = openCashout(home);
        AppDatabase.getInstance(home).updateSaldo(30);
        options.getChildAt(0).performClick();
        UpdateCashoutActivity cashout = follow(home, UpdateCashoutActivity.class);
        View form = cashout.findViewById(android.R.id.content);
        Spinner amount = form.findViewById(R.id.sp_fragment_update_cashout_amount);
        type(form, R.id.et_fragment_update_cashout_city, "Utrecht");
        type(form, R.id.et_fragment_update_cashout_iban, "NL91ABNA0417164301");
        form.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        assertEquals(string(R.string.INVALID_ACCOUNT_NUMBER_STRING), ((EditText) form.findViewById(R.id.et_fragment_update_cashout_iban)).getError().toString());
        type(form, R.id.et_fragment_update_cashout_iban, "NL91ABNA0417164300");
        amount.setSelection(2);
        form.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        assertEquals(string(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING), dialogMessage());
        amount.setSelection(0);
        form.findViewById(R.id.btn_fragment_update_cashout_submit).performClick();
        confirmPassword("verkeerd");
        assertEquals(string(R.string.err_wrong_current_password), dialogMessage());
        assertEquals(1, server.state.list("cashoutPayouts").size());
    }
}
