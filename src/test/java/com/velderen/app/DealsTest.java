/*
 * Exercises the deals-related sections of the signed-in app under Robolectric: cash mails, deal
 * tabs, deal details, daily deals, banners, free shops with their sorts, day cash-back and shop
 * sharing. Each test signs in, opens a section through the home activity's menu handler and drains
 * the main looper. It then lays out the section's RecyclerView with rows so every row has a view
 * holder to read or tap. Visits to shops go through ShopsTest's exit-popup helper plus a real HTTP
 * request, and the server's recorded state confirms claims, rewards and balances. Several helpers
 * are static and package-visible so other tests can reuse them.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.facebook.login.FacebookSignInStandIn;
import com.orangebuddies.iPay.NL.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabase;
import deals.DealsListFragment;
import app.adapters.DealShareAdapter;
import app.adapters.ShopListAdapter;
import app.gratis.GratisListFragment;
import app.model.Store3;
import com.google.android.material.tabs.TabLayout;
import com.velderen.right_menu.daily_deals.activities.DailyDealDetail;
import com.velderen.right_menu.daily_deals.activities.DailyDealsCategoryActivity;
import com.velderen.right_menu.daily_deals.fragments.DailyDealsListFragment;
import com.velderen.right_menu.deals.activities.DealDiscountVoucher;
import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;
import app.util.AppGlobals;
import app.util.CommonUtils;

/** The deals sections, opened from the home screen's menu against the stand-in server. */
public class DealsTest extends AppTestBase {

