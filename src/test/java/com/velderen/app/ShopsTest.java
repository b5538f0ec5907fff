/*
 * Exercises the shop screens end to end under Robolectric, starting each test from a fresh sign-in
 * through StartTest and opening a navigation section with DealsTest.open. The helpers build on one
 * another: section finds the fragment shown in home_content, list takes a RecyclerView out of it,
 * rows lays that list out and collects its row views, and texts turns rows or ListView items into
 * strings to compare. Tests change the test server's state between steps, such as adding a shop to
 * a list, removing one, or reading stored favourites and reviews, and then check what the screens
 * show after a refresh or a new request. Outgoing shop links are checked through proceed, which
 * works the exit popup and returns the link it opens.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.orangebuddies.iPay.NL.R;
import com.velderen.right_menu.Shops.activities.ShopCategoryDetails;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.velderen.right_menu.Shops.activities.ShopReviewListActivity;
import com.velderen.right_menu.Shops.activities.UserReviewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.CommonUtils;

/** The shops: lists, favourites, categories, shop detail, reviews, top campaigns and search. */
public class ShopsTest extends AppTestBase {

    /**
     * Signs in with the account every test here uses; the expected favourites, reviews and
     * reviewer name below come from that account's data on the test server.
     */
    static HomeActivity home() {
        return StartTest.signIn("anna@example.nl", "geheim123");
    }

    /**
     * Opens a navigation entry and returns the fragment then held in home_content, so callers get
     * whatever screen that entry shows, or null if no fragment sits there.
     */
    static Fragment section(HomeActivity home, int itemId) {
        DealsTest.open(home, itemId);
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    /**
     * Needs the section's view to exist already; if getView returned null this would fail with a
     * NullPointerException.
     */
    static RecyclerView list(HomeActivity home, int itemId, int listId) {
        return section(home, itemId).getView().findViewById(listId);
    }

    /** The rows a list shows once its adapter has some, laid out on a tall screen. */
    static List<View> rows(RecyclerView list) {
        // Rows only exist once the adapter reports at least one item, so an empty list never gets
        // past this wait.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates child views only for rows that fit its height, so a 1080 by 20000
        // pixel layout makes room for every row of these short lists; rows below that height would
        // be left out of the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        // Children come back in layout order, top to bottom, which is the order the tests compare
        // against.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * One string per row, in row order, read from the view with the given id through
     * DealsTest.text.
     */
    static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(DealsTest.text(row, id));
        }
        return texts;
    }

