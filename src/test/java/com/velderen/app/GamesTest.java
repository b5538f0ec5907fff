/*
 * Drives the games and community sections of HomeActivity end to end under Robolectric: each test
 * signs in as the same user, opens a section through the navigation menu, clicks through its views
 * and checks both the screen and the records that server.state holds afterwards. Small static
 * helpers open a section, read adapter rows, pick a photo or a PDF, or type answers, and later
 * tests build on them. Refusal tests change server.state before signing in, so the section loads
 * with that state already in place. After each refusal they check that nothing new was stored.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.orangebuddies.iPay.NL.R;
import com.velderen.right_menu.jackpot.JacpotWinnerActivity;
import com.velderen.right_menu.lottery.LotteryActiveDetail;
import com.velderen.right_menu.lottery.LotteryCompleteDetail;
import com.velderen.right_menu.more.activities.CompetitionDetail;
import com.velderen.right_menu.more.activities.TestimonialActivity;
import com.velderen.right_menu.more.activities.TestimonialAddStoresActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import app.bingo.BingoFragment;
import app.ui.adapters.BingoCardAdapter;

/** Games and community, each opened from HomeActivity's menu against the stand-in server. */
public class GamesTest extends AppTestBase {

    /** Opens the section of the navigation entry and returns its fragment's view. */
    static View openSection(HomeActivity home, int itemId) {
        // Looks the entry up in the drawer's own menu so the real MenuItem, with its id, is passed
        // to the handler instead of a built one.
        MenuItem item = ((NavigationView) home.findViewById(R.id.home_navigation)).getMenu().findItem(itemId);
        // Calls the selection handler directly rather than tapping the drawer, which skips any
        // drawer animation.
        home.onNavigationItemSelected(item);
        // Fragment transactions are asynchronous, so without this flush home_content would still
        // hold the previous fragment, or none, when its view is read.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
    }

    /**
     * Returns the BingoCardAdapter behind one card grid; it is null until the fragment has set the
     * grid's adapter.
     */
    static BingoCardAdapter card(View bingo, int gridId) {
        return (BingoCardAdapter) ((GridView) bingo.findViewById(gridId)).getAdapter();
    }

    /**
     * Signs in, opens bingo and returns only once the first card is bound and BingoFragment's
     * static request dialog has closed, so later clicks are not swallowed by a loading dialog.
     */
    static View openBingo() {
        View bingo = openSection(StartTest.signIn("anna@example.nl", "geheim123"), R.id.nav_bingo);
        waitFor(() -> card(bingo, R.id.first_card_items) != null && !BingoFragment.requestDialog.isShowing());
        return bingo;
    }

    @Test
    public void bingoLoadsBuysClaimsAndWins() {
        View bingo = openBingo();
        // Cells are read by position in the card, so cell 0 is the card's first number and cell 3
        // is one already marked.
        assertEquals("7", card(bingo, R.id.first_card_items).cards.get(0).text);
        assertTrue(card(bingo, R.id.first_card_items).cards.get(3).selected);
        assertEquals("Win 500 cash coins", ((android.widget.TextView) bingo.findViewById(R.id.txt_bingo_main_fragment_winar_ammount_label)).getText().toString());

        // Buying a card fills the third card grid; the wait below ends as soon as its cell 1 has
        // text.
        bingo.findViewById(R.id.purchase_card).performClick();
        waitFor(() -> card(bingo, R.id.third_card_items).cards.get(1).text.length() > 0);
        JsonObject anna = server.state.user(1);
        // The balance is read back from server.state after the purchase, which shows the charge
        // was stored by the server and not only shown on screen.
        assertEquals(42.0, anna.get("Saldo").getAsDouble(), 0.001);
        // The drawn-number grid keeps one cell per number, 1 to 60, after the reload.
        assertEquals(60, ((GridView) bingo.findViewById(R.id.bingo_number_items)).getAdapter().getCount());

        GridView first = bingo.findViewById(R.id.first_card_items);
        // Position and id are both 4 and the clicked view is null, so the grid's click listener
        // must work from the position alone.
        first.performItemClick(null, 4, 4);
        waitFor(() -> card(bingo, R.id.first_card_items).cards.get(4).selected);

        // A win is recognised by the result image becoming visible and by the round's winnerid
        // turning into 1, the id of the signed-in user read as user(1) above.
        bingo.findViewById(R.id.bingo_claim_button).performClick();
        waitFor(() -> bingo.findViewById(R.id.win_lose_image_layout).getVisibility() == View.VISIBLE);
        assertEquals(1, server.state.find("bingoIterations", "iterationid", 12).get("winnerid").getAsInt());
    }