    /** Opens a section of the home screen's menu, as a tap on its entry does. */
    static void open(HomeActivity home, int itemId) {
        // Calls the menu handler with the drawer's own menu item, the same path a tap takes.
        NavigationView navigation = home.findViewById(R.id.home_navigation);
        home.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        // Draining the main looper runs the fragment transactions and callbacks the selection
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row views of a list once its adapter holds at least one row, laid out. */
    static List<View> rows(RecyclerView list) {
        // The adapter is set and filled after a request, so this waits for at least one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Twice: a list's scroll listener may change its rows after the first layout.
        for (int pass = 0; pass < 2; pass++) {
            list.requestLayout();
            // An exact 1080 by 20000 pixel size is tall enough to lay out every row these lists
            // hold. Without it, rows off screen would have no holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position has a holder only because of the layout above; a row beyond the
            // measured height would give null here.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The child fragment of the shown section whose argument has this value. */
    static <T extends Fragment> T page(HomeActivity home, Class<T> type, String key, Object value) {
        // The shown section is the fragment in the home content container; its pages are its child
        // fragments.
        Fragment section = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        for (Fragment child : section.getChildFragmentManager().getFragments()) {
            // Both sides go through String.valueOf, so an int such as 0 matches an argument stored
            // as either an int or a string.
            if (type.isInstance(child) && String.valueOf(value).equals(String.valueOf(child.getArguments().get(key)))) {
                return type.cast(child);
            }
        }
        // Thrown when no child fragment of that type carries the value under that key.
        throw new AssertionError("no page " + value);
    }

    /** Goes on through the exit popup, then opens the shop's link as the browser would; returns the link. */
    static String visitShop(FragmentActivity from) throws Exception {
        // ShopsTest's helper taps on through the exit popup and returns the link the app would
        // open.
        String link = ShopsTest.proceed(from);
        // Opens the link with a real HTTP request; a 200 shows the server serves that route.
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        return link;
    }

    /** Taps the row of a list view that shows this text. */
    static void choose(ListView list, String text) {
        // Rows are cast straight to TextView below, so this fits only lists whose row views are
        // text views.
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row).getText().toString())) {
                // Position and id are both i, so the list's item-click listener runs as it would
                // for a tap.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline to any code that checks the active network before
        // a request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static List<Integer> localCashmails() {
        List<Integer> ids = new ArrayList<>();
        // Reads user 1's local database, with ids in ascending order. Try-with-resources closes
        // the cursor even when an assertion later fails.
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
        List<View> rows = rows(home.findViewById(R.id.rv_section_list));
        assertEquals(3, rows.size());
        assertEquals("Anna, your weekly deals", text(rows.get(0), R.id.txt_subject));
        // The third mail's badge is invisible, while the layout keeps its space.
        assertEquals(View.INVISIBLE, rows.get(2).findViewById(R.id.badge_img).getVisibility());
        // After loading, the local table holds the same three mail ids as the list.
        assertEquals("[501, 502, 503]", localCashmails().toString());

        // Tapping a mail opens it in an AlertDialog, which ShadowDialog reports as the latest
        // dialog.
        rows.get(0).findViewById(R.id.rl_parent_cashmail_item).performClick();
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hello Anna", ((TextView) mail.findViewById(R.id.header_textview)).getText().toString());
        mail.findViewById(R.id.img_app_popup_cross).performClick();
        assertFalse(mail.isShowing());
        // Closing the popup removes that mail from the local table, so 501 is gone and 502 and 503
        // remain.
        assertEquals("[502, 503]", localCashmails().toString());
    }

    @Test
    public void cashMailsShowTheirEmptyText() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        // Moving every mail to user 2 leaves the signed-in user with none.
        server.state.list("cashmails").forEach(mail -> mail.getAsJsonObject().addProperty("userid", 2));
        open(home, R.id.nav_cash_mails);
        // The empty text shows only after the empty reply arrives, so this waits for it.
        waitFor(() -> home.findViewById(R.id.txt_section_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dealTabsListTheirDealsAndRefresh() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        open(home, R.id.nav_deals);
        // The tips page is found by its deal_type argument, since the pager holds one page per
        // tab.
        DealsListFragment tips = page(home, DealsListFragment.class, "deal_type", "tip");
        RecyclerView list = tips.getView().findViewById(R.id.rv_fragment_deal_new_refreshable_list);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("10% off winter coats", text(rows.get(0), R.id.txt_lv_fragment_deals_title));
        assertEquals("Valid until: 31-12-2026", text(rows.get(0), R.id.txt_lv_fragment_deals_cashback));
        // The first deal's reward is shown as a percentage, the second's as a fixed amount.
        assertTrue(text(rows.get(0), R.id.txt_deal_item_cashcoins).endsWith("6,50% Cashcoins"));
        assertTrue(text(rows.get(1), R.id.txt_deal_item_cashcoins).endsWith("2,50 Cashcoins"));
        // The discount-codes page lists its own single deal.
        assertEquals(1, rows(page(home, DealsListFragment.class, "deal_type", "kortingscodes").getView()
                .<RecyclerView>findViewById(R.id.rv_fragment_deal_new_refreshable_list)).size());

        // A move event on the list must leave pull-to-refresh enabled.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertTrue(tips.getView().<SwipeRefreshLayout>findViewById(R.id.fragment_deal_new_lySwipeRefresh).isEnabled());
        // Adds the tip tab to another deal on the server, so the refresh finds three tips instead
        // of two.
        server.state.list("deals").get(3).getAsJsonObject().getAsJsonArray("tabs").add("tip");
        tips.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The deal added by the refresh is listed last.
        assertEquals("Last-minute city trips", text(rows(list).get(2), R.id.txt_lv_fragment_deals_title));
    }

    @Test
    public void aDealRowGoesToTheShopOrOpensTheDetailWithClaimAndShare() throws Exception {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        open(home, R.id.nav_deals);
        List<View> tips = rows(page(home, DealsListFragment.class, "deal_type", "tip").getView()
                .findViewById(R.id.rv_fragment_deal_new_refreshable_list));
        // The image tap goes straight to the shop instead of opening the detail screen.
        tips.get(0).findViewById(R.id.img_lv_fragment_deals_image).performClick();
        assertTrue(visitShop(home).endsWith("/deals/go/voucher/101?sub=1-7-38-38and"));

        tips.get(0).performClick();
        HomeDetailActivity detail = follow(home, HomeDetailActivity.class);
        assertEquals("Zalando", StartTest.text(detail, R.id.home_deal_shop_name));
        assertEquals("Valid until: 31-12-2026", StartTest.text(detail, R.id.home_deal_detail_date));
        // The sharing menu is visible on the detail screen when it opens this way.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.home_sharing_menu).getVisibility());
        detail.findViewById(R.id.home_deal_detail_button_ganaar).performClick();
        visitShop(detail);
        // The server then holds two deal claims.
        assertEquals(2, server.state.list("dealClaims").size());
        detail.findViewById(R.id.home_fab_share_email).performClick();
        // The email share starts a chooser. The mail intent inside its EXTRA_INTENT carries the
        // user's own link in its text.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.shop.example/u/20005"));

        // With this static value set to 0, the same button shows the sign-in message instead of
        // leaving for the shop.
        AppGlobals.selectedTab = 0;
        detail.findViewById(R.id.home_deal_detail_button_ganaar).performClick();
        assertEquals(detail.getString(R.string.SIGN_IN_EMAIL_STRING), dialogMessage());
    }

    @Test
    public void aDiscountCodeDealShowsItsCode() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        open(home, R.id.nav_deals);
        rows(page(home, DealsListFragment.class, "deal_type", "kortingscodes").getView()
                .findViewById(R.id.rv_fragment_deal_new_refreshable_list)).get(0).performClick();
        HomeDetailActivity detail = follow(home, HomeDetailActivity.class);
        detail.findViewById(R.id.home_deal_detail_button_ganaar).performClick();
        // The button on a discount-code deal opens a screen that shows the code instead of a shop.
        assertEquals("COOL15", StartTest.text(follow(detail, DealDiscountVoucher.class), R.id.txt_discount_voucher_code));
    }

    @Test
    public void dailyDealsByCityOpenTheirDetailAndByHolidayGoToTheShop() throws Exception {
        // Grants INTERNET to the application, so the share path's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        open(home, R.id.nav_daily_deals);
        DailyDealsCategoryActivity daily = follow(home, DailyDealsCategoryActivity.class);
        // The daily-deals screen has two tabs, one page per tab.
        assertEquals(2, daily.<TabLayout>findViewById(R.id.tablayout_fragment_daily_deals).getTabCount());
        // The pages are read in tab order: by city first, then by holiday.
        List<Fragment> pages = daily.getSupportFragmentManager().getFragments();
        View cities = pages.get(0).getView();
        // The deals list shows only after a pick, so the choices get the taps until then.
        assertEquals(View.GONE, cities.findViewById(R.id.rv_daily_deals).getVisibility());
        // Picking a city loads that city's deals and shows their list.
        choose(cities.findViewById(R.id.lv_daily_deals_choices), "Utrecht");
        View dinner = rows(cities.findViewById(R.id.rv_daily_deals)).get(0);
        assertEquals(View.VISIBLE, cities.findViewById(R.id.rv_daily_deals).getVisibility());
        assertEquals("Dinner for two at the Dom", text(dinner, R.id.tvDealName));
        dinner.performClick();
        DailyDealDetail detail = follow(daily, DailyDealDetail.class);
        // The old price is shown with a comma as decimal sign.
        assertTrue(StartTest.text(detail, R.id.daily_deal_complete_detail_old_price_tag).contains("65,00"));
        detail.findViewById(R.id.daily_deal_complete_detail_button_ganaar).performClick();
        assertTrue(visitShop(detail).endsWith("/deals/go/dailydeal/201?sub=1-11-38-38and"));
        detail.findViewById(R.id.fab_share_facebook).performClick();
        // Answers the Facebook share request through SocialTest's helper, with a post id, as a
        // finished share would return.
        SocialTest.answer(detail, request -> FacebookSignInStandIn.share(request, "10002"));
        // A successful share shows the shared-via-Facebook message.
        assertEquals(CommonUtils.getStringWithAppName(detail, R.string.DEAL_SHARED_VIA_FACEBOOK_STRING), dialogMessage());

        View holidays = pages.get(1).getView();
        choose(holidays.findViewById(R.id.lv_daily_deals_choices), "Winter sports");
        // A holiday row goes straight to the shop instead of to a detail screen.
        rows(holidays.findViewById(R.id.rv_daily_deals)).get(0).performClick();
        assertTrue(visitShop(daily).endsWith("/deals/go/holiday/301?sub=1-12-38-38and"));
        // Two claims are recorded: one for the city deal and one for the holiday deal.
        assertEquals(2, server.state.list("dealClaims").size());
    }

    @Test
    public void aBannerRewardsItsClickOnceAndListsItsShops() throws Exception {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        open(home, R.id.nav_banners);
        ListView shops = home.findViewById(R.id.banner_listView2);
        waitFor(() -> shops.getAdapter() != null);
        assertEquals(2, shops.getAdapter().getCount());
        assertEquals("Winter sale at Anna's favourite shop", StartTest.text(home, R.id.bannertitle));
        // The button text shows the reward for one click on the banner.
        assertEquals("Earn 0,25 Cashcoins", StartTest.text(home, R.id.bannerbutton));
        home.findViewById(R.id.bannerbutton).performClick();
        // The banner button opens its link with ACTION_VIEW, and the link carries the banner id
        // and a store suffix.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("/deals/go/banner/401?sub=1-7-38-38and-store-7"));
        // The reward is recorded once, after the click's request completes.
        waitFor(() -> server.state.list("bannerRewards").size() == 1);
        // The balance is 42.50 plus the 0,25 shown on the button.
        assertEquals(42.75, server.state.user(1).get("Saldo").getAsDouble(), 0.001);

        shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 1);
        // A shop row under the banner goes through the exit popup to that shop's link.
        assertTrue(visitShop(home).endsWith("/deals/go/store/8"));
        open(home, R.id.nav_banners);
        // Reopening the section shows a different banner.
        waitFor(() -> "Travel deals".equals(StartTest.text(home, R.id.bannertitle)));
    }

