package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.orangebuddies.iPay.NL.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabase;
import app.util.CommonUtils;

/** The deals sections, opened from the home screen's menu against the stand-in server. */
public class DealsTest extends AppTestBase {

    /** Opens a section of the home screen's menu, as a tap on its entry does. */
    static void open(HomeActivity home, int itemId) {
        NavigationView navigation = home.findViewById(R.id.home_navigation);
        home.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row views of a list once its adapter holds at least one row, laid out. */
    static List<View> rows(RecyclerView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static List<Integer> localCashmails() {
        List<Integer> ids = new ArrayList<>();
        try (Cursor cursor = AppDatabase.openWritableDatabase(1).rawQuery("SELECT id FROM CashmailList ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    @Test
    public void cashMailsListOpenAndCloseDeletesTheLocalMail() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        open(home, R.id.nav_cash_mails);
        List<View> rows = rows(home.findViewById(R.id.rv_cash_mails));
        assertEquals(3, rows.size());
        assertEquals("Anna, your weekly deals", text(rows.get(0), R.id.txt_subject));
        assertEquals(View.INVISIBLE, rows.get(2).findViewById(R.id.badge_img).getVisibility());
        assertEquals("[501, 502, 503]", localCashmails().toString());

        rows.get(0).findViewById(R.id.rl_parent_cashmail_item).performClick();
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hello Anna", ((TextView) mail.findViewById(R.id.header_textview)).getText().toString());
        mail.findViewById(R.id.img_app_popup_cross).performClick();
        assertFalse(mail.isShowing());
        assertEquals("[502, 503]", localCashmails().toString());
    }

    @Test
    public void cashMailsOfflineAndEmpty() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        server.state.list("cashmails").forEach(mail -> mail.getAsJsonObject().addProperty("userid", 2));
        open(home, R.id.nav_cash_mails);
        waitFor(() -> home.findViewById(R.id.txt_cash_mails_empty).getVisibility() == View.VISIBLE);
        goOffline();
        open(home, R.id.nav_cash_mails);
        assertEquals(CommonUtils.getStringWithAppName(home, R.string.INTERNET_NOT_FOUND_MSG), dialogMessage());
    }
}
