package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.orangebuddies.iPay.NL.R;
import com.velderen.right_menu.Shops.activities.UserReviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

/** The shops: lists, favourites, categories, shop detail, reviews, top campaigns and search. */
public class ShopsTest extends AppTestBase {

    static RecyclerView list(HomeActivity home, int itemId, int listId) {
        DealsTest.open(home, itemId);
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView().findViewById(listId);
    }

    /** The rows a list shows once its adapter has some, laid out on a tall screen. */
    static List<View> rows(RecyclerView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String review(int length) {
        return new String(new char[length]).replace('\0', 'a');
    }

    /** The exit popup's proceed link opens the shop's link; returns the link opened. */
    static String proceed(FragmentActivity screen) {
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("exit_popup") != null);
        DialogFragment popup = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("exit_popup");
        View proceedLink = popup.getDialog().findViewById(R.id.tv_proceed);
        waitFor(() -> proceedLink.hasOnClickListeners());
        proceedLink.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void topCampaignCardRedirectsThroughTheExitPopup() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        List<View> cards = rows(list(home, R.id.nav_top_campaigns, R.id.recyclerview_fragment_cashboost));
        assertEquals("Coolblue days", DealsTest.text(cards.get(0), R.id.shop_name));
        cards.get(0).performClick();
        assertEquals("https://www.coolblue.example/click?sub=Guide", proceed(home));
    }

    @Test
    public void shopToReviewTakesAReview() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        List<View> shops = rows(list(home, R.id.nav_review_shops, R.id.recyclerview_fragment_cashboost));
        assertEquals("HEMA", DealsTest.text(shops.get(0), R.id.shop_title));
        shops.get(0).performClick();
        UserReviewActivity form = follow(home, UserReviewActivity.class);
        waitFor(() -> "Send review".contentEquals(((android.widget.Button) form.findViewById(R.id.btn_submit)).getText()));
        EditText text = form.findViewById(R.id.et_review);
        text.setText(review(120));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(CommonUtils.getStringWithAppName(form, R.string.REVIEW_MESSAGE_LENGTH_ERROR_STRING), text.getError().toString());
        text.setText(review(200));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.REVIEW_SUCCESS_STRING), dialogMessage());
        JsonObject saved = server.state.find("shopReviews", "storeId", 11);
        assertEquals("Anna de Vries", saved.get("name").getAsString());
        assertEquals(200, saved.get("summary").getAsString().length());
    }
}