    /**
     * Reads the adapter's items rather than rendered views, so no layout is needed; each entry is
     * the item's toString, in adapter position order.
     */
    static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(list.getAdapter().getItem(i).toString());
        }
        return texts;
    }

    /** Chooses an entry of the toolbar's menu, as a tap on it does. */
    static void choose(FragmentActivity screen, int toolbarId, int itemId) {
        // The toolbar's menu item goes to onMenuItemSelected under FEATURE_OPTIONS_PANEL, the same
        // path a tap takes; idling the main looper then runs any work the selection posted.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, ((Toolbar) screen.findViewById(toolbarId)).getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Zalando's detail, opened from the popular shops, once it shows. */
    static ShopDetailActivity zalando(HomeActivity home) {
        // Zalando is the first popular shop, as the list order checked in
        // shopListRefreshesShowsMoreRowsAndSorts shows.
        rows(list(home, R.id.nav_popular_shops, R.id.rv_fragment_shop_new_refreshable_list)).get(0).performClick();
        ShopDetailActivity detail = follow(home, ShopDetailActivity.class);
        // The progress container is hidden once the shop's data has loaded, so callers read views
        // that are already filled in.
        waitFor(() -> detail.findViewById(R.id.container_shop_progress).getVisibility() == View.GONE);
        return detail;
    }

    static String review(int length) {
        // A new char array holds only '\0', and each one is replaced, so review(3) gives "aaa" and
        // review(200) a 200-character text.
        return new String(new char[length]).replace('\0', 'a');
    }

    /** The exit popup's proceed link opens the shop's link; returns the link opened. */
    static String proceed(FragmentActivity screen) {
        // The popup is looked up by its fragment tag, so this works for any screen that shows it
        // under "exit_popup".
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("exit_popup") != null);
        DialogFragment popup = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("exit_popup");
        // The popup takes the screen's width.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, popup.getDialog().getWindow().getDecorView().getWidth());
        View proceedLink = popup.getDialog().findViewById(R.id.tv_proceed);
        // A click before the proceed link has a listener would do nothing, so the test waits for
        // one.
        waitFor(() -> proceedLink.hasOnClickListeners());
        proceedLink.performClick();
        // Idling runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The next started activity is taken off Robolectric's queue, so each call sees a new
        // start; the link must open as an ACTION_VIEW intent.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    /**
     * Refresh is triggered on the fragment directly, as a swipe would, after shop 13 joins the
     * popular list on the server; the sort entries then reorder the same RecyclerView.
     */
    @Test
    public void shopListRefreshesShowsMoreRowsAndSorts() {
        HomeActivity home = home();
        Fragment popular = section(home, R.id.nav_popular_shops);
        RecyclerView list = popular.getView().findViewById(R.id.rv_fragment_shop_new_refreshable_list);
        assertEquals(Arrays.asList("Zalando", "Bol.com", "Coolblue", "Wehkamp", "HEMA", "Booking.com"), texts(rows(list), R.id.fragment_shop_title));
        // Adding "popular" to shop 13's lists makes it a popular shop at the next load, so the
        // refresh that follows brings it in as the seventh row.
        server.state.find("shops", "storeId", 13).getAsJsonArray("lists").add("popular");
        ((SwipeRefreshLayout.OnRefreshListener) popular).onRefresh();
        // Each poll calls rows again, laying the list out anew until the refreshed adapter's
        // seventh row appears.
        waitFor(() -> rows(list).size() == 7);
        assertEquals("Members Outlet", texts(rows(list), R.id.fragment_shop_title).get(6));
        // Choosing the percentage entry reorders the same seven rows, moving Members Outlet from
        // last to first.
        choose(home, R.id.home_toolbar, R.id.percentage);
        assertEquals(Arrays.asList("Members Outlet", "Zalando", "Booking.com", "Bol.com", "HEMA", "Coolblue", "Wehkamp"), texts(rows(list), R.id.fragment_shop_title));
        // With the waardering entry, HEMA comes first.
        choose(home, R.id.home_toolbar, R.id.waardering);
        assertEquals("HEMA", texts(rows(list), R.id.fragment_shop_title).get(0));
    }

    @Test
    public void favouriteShopsAreListed() {
        // Bol.com is the signed-in account's only favourite on the test server.
        assertEquals(Arrays.asList("Bol.com"), texts(rows(list(home(), R.id.nav_favourite_shops, R.id.rv_fragment_shop_new_refreshable_list)), R.id.fragment_shop_title));
    }

    /**
     * Category entries are plain adapter items in one ListView, in the order checked; taps go
     * through performItemClick with a null view.
     */
    @Test
    public void categoryTreeOpensTheShopsOfACategory() {
        HomeActivity home = home();
        ListView tree = section(home, R.id.nav_shop_categories).getView().findViewById(R.id.fragment_shop_category_pull_refresh);
        waitFor(() -> tree.getAdapter() != null);
        assertEquals(Arrays.asList("Electronics", "Computers", "Fashion", "Clothing", "Gifts", "Travel", "Hotels"), texts(tree));
        // Position 2 (Fashion) starts no activity, while position 3 (Clothing) opens
        // ShopCategoryDetails titled with the category's name and listing its shops.
        tree.performItemClick(null, 2, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        tree.performItemClick(null, 3, 0);
        ShopCategoryDetails clothing = follow(home, ShopCategoryDetails.class);
        assertEquals("Clothing", clothing.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Zalando", "Wehkamp", "Members Outlet"), texts(rows(clothing.findViewById(R.id.rv_fragment_shop_new_refreshable_list)), R.id.fragment_shop_title));
    }

    @Test
    public void shopDetailShowsTheShopAndGoesToIt() {
        HomeActivity home = home();
        ShopDetailActivity detail = zalando(home);
        assertEquals("Zalando", StartTest.text(detail, R.id.shop_detail_name));
        assertEquals("1 Reviews", StartTest.text(detail, R.id.shop_complete_review_count));
        // The cash label's non-breaking spaces are removed before comparing, so only the visible
        // characters are checked.
        assertEquals("4,00% - 6,50% Cashcoins", StartTest.text(detail, R.id.shop_detail_cash).replace("\u00a0", ""));
        // shop_complete_list_2 is a RecyclerView of featured deals read through rows, while
        // shop_complete_list_1 is a ListView of vouchers read through its adapter.
        assertEquals(Arrays.asList("Sneakers", "New customers"), texts(rows(detail.findViewById(R.id.shop_complete_list_2)), R.id.featured_deal_title));
        ListView vouchers = detail.findViewById(R.id.shop_complete_list_1);
        assertEquals(1, vouchers.getAdapter().getCount());
        // Tapping the only voucher opens HomeDetailActivity, named by class, with the voucher's
        // text in the "Details" extra.
        vouchers.performItemClick(null, 0, 0);
        Intent voucher = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.velderen.right_menu.home_screen.activities.HomeDetailActivity", voucher.getComponent().getClassName());
        assertEquals("On the whole summer collection.", voucher.getStringExtra("Details"));
        // The go button leads through the exit popup, and proceed returns the link the popup
        // opens.
        detail.findViewById(R.id.shop_complete_button_ganaar).performClick();
        assertEquals("https://www.zalando.example/click?sub=1-7-38-38and", proceed(detail));
    }

    /**
     * The same toolbar entry both adds and removes: the first choice stores a favourite for shop 7
     * (Zalando) and swaps the heart icon, and the second removes it again.
     */
    @Test
    public void favouriteToggleFromTheShopDetail() {
        HomeActivity home = home();
        ShopDetailActivity detail = zalando(home);
        choose(detail, R.id.titlelayout_shop_details, R.id.add_to_favourite);
        assertEquals(detail.getString(R.string.STORE_ADDED_TO_FAV_STRING), dialogMessage());
        assertNotNull(server.state.find("shopFavourites", "storeId", 7));
        android.view.MenuItem heart = ((Toolbar) detail.findViewById(R.id.titlelayout_shop_details)).getMenu().findItem(R.id.add_to_favourite);
        // The icon's resource id is read through its shadow, since a Drawable does not expose it.
        assertEquals(R.drawable.ic_heart_white_48dp, shadowOf(heart.getIcon()).getCreatedFromResId());
        ShadowDialog.getLatestDialog().dismiss();
        choose(detail, R.id.titlelayout_shop_details, R.id.add_to_favourite);
        assertEquals(detail.getString(R.string.STORE_REMOVED_FROM_FAV_STRING), dialogMessage());
        assertNull(server.state.find("shopFavourites", "storeId", 7));
    }

    @Test
    public void shopReviewsListTakesANewReview() {
        ShopDetailActivity detail = zalando(home());
        detail.findViewById(R.id.shop_rating_click).performClick();
        ShopReviewListActivity reviews = follow(detail, ShopReviewListActivity.class);
        RecyclerView list = reviews.findViewById(R.id.rv_shop_review_list);
        // The list starts with the one existing review, matching "1 Reviews" on Zalando's detail.
        assertEquals(Arrays.asList("Piet Jansen"), texts(rows(list), R.id.shop_name));
        reviews.findViewById(R.id.shop_add_review_button).performClick();
        UserReviewActivity form = follow(reviews, UserReviewActivity.class);
        waitFor(() -> "Send review".contentEquals(((TextView) form.findViewById(R.id.btn_submit)).getText()));
        ((EditText) form.findViewById(R.id.et_review)).setText(review(210));
        // 210 characters is above the 200-character minimum checked in
        // shopToReviewTakesAReviewOfAtLeast200Characters.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.REVIEW_SUCCESS_STRING), dialogMessage());
        // Confirming the success dialog finishes the form.
        tap(ShadowDialog.getLatestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        // Robolectric does not deliver a finished activity's result to the one that started it, so
        // the form's result code and data are passed to the review list by hand; the list then
        // reloads.
        shadowOf(reviews).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("Piet Jansen", "Anna de Vries"), texts(rows(list), R.id.shop_name));
        // Once the signed-in user has reviewed the shop, the add button is hidden.
        assertEquals(View.GONE, reviews.findViewById(R.id.shop_add_review_button).getVisibility());
    }

    /**
     * The shops-to-review list opens UserReviewActivity directly; a 120-character text is refused
     * with an error on the field and a 200-character one is accepted, so 200 is the shortest
     * length taken.
     */
    @Test
    public void shopToReviewTakesAReviewOfAtLeast200Characters() {
        HomeActivity home = home();
        List<View> shops = rows(list(home, R.id.nav_review_shops, R.id.recyclerview_fragment_cashboost));
        assertEquals("HEMA", DealsTest.text(shops.get(0), R.id.shop_title));
        shops.get(0).performClick();
        UserReviewActivity form = follow(home, UserReviewActivity.class);
        waitFor(() -> "Send review".contentEquals(((TextView) form.findViewById(R.id.btn_submit)).getText()));
        EditText text = form.findViewById(R.id.et_review);
        text.setText(review(120));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(CommonUtils.getStringWithAppName(form, R.string.REVIEW_MESSAGE_LENGTH_ERROR_STRING), text.getError().toString());
        text.setText(review(200));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.REVIEW_SUCCESS_STRING), dialogMessage());
        // The review is stored for store 11, the HEMA row that was tapped, under the signed-in
        // user's name and with all 200 characters.
        JsonObject saved = server.state.find("shopReviews", "storeId", 11);
        assertEquals("Anna de Vries", saved.get("name").getAsString());
        assertEquals(200, saved.get("summary").getAsString().length());
    }

    /**
     * The controller is kept so the home screen can be re-created while the popup is open.
     */
    @Test
    public void topCampaignCardRedirectsThroughTheExitPopup() {
        ActivityController<HomeActivity> home = StartTest.signInWithController("anna@example.nl", "geheim123");
        List<View> cards = rows(list(home.get(), R.id.nav_top_campaigns, R.id.recyclerview_fragment_cashboost));
        assertEquals("Coolblue days", DealsTest.text(cards.get(0), R.id.shop_name));
        cards.get(0).performClick();
        waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag("exit_popup") != null);
        // A rotation re-creates the screen and the popup, which still opens the shop.
        home.recreate();
        // After recreate, the controller's get returns the new activity, so proceed works on the
        // popup the new screen restored.
        assertEquals("https://www.coolblue.example/click?sub=Guide", proceed(home.get()));
    }

    /** Types into the toolbar's search view; returns the result tabs' pager once a search typed ends. */
    @Test
    public void aShopGoneFromTheServerShowsAnErrorInsteadOfLoading() {
        // Shop 7, Zalando and the first popular row, is removed from the server after the list has
        // loaded, so the tap opens a detail whose request fails; the detail must show the error
        // and hide its progress rather than keep loading.
        HomeActivity home = home();
        RecyclerView popular = list(home, R.id.nav_popular_shops, R.id.rv_fragment_shop_new_refreshable_list);
        server.state.list("shops").remove(server.state.find("shops", "storeId", 7));
        rows(popular).get(0).performClick();
        ShopDetailActivity detail = follow(home, ShopDetailActivity.class);
        assertEquals(CommonUtils.getStringWithAppName(detail, R.string.SOMETHING_WENT_WRONG_MSG), dialogMessage());
        assertEquals(View.GONE, detail.findViewById(R.id.container_shop_progress).getVisibility());
    }

    static ViewPager search(HomeActivity home, String query) {
        // The search view's first child is its text field.
        EditText field = (EditText) ((ViewGroup) home.findViewById(R.id.home_search_view)).getChildAt(0);
        // The user taps the field; Robolectric's activity reports focus only as a test sets it.
        field.requestFocus();
        shadowOf(home).setCurrentFocus(field);
        field.setText(query);
        // Setting the text starts the search; once the progress container is hidden, idling the
        // looper lets the results fill in before the pager is returned.
        waitFor(() -> home.findViewById(R.id.registration_progress_container).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.pager_registration);
    }

    /**
     * getView with no recycled view builds a fresh row for the position, so a row can be read
     * without laying out the ListView.
     */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The result tabs are stores, deals and, at index 2, categories; tapping a store starts an
     * activity with StoreId 7, and tapping a category starts one with CATEGORY_ID 11.
     */
    @Test
    public void toolbarSearchShowsShopsDealsAndCategories() {
        HomeActivity home = home();
        choose(home, R.id.home_toolbar, R.id.action_search);
        ViewPager pager = search(home, "zal");
        ListView stores = pager.findViewById(R.id.lv_search_stores);
        assertEquals("Zalando", rowText(stores, 0, R.id.fragment_shop_title));
        assertEquals("10% off summer wear", rowText(pager.findViewById(R.id.lv_search_deals), 0, R.id.fragment_shop_title));
        stores.performItemClick(null, 0, 0);
        assertEquals(7, shadowOf(home).getNextStartedActivity().getIntExtra("StoreId", 0));
        // The "cl" search reuses the pager from the first search, and Zalando still heads the
        // stores tab.
        search(home, "cl");
        assertEquals("Zalando", rowText(pager.findViewById(R.id.lv_search_stores), 0, R.id.fragment_shop_title));
        // Text that is no part of a URL as it stands is searched as typed.
        pager = search(home, "10%");
        assertEquals("10% off summer wear", rowText(pager.findViewById(R.id.lv_search_deals), 0, R.id.fragment_shop_title));
        pager = search(home, "clo");
        // The categories page is index 2; idling after setCurrentItem lets the pager build it
        // before its ListView is looked up.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = pager.findViewById(R.id.lv_search_shop_category);
        assertEquals(Arrays.asList("Clothing"), texts(categories));
        categories.performItemClick(null, 0, 0);
        assertEquals(11, shadowOf(home).getNextStartedActivity().getIntExtra("CATEGORY_ID", 0));
    }

    @Test
    public void emptyResultAndOfflineShowTheirMessages() {
        HomeActivity home = home();
        // Search stays a toolbar entry of its own where sorting is hidden.
        section(home, R.id.nav_shop_categories);
        Menu menu = ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu();
        // In the categories section, the sort button is hidden.
        assertFalse(menu.findItem(R.id.sort_button_shop).isVisible());
        // Search stays visible and is not nested in the sort button's submenu, so it remains
        // reachable while sorting is hidden.
        assertTrue(menu.findItem(R.id.action_search).isVisible() && menu.findItem(R.id.sort_button_shop).getSubMenu().findItem(R.id.action_search) == null);
        choose(home, R.id.home_toolbar, R.id.action_search);
        ViewPager pager = search(home, "xyz");
        // A query that matches nothing shows the no-result label in the stores tab.
        assertEquals(home.getString(R.string.NO_RESULT_LABEL_STRING), DealsTest.text(pager, R.id.search_stores_no_item));
        // After DealsTest.goOffline, opening a section shows the no-internet dialog instead of
        // loading.
        DealsTest.goOffline();
        section(home, R.id.nav_shop_categories);
        assertEquals(CommonUtils.getStringWithAppName(home, R.string.INTERNET_NOT_FOUND_MSG), dialogMessage());
    }
}