    @Test
    public void bingoOpensOnARoundWithNothingDrawnYet() {
        // Blanks the round's drawn numbers before the fragment loads; the number grid must still
        // offer 60 cells.
        server.state.find("bingoIterations", "iterationid", 12).addProperty("total_drawn", "");
        View bingo = openBingo();
        assertEquals(60, ((GridView) bingo.findViewById(R.id.bingo_number_items)).getAdapter().getCount());
    }

    @Test
    public void bingoAndAuctionPagesOpenTheirLinksInTheWebScreen() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        // Each row pairs a navigation entry with the WebView its section shows, indexed in step
        // with the expected text in shown.
        int[][] pages = {{R.id.nav_bingo_web, R.id.webviewbingo}, {R.id.nav_auction, R.id.webviewauction}};
        String[] shown = {"Round 12</a>: 13 numbers drawn", "Espresso machine</a>: highest bid 1250"};
        for (int i = 0; i < 2; i++) {
            WebView web = openSection(home, pages[i][0]).findViewById(pages[i][1]);
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains(shown[i]));
            // Takes the URL of the first link: 6 is the length of href=" and the end is the first
            // "> after it, so the code assumes the first anchor closes with ">.
            String link = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">"));
            // True means the page's WebViewClient handles the link itself rather than letting the
            // WebView load it.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            // The handled link must open WebDisplayActivity, load that exact URL and title the bar
            // by section: the bingo title for i 0, the auction title for i 1.
            WebDisplayActivity display = follow(home, WebDisplayActivity.class);
            assertEquals(link, shadowOf((WebView) display.findViewById(R.id.wv_display_content)).getLastLoadedUrl());
            assertEquals(home.getString(i == 0 ? R.string.BINGO_WEB_SECTION_STRING : R.string.AUCTION_SECTION_STRING),
                    display.getSupportActionBar().getTitle().toString());
        }
    }

    /**
     * Returns the drawable resource an ImageView was created from, so a counter digit can be
     * compared with R.drawable.counter_N without comparing bitmaps.
     */
    static int digit(View jackpot, int id) {
        return shadowOf(((ImageView) jackpot.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void jackpotShowsTodayBuysATicketClaimsAndListsTheWinners() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View jackpot = openSection(home, R.id.nav_jackpot);
        // Image 4 is the last counter digit the test reads, so once it has a drawable the digits
        // checked below are loaded.
        waitFor(() -> ((ImageView) jackpot.findViewById(R.id.fragment_jackpot_counter_image4)).getDrawable() != null);
        assertEquals(R.drawable.counter_9, digit(jackpot, R.id.fragment_jackpot_counter_image3));
        assertEquals(R.drawable.counter_5, digit(jackpot, R.id.fragment_jackpot_counter_image4));
        ViewGroup frame = jackpot.findViewById(R.id.frame_layout);
        // The frame's children are read by index: child 1 is the claim view and child 2 the
        // winner's name.
        assertEquals("Winner: anna", ((TextView) frame.getChildAt(2)).getText().toString());
        assertEquals("Buy a ticket for € 0.25 and win today's jackpot!", ((TextView) jackpot.findViewById(R.id.heading_layout)).getText().toString());

        // The ticket is confirmed in a dialog, and the test expects the stored balance to be 42.25
        // after the purchase.
        jackpot.findViewById(R.id.ticket_button).performClick();
        assertEquals("Your ticket is in today's draw.", dialogMessage());
        assertEquals(42.25, server.state.user(1).get("Saldo").getAsDouble(), 0.001);

        View claim = frame.getChildAt(1);
        assertEquals(View.VISIBLE, claim.getVisibility());
        // Sends a down then an up event, as a finger press would, instead of calling performClick
        // on the claim view.
        claim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        claim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("You have claimed 1120 cash coins.", dialogMessage());

        jackpot.findViewById(R.id.info_button).performClick();
        // The info dialog holds a custom ScrollView; its first child's first TextView carries the
        // heading and the rules joined by a newline.
        ScrollView info = (ScrollView) shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertEquals("How the jackpot works\nA ticket costs € 0.25. Every day at 20:00 one ticket wins the jackpot; the winner claims the prize here within 7 days.",
                ((TextView) ((ViewGroup) info.getChildAt(0)).getChildAt(0)).getText().toString());

        // The crown entry lives in the toolbar's own menu and must be visible while the jackpot
        // section is shown; triggering it opens the winners list.
        Menu menu = ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_button_crown).isVisible());
        menu.performIdentifierAction(R.id.menu_button_crown, 0);
        ListView winners = follow(home, JacpotWinnerActivity.class).findViewById(R.id.winner_list);
        assertEquals(3, winners.getAdapter().getCount());
    }

    static String row(ListView list, int position, int textId) {
        // Builds a fresh row with a null convertView and reads one TextView, so rows can be
        // checked without the list being laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void lotteryShowsTheDrawsJoinsWithLotsAndShowsResults() {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        View lottery = openSection(home, R.id.nav_lottery);
        ListView active = lottery.findViewById(R.id.lottery_listview_active);
        ListView finished = lottery.findViewById(R.id.lottery_listview_complete);
        waitFor(() -> finished.getAdapter() != null);
        assertEquals("December draw: a city bike", row(active, 0, R.id.pridiction_title));
        assertEquals("November draw", row(finished, 0, R.id.pridiction_title));
        assertEquals("October draw", row(finished, 1, R.id.pridiction_title));

        // Row 0 of the active list opens LotteryActiveDetail; row 0 of the finished list, below,
        // opens LotteryCompleteDetail.
        active.performItemClick(null, 0, 0);
        LotteryActiveDetail join = follow(home, LotteryActiveDetail.class);
        ListView prizes = join.findViewById(R.id.fragment_lottery_prices_list);
        // List positions are 0-based while labels count from 1, so item 1 is Prize 2 and item 2 is
        // Lot 3.
        assertEquals("Prize 2: 500 cash coins", prizes.getAdapter().getItem(1));
        ListView lots = join.findViewById(R.id.fragment_lottery_my_lotnumber_list);
        assertEquals("Lot 3: not activated", lots.getAdapter().getItem(2));
        TextView count = join.findViewById(R.id.fragment_lottery_number_of_lots_value);
        // The lot count does not drop below 1: one minus click from the start leaves 1.
        join.findViewById(R.id.fragment_lottery_image_negative).performClick();
        assertEquals("1", count.getText().toString());
        // Four plus clicks from 1 end at 3, not 5, so the counter is capped at 3.
        for (int i = 0; i < 4; i++) {
            join.findViewById(R.id.fragment_lottery_image_positive).performClick();
        }
        assertEquals("3", count.getText().toString());
        join.findViewById(R.id.fragment_lottery_submit_button).performClick();
        assertEquals("You have joined the draw with 3 lots.", dialogMessage());
        // After the join the lot list reloads; the wait holds until item 4 shows Lot 5 with a
        // number instead of the not activated text.
        waitFor(() -> "Lot 5: 040005".equals(lots.getAdapter().getItem(4)));
        assertEquals(39.5, server.state.user(1).get("Saldo").getAsDouble(), 0.001);
        // The count goes back to 0 once the join succeeds.
        assertEquals("0", count.getText().toString());

        finished.performItemClick(null, 0, 0);
        ListView winners = follow(home, LotteryCompleteDetail.class).findViewById(R.id.lottery_winner_list);
        assertEquals("Pieter de G", row(winners, 0, R.id.competition_winner_name));
        assertEquals("21-11-2026", row(winners, 2, R.id.competition_winner_draw_date));
    }

    @Test
    public void lotteryRefusesAJoinWithoutBalance() {
        // A zero balance is stored before sign-in so the lottery loads with it.
        server.state.user(1).addProperty("Saldo", 0);
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        ListView active = openSection(home, R.id.nav_lottery).findViewById(R.id.lottery_listview_active);
        waitFor(() -> active.getAdapter() != null);
        active.performItemClick(null, 0, 0);
        follow(home, LotteryActiveDetail.class).findViewById(R.id.fragment_lottery_submit_button).performClick();
        assertEquals(home.getString(R.string.SALDO_NOT_ENOUGH_COMPETITION_JOIN_ERROR_STRING), dialogMessage());
        // The lots list keeps its 2 seeded entries, so the refused join stored nothing.
        assertEquals(2, server.state.list("lotteryLots").size());
    }

    /** Opens the testimonial form from the testimonials section's add button. */
    static TestimonialActivity openTestimonialForm(HomeActivity home) {
        View section = openSection(home, R.id.nav_testimonials);
        RecyclerView list = section.findViewById(R.id.rv_fragment_testimonial_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // Creates and binds a holder by hand with view type 0, since the RecyclerView is not laid
        // out under the test and has no attached children to read.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder newest = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(newest, 0);
        assertEquals("Groceries with cashback", ((TextView) newest.itemView.findViewById(R.id.viewtestimonialtitle)).getText().toString());
        // The floating add button starts TestimonialActivity, which follow returns.
        section.findViewById(R.id.btn_fab_add_testimonial).performClick();
        return follow(home, TestimonialActivity.class);
    }

    /** Picks a photo through the form's photo sheet and the gallery. */
    static void pickPhoto(TestimonialActivity form) throws IOException {
        form.findViewById(R.id.testimonialchooseimagelayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_container_select_gallery).performClick();
        // Writes a real 200 by 260 PNG to a temp file so the form receives a decodable image
        // through a file URI.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 260, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery intent the form started with RESULT_OK and the photo URI, as the
        // system picker would.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
    }

    static void type(TestimonialActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void testimonialsListAndAWrittenOneWithPhotoAndShopsIsSent() throws IOException {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        TestimonialActivity form = openTestimonialForm(home);
        pickPhoto(form);
        // The shops field starts a picker for a result; the test builds that picker from the same
        // intent so it sees the same extras.
        form.findViewById(R.id.container_testimonialfavoritefield).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        TestimonialAddStoresActivity stores = Robolectric.buildActivity(TestimonialAddStoresActivity.class, pick).setup().get();
        ListView shops = stores.findViewById(R.id.testimonial_store_list);
        waitFor(() -> shops.getAdapter() != null);
        // Picks the row at position 1, which the form must then show as Bol.com.
        shops.performItemClick(null, 1, 0);
        stores.findViewById(R.id.testimonial_store_done).performClick();
        // Hands the picker's result code and data back to the form under the original request
        // intent.
        shadowOf(form).receiveResult(pick, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        assertEquals("Bol.com", ((TextView) form.findViewById(R.id.testimonialfavoritefield)).getText().toString());

        type(form, R.id.testimonialtitlefield, "Cashback on every order");
        type(form, R.id.testimonialbespaardfield, "140");
        // Repeats the 13-character sentence Saved a lot. 21 times, 273 characters, while the
        // 10-character Too short. in the next test is refused.
        type(form, R.id.testimonialreviewfield, new String(new char[21]).replace("\0", "Saved a lot. "));
        ((RatingBar) form.findViewById(R.id.testimonialratingbar)).setRating(4);
        form.findViewById(R.id.testimonialbutton).performClick();
        assertEquals("Anna de Vries" + form.getString(R.string.TESTIMONIAL_SUCCESS_MESSAGE), dialogMessage());
        JsonObject sent = server.state.list("testimonials").get(2).getAsJsonObject();
        assertEquals("Bol.com", sent.get("storeNames").getAsString());
        // Four stars set on the bar are expected to be stored as 8.
        assertEquals(8, sent.get("Rating").getAsInt());
        // Sending marks the user as having written a testimonial.
        assertEquals("Yes", server.state.user(1).get("is_testimonial").getAsString());
    }

    @Test
    public void testimonialFormRefusesAShortNameNoPhotoAShortReviewAndNoShops() throws IOException {
        TestimonialActivity form = openTestimonialForm(StartTest.signIn("anna@example.nl", "geheim123"));
        View send = form.findViewById(R.id.testimonialbutton);
        // The checks fire in order: a 2-letter name, then no photo, then a short review, then no
        // shops, and each is fixed before the next is tested.
        type(form, R.id.testimonialtextfieldname, "An");
        send.performClick();
        assertEquals(form.getString(R.string.TESTIMONIAL_NAME_ERROR), ((EditText) form.findViewById(R.id.testimonialtextfieldname)).getError().toString());
        type(form, R.id.testimonialtextfieldname, "Anna");
        send.performClick();
        // Unlike the name and review errors set on their fields, the photo and shop errors appear
        // as toasts.
        assertEquals(form.getString(R.string.TESTIMONIAL_PHOTO_ERROR), ShadowToast.getTextOfLatestToast());
        pickPhoto(form);
        type(form, R.id.testimonialtitlefield, "Cashback on every order");
        type(form, R.id.testimonialbespaardfield, "140");
        type(form, R.id.testimonialreviewfield, "Too short.");
        send.performClick();
        assertEquals(form.getString(R.string.TESTIMONIAL_REVIEW_ERROR), ((EditText) form.findViewById(R.id.testimonialreviewfield)).getError().toString());
        type(form, R.id.testimonialreviewfield, new String(new char[21]).replace("\0", "Saved a lot. "));
        send.performClick();
        assertEquals(form.getString(R.string.TESTIMONIAL_FAVOURITE_SHOPS_MINIMUM_STRING), ShadowToast.getTextOfLatestToast());
        // Only the 2 seeded testimonials remain, so none of the refused sends reached the server.
        assertEquals(2, server.state.list("testimonials").size());
    }

    /** Opens the competition in that row of the competitions section. */
    static CompetitionDetail openCompetition(HomeActivity home, int row) {
        RecyclerView list = openSection(home, R.id.nav_competitions).findViewById(R.id.rv_competitions);
        waitFor(() -> list.getAdapter() != null);
        // Binds the requested row into a fresh holder and clicks its item view, since the list has
        // no laid-out children to click.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, row);
        holder.itemView.performClick();
        return follow(home, CompetitionDetail.class);
    }

    /** Waits for the competition's questions and types the answers into their fields. */
    static void answer(CompetitionDetail competition, String... answers) {
        // Questions are added to this layout after the competition loads, so the wait keeps the
        // loop from running over an empty form.
        ViewGroup form = competition.findViewById(R.id.simple_question_layout);
        waitFor(() -> form.getChildCount() > 0);
        // Only EditText children take answers, and a advances only on them, so labels in between
        // are skipped; there must be at least as many answers as fields, or answers[a] goes out of
        // bounds.
        for (int i = 0, a = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) {
                ((EditText) form.getChildAt(i)).setText(answers[a++]);
            }
        }
    }

    @Test
    public void competitionsListAnswersWithAFeeAndJoinsWithAPdfProof() throws IOException {
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        CompetitionDetail quiz = openCompetition(home, 0);
        // The fee uses a decimal comma, as in 2,00 cash coins.
        assertTrue(((TextView) quiz.findViewById(R.id.competition_join_value)).getText().toString().endsWith("2,00 cash coins"));
        answer(quiz, "Gerard Reve", "Den Haag");
        // Each question is its own group whose first child is the numbered label.
        ViewGroup firstQuestion = (ViewGroup) ((ViewGroup) quiz.findViewById(R.id.simple_question_layout)).getChildAt(0);
        assertEquals("Question 1", ((TextView) firstQuestion.getChildAt(0)).getText().toString());
        quiz.findViewById(R.id.competition_submit_button).performClick();
        assertEquals(quiz.getString(R.string.SUCCESSFULL_COMPETITION_JOIN), dialogMessage());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.competition_joined_or_result_waiting).getVisibility());
        // Reopening the same competition must show the joined state and hide the submit button and
        // the PDF field.
        CompetitionDetail answered = openCompetition(home, 0);
        assertEquals(View.VISIBLE, answered.findViewById(R.id.competition_joined_or_result_waiting).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.competition_submit_button).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.txtpdfFileName).getVisibility());
        // Entry 1 is the new one; the answers are joined with commas in field order.
        assertEquals("Gerard Reve,Den Haag", server.state.list("contestEntries").get(1).getAsJsonObject().get("answers").getAsString());
        assertEquals(40.5, server.state.user(1).get("Saldo").getAsDouble(), 0.001);

        CompetitionDetail receipt = openCompetition(home, 1);
        File pdf = File.createTempFile("receipt", ".pdf");
        // The file is the 16 bytes of %PDF-1.4 receipt: 8 for %PDF-1.4, 1 space and 7 for receipt.
        Files.write(pdf.toPath(), "%PDF-1.4 receipt".getBytes());
        // Submit turns visible only once this competition has loaded, so clicking before then
        // would act on a form that is not ready.
        waitFor(() -> receipt.findViewById(R.id.competition_submit_button).getVisibility() == View.VISIBLE);
        // Tapping the file name starts the document picker; its result delivers the PDF's file
        // URI.
        receipt.findViewById(R.id.txtpdfFileName).performClick();
        shadowOf(receipt).receiveResult(shadowOf(receipt).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));
        receipt.findViewById(R.id.competition_submit_button).performClick();
        assertEquals(receipt.getString(R.string.SUCCESSFULL_COMPETITION_JOIN), dialogMessage());
        JsonObject proof = server.state.list("contestProofs").get(0).getAsJsonObject();
        // The stored proof's byte count must equal the file's 16 bytes, and the new entry must
        // point at the stored proof's path.
        assertEquals(16, proof.get("bytes").getAsInt());
        assertEquals(proof.get("path"), server.state.list("contestEntries").get(2).getAsJsonObject().get("proof"));
    }

    @Test
    public void competitionsRefuseATooLowBalanceNoProofAndABlankAnswer() {
        // A balance of 1 is below the 2,00 fee of competition 0 checked in the previous test.
        server.state.user(1).addProperty("Saldo", 1);
        HomeActivity home = StartTest.signIn("anna@example.nl", "geheim123");
        CompetitionDetail paid = openCompetition(home, 0);
        answer(paid, "Gerard Reve", "Den Haag");
        paid.findViewById(R.id.competition_submit_button).performClick();
        assertEquals(paid.getString(R.string.SALDO_NOT_ENOUGH_COMPETITION_JOIN_ERROR_STRING), dialogMessage());
        CompetitionDetail receipt = openCompetition(home, 1);
        receipt.findViewById(R.id.competition_submit_button).performClick();
        // Competition 1 needs a PDF, and submitting without one gives the upload error.
        assertEquals("The PDF could not be uploaded.", dialogMessage());
        CompetitionDetail mascot = openCompetition(home, 2);
        // Two spaces count as a blank answer.
        answer(mascot, "  ");
        mascot.findViewById(R.id.competition_submit_button).performClick();
        assertEquals(mascot.getString(R.string.INCOMPLETE_ANSWERS_ERROR_STRING), dialogMessage());
        // contestEntries keeps its single seeded entry after all three refusals.
        assertEquals(1, server.state.list("contestEntries").size());
    }

    @Test
    public void bingoRefusesASeventhCardAndACallWithoutAFullLine() {
        // Adds four cards to the seeded two, giving six, so the purchase below would be a seventh.
        server.state.list("bingoCards").get(0).getAsJsonObject().getAsJsonArray("cards").add("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25");
        for (int i = 0; i < 3; i++) {
            server.state.list("bingoCards").get(0).getAsJsonObject().getAsJsonArray("cards").add("31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55");
        }
        View bingo = openBingo();
        bingo.findViewById(R.id.purchase_card).performClick();
        assertEquals("You can have at most six cards.", dialogMessage());
        bingo.findViewById(R.id.bingo_claim_button).performClick();
        // None of the cards holds a full line, so the call is refused and the round's winnerid
        // stays 0.
        assertEquals("You need a full line on a card to call bingo.", dialogMessage());
        assertEquals(0, server.state.find("bingoIterations", "iterationid", 12).get("winnerid").getAsInt());
    }

    @Test
    public void bingoRefusesABuyWithTooLowABalance() {
        // 0.5 is set before the fragment loads and is too low for a card.
        server.state.user(1).addProperty("Saldo", 0.5);
        View bingo = openBingo();
        bingo.findViewById(R.id.purchase_card).performClick();
        assertEquals("Your balance is too low to buy a bingo card.", dialogMessage());
        // The seeded card list still holds its 2 cards, so the refused purchase stored nothing.
        assertEquals(2, server.state.list("bingoCards").get(0).getAsJsonObject().getAsJsonArray("cards").size());
    }
}