    @Test
    public void freeShopsByCategoryWithTheirSorts() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        open(home, R.id.nav_gratis);
        TabLayout tabs = home.findViewById(R.id.tablayout_fragment_gratis_main);
        // The category tabs come from the server, so this waits for all three.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Travel", tabs.getTabAt(2).getText().toString());
        // Category 0 lists every free shop, four here.
        RecyclerView all = page(home, GratisListFragment.class, "gratis_type", 0).getView().findViewById(R.id.rv_fragment_gratis_refreshing_list);
        assertEquals(4, rows(all).size());
        SwipeRefreshLayout refresh = page(home, GratisListFragment.class, "gratis_type", 0).getView().findViewById(R.id.lySwipeRefresh_gratis_list);
        // The spinner is switched on by hand so the test can see that the reload turns it off.
        refresh.setRefreshing(true);
        page(home, GratisListFragment.class, "gratis_type", 0).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        // The page for category 62 lists only its own two shops.
        assertEquals(2, rows(page(home, GratisListFragment.class, "gratis_type", 62).getView()
                .<RecyclerView>findViewById(R.id.rv_fragment_gratis_refreshing_list)).size());
        shadowOf(Looper.getMainLooper()).idle();
        // Each sort reorders the same four shops on the all-shops page.
        assertEquals("[Corendon, Transavia, H&M, Wehkamp]", sortedBy(home, all, R.id.percentage));
        assertEquals("[Transavia, H&M, Wehkamp, Corendon]", sortedBy(home, all, R.id.waardering));
        assertEquals("[Corendon, H&M, Wehkamp, Transavia]", sortedBy(home, all, R.id.bedrag));
    }

    /** Picks a sort in the home screen's menu; the list's shop names in their new order. */
    static String sortedBy(HomeActivity home, RecyclerView list, int sortId) {
        // Passes the toolbar's own sort item to the activity's menu handler, as a tap in the
        // options menu would.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, home.<Toolbar>findViewById(R.id.home_toolbar).getMenu().findItem(sortId));
        // Lays the list out again so the sorted order reaches the adapter's rows.
        rows(list);
        List<String> names = new ArrayList<>();
        // Reads the adapter's items directly, in the order the sort left them.
        for (Store3 shop : ((ShopListAdapter) list.getAdapter()).items) {
            names.add(shop.storeName);
        }
        return names.toString();
    }

    @Test
    public void dayCashbackCountsDownToMidnightAndGoesToTheShop() throws Exception {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        open(home, R.id.nav_day_cashback);
        List<View> rows = rows(home.findViewById(R.id.rv_section_list));
        assertEquals(1, rows.size());
        View day = rows.get(0);
        assertTrue(text(day, R.id.txt_cashback_homescreen_newcomission).endsWith("9,00%"));
        assertTrue(text(day, R.id.txt_cashback_homescreen_oldcomission).endsWith("6,50%"));
        // Turns the shown countdown into seconds. For example, 05:10:20 gives 5×3600 + 10×60 + 20
        // = 18620.
        long shown = Integer.parseInt(text(day, R.id.txt_cashback_homescreen_hour)) * 3600L
                + Integer.parseInt(text(day, R.id.txt_cashback_homescreen_minutes)) * 60L
                + Integer.parseInt(text(day, R.id.txt_cashback_homescreen_sec));
        // The countdown must match the seconds left until midnight within two seconds, which
        // allows for time passing during the test.
        assertTrue(Math.abs(Duration.between(LocalTime.now(), LocalTime.MAX).getSeconds() - shown) <= 2);
        day.performClick();
        assertTrue(visitShop(home).contains("/deals/go/daycashback/"));
        // The special-deals list below holds one deal.
        assertEquals(1, rows(home.findViewById(R.id.rv_special_deals)).size());
    }

    @Test
    public void listsShowTheirEmptyTextsAndOfflineTheNoInternetDialog() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        // Takes the new tab off every deal, so the new page is empty.
        server.state.list("deals").forEach(deal -> deal.getAsJsonObject().getAsJsonArray("tabs").remove(new com.google.gson.JsonPrimitive("new")));
        // A banner with zero allowed clicks is not offered.
        server.state.list("banners").forEach(banner -> banner.getAsJsonObject().addProperty("maxClicks", 0));
        // Index 1 is removed before index 0, so the second removal still finds the first entry at
        // index 0.
        server.state.list("bannerShops").getAsJsonArray().remove(1);
        server.state.list("bannerShops").getAsJsonArray().remove(0);
        open(home, R.id.nav_deals);
        View news = page(home, DealsListFragment.class, "deal_type", "new").getView();
        waitFor(() -> news.findViewById(R.id.fragment_deal_new_empty_view).getVisibility() == View.VISIBLE);
        // The empty page shows the no-result text.
        assertEquals(home.getString(R.string.NO_RESULT_LABEL_STRING), text(news, R.id.fragment_deal_new_empty_view));
        // A refresh that finds deals again takes the text away.
        server.state.list("deals").get(0).getAsJsonObject().getAsJsonArray("tabs").add("new");
        page(home, DealsListFragment.class, "deal_type", "new").onRefresh();
        // The empty text hides once the refresh returns a deal.
        waitFor(() -> news.findViewById(R.id.fragment_deal_new_empty_view).getVisibility() == View.GONE);
        open(home, R.id.nav_banners);
        waitFor(() -> home.findViewById(R.id.fragment_banners_empty_text_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty).getVisibility());
        // With no banners left, the general empty view shows the no-banner text.
        assertEquals(home.getString(R.string.NO_BANNER_FOUND_LABLE_STRING), StartTest.text(home, R.id.empty));
        // Replaces the free-shop list on the server with an empty array.
        server.state.data.add("gratisShops", new com.google.gson.JsonArray());
        open(home, R.id.nav_gratis);
        // The empty view is inside a page that is created later, so it may not exist at first.
        waitFor(() -> home.findViewById(R.id.fragment_gratis_list_empty_view) != null
                && home.findViewById(R.id.fragment_gratis_list_empty_view).getVisibility() == View.VISIBLE);

        goOffline();
        // Opening a section while offline shows the no-internet dialog instead of sending a
        // request.
        open(home, R.id.nav_day_cashback);
        // The expected message has the app name filled in, as the app builds it.
        assertEquals(CommonUtils.getStringWithAppName(home, R.string.INTERNET_NOT_FOUND_MSG), dialogMessage());
    }

    @Test
    public void sharingAShopEarnsItsCashbackOnceAWeek() {
        // Grants INTERNET to the application so the share path's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        open(home, R.id.nav_deal_share);
        List<View> rows = rows(home.findViewById(R.id.rv_section_list));
        assertEquals(3, rows.size());
        assertEquals("Share Bol", text(rows.get(2), R.id.verdianname));
        rows.get(2).findViewById(R.id.verdianfacebook).performClick();
        // The adapter's static progress dialog closes when the share reply arrives.
        waitFor(() -> !DealShareAdapter.progressDialog.isShowing());
        assertEquals(1, server.state.list("shopShares").size());
        // The share is recorded once on the server, and the balance reaches 42.55.
        assertEquals(42.55, server.state.user(1).get("Saldo").getAsDouble(), 0.001);
        Intent sheet = shadowOf(home).getNextStartedActivity();
        // The share then opens the Facebook SDK's activity, with the shop's share link in its
        // extras.
        assertEquals("com.facebook.FacebookActivity", sheet.getComponent().getClassName());
        assertTrue(sheet.getExtras().toString().contains("link=https://www.cashback.example/u/20005/store/bol.php"));
        rows.get(1).findViewById(R.id.verdianfacebook).performClick();
        // Sharing the second shop shows the no-cash-back message, and no new share is recorded.
        assertEquals(home.getString(R.string.POST_SHARE_FB_WO_CASHBACK_STRING), dialogMessage());
        assertEquals(1, server.state.list("shopShares").size());
    }
}
