/*
 * Drives the signed-in app through its help, news, legal, how-it-works, notification, theme,
 * reward-popup and exit-popup screens under Robolectric. It checks what each screen shows and what
 * it sends to the test server. Each test starts from a fresh sign-in. It opens a drawer entry
 * through the home activity's own menu handler, then drains the main looper so queued work can
 * finish. It then follows started activities with helpers from the shared base class, and reads
 * the server's recorded state to confirm the writes.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.orangebuddies.iPay.NL.R;
import com.velderen.left_menu.general.activities.NewsCommentsListActivity;
import com.velderen.left_menu.general.activities.NewsDetailActivity;
import com.velderen.left_menu.help.activities.FAQAnswerActivity;
import com.velderen.left_menu.help.activities.FAQsCategoryQuestionsActivity;
import com.velderen.left_menu.help.activities.HelpTicketDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import app.util.AppState;
import app.util.CommonUtils;

/** Help, news and content, each reached from the drawer of the signed-in home screen. */
public class ContentTest extends AppTestBase {

    /**
     * Set by signIn before every test. Each helper that takes no activity reads its views from
     * this screen.
     */
    private HomeActivity home;

    @Before
    public void signIn() {
        // The static flag is cleared before signing in so a value left by an earlier test does not
        // carry into this one.
        AppState.ready = false;
        home = StartTest.signIn("anna@example.nl", "geheim123");
    }

    /** Opens the drawer entry and lets its first requests answer. */
    private void open(int entry) {
        // Calls the activity's menu handler with the drawer's own menu item. The same path as a
        // tap runs without the drawer having to be opened.
        NavigationView navigation = home.findViewById(R.id.home_navigation);
        home.onNavigationItemSelected(navigation.getMenu().findItem(entry));
        // Draining the main looper runs the posted work, such as fragment transactions and
        // callbacks. Only after that do the new section's views exist for lookups.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The list once it shows rows; taps the row whose text is given. */
    private static void tapRow(android.app.Activity activity, int listId, String text) {
        // Most lists here show their row text in R.id.text; news rows use another id and call the
        // four-argument form.
        tapRow(activity, listId, R.id.text, text);
    }

    private static void tapRow(android.app.Activity activity, int listId, int textId, String text) {
        // The list may be created later by a fragment and filled by a request, so this waits until
        // it exists and has at least one row.
        waitFor(() -> {
            ListView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for position i. The text
            // matches by position even for rows that are not on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                // Position and id are both i, so the list's click listener runs as it would for a
                // tap on that row.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only when no row's text equals the wanted text exactly.
        throw new AssertionError("no row " + text);
    }

    private static String rowText(ListView list, int position, int textId) {
        // Builds a fresh row for the position and returns the text of the given view inside it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void faqShowsTopQuestionsAndACategorysAnswer() {
        open(R.id.nav_faq);
        tapRow(home, R.id.fragment_top_faqs_mainListView, "When is my cash-back credited?");
        // Tapping the first question leaves the list as it was, so its second row still holds the
        // next top question.
        assertEquals("How do I pay out my balance?", rowText(home.findViewById(R.id.fragment_top_faqs_mainListView), 1, R.id.text));
        FAQAnswerActivity answer = follow(home, FAQAnswerActivity.class);
        assertEquals("When is my cash-back credited?", StartTest.text(answer, R.id.txt_activity_faqanswer_question));
        WebView answerView = answer.findViewById(R.id.webview_activity_faqanswer_answer);
        // The answer reaches the web view as HTML data through loadDataWithBaseURL. This checks
        // that the link inside it survives as an href.
        assertTrue(shadowOf(answerView).getLastLoadDataWithBaseURL().data.contains("href=\"https://www.portal.example/help\""));

        ((ViewPager) home.findViewById(R.id.pager_fragment_faq)).setCurrentItem(1);
        // The pager has just been moved to its second page, which holds the categories list this
        // tap looks for.
        tapRow(home, R.id.fragment_faqs_categories_mainListView, "Paying out");
        FAQsCategoryQuestionsActivity questions = follow(home, FAQsCategoryQuestionsActivity.class);
        tapRow(questions, R.id.activity_faqs_categories_questions_mainListView, "How do I pay out my balance?");
        // The chosen category lists exactly one question, the one that was tapped.
        assertEquals(1, ((ListView) questions.findViewById(R.id.activity_faqs_categories_questions_mainListView)).getAdapter().getCount());
        answer = follow(questions, FAQAnswerActivity.class);
        assertEquals("How do I pay out my balance?", StartTest.text(answer, R.id.txt_activity_faqanswer_question));
    }

    private String string(int id) {
        // Fills the app name into the resource text the same way the app does. Assertions can then
        // compare whole messages.
        return CommonUtils.getStringWithAppName(home, id);
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private String error(int id) {
        CharSequence error = ((EditText) home.findViewById(id)).getError();
        // A field with no error set returns null, so a check for a missing error can compare
        // against null directly.
        return error == null ? null : error.toString();
    }

    /** The topic of the ticket at child position of group (0 pending, 1 closed) in the tickets tab. */
    private String ticketTopic(int group, int child) {
        ExpandableListView tickets = home.findViewById(R.id.fragment_help_ticket_listview);
        // The tickets tab fills its adapter after a request, so this waits for the adapter before
        // reading a child.
        waitFor(() -> tickets.getExpandableListAdapter() != null);
        // Each child is a DataHolder, and its second field holds the ticket's topic.
        return ((app.model.DataHolder) tickets.getExpandableListAdapter().getChild(group, child)).second;
    }

    private void tapTicket(int group, int child, String topic) {
        // Checks the topic first, so a wrong row fails here instead of opening some other ticket's
        // detail.
        assertEquals(topic, ticketTopic(group, child));
        ExpandableListView tickets = home.findViewById(R.id.fragment_help_ticket_listview);
        // A child of a collapsed group has no place in the flat list, so the group is expanded
        // before its flat index is looked up.
        tickets.expandGroup(group);
        // Packs the group and child into one position and turns it into a row index. For example,
        // group 0, child 0 is flat row 1 once group 0 is expanded, since row 0 is the group
        // header.
        int flat = tickets.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The view is a blank placeholder; the list routes a click at that flat position to its
        // child-click listener.
        tickets.performItemClick(new View(home), flat, child);
    }

    @Test
    public void helpTicketsListPendingAndClosedAndShowADetail() {
        open(R.id.nav_help);
        // Group 1 is the closed tickets; it is read without being expanded, straight from the
        // adapter.
        assertEquals("My balance", ticketTopic(1, 0));
        tapTicket(0, 0, "Missed cash-back");
        HelpTicketDetailActivity detail = follow(home, HelpTicketDetailActivity.class);
        // The detail screen shows the ticket's shop, date and status in read-only text fields.
        assertEquals("Bol.com", StartTest.text(detail, R.id.et_activity_help_ticket_detail_shop_edit_text));
        assertEquals("14-09-2025", StartTest.text(detail, R.id.et_activity_help_ticket_detail_date_edit_text));
        assertEquals("Answered", StartTest.text(detail, R.id.et_activity_help_ticket_detail_status_edit_text));
    }

    @Test
    public void contactFormChecksTheLengthAndSendsATicket() {
        open(R.id.nav_help);
        // The title text comes from the contact fragment's own layout, before any topic is chosen.
        assertEquals("Ask us anything about the app.", StartTest.text(home, R.id.fragment_help_contact_title_string));
        Spinner topics = home.findViewById(R.id.sp_fragment_help_contact_topic);
        // Topics arrive from the server, so the spinner is used only once its adapter is set.
        waitFor(() -> topics.getAdapter() != null);
        topics.setSelection(1);
        // This text is six characters with its spaces and two without; the form rejects it either
        // way with the length error.
        type(R.id.fragment_help_contact_report_edit_text, "  hi  ");
        home.findViewById(R.id.fragment_help_contact_submit_button).performClick();
        assertEquals(string(R.string.CONTACT_US_MESSAGE_LENGTH_STRING), error(R.id.fragment_help_contact_report_edit_text));
        type(R.id.fragment_help_contact_report_edit_text, "The app shows no balance.");
        home.findViewById(R.id.fragment_help_contact_submit_button).performClick();
        // The confirmation dialog names the signed-in user, whose name comes from the sign-in
        // reply.
        assertEquals("Thank you, Anna de Vries. We answer your question within two working days.", dialogMessage());
        // The new ticket is first in the server's list, and its topic is the spinner's item 1.
        assertEquals("A technical problem", server.state.list("tickets").get(0).getAsJsonObject().get("topic").getAsString());
        // Only one ticket is added: the rejected first attempt sent nothing.
        assertEquals(3, server.state.list("tickets").size());
    }

    /** Picks the purchase date that lies this many days back in the date dialog. */
    private void pickPurchaseDate(int daysAgo) {
        // Tapping the date field opens a DatePickerDialog, which ShadowDialog then reports as the
        // latest dialog.
        home.findViewById(R.id.et_fragment_help_missed_check_in_date_of_purchase).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so a large daysAgo still gives a
        // valid date.
        date.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // DatePicker months are zero-based like Calendar.MONTH, so the values pass through
        // unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Only the positive button runs the date-set listener that checks the date and looks up
        // shops.
        tap(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private void submitClaim() {
        home.findViewById(R.id.btn_fragment_help_missed_check_in_submit).performClick();
    }

    @Test
    public void missedCheckInClaimUploadsTheScreenshotAndIsListed() throws Exception {
        open(R.id.nav_help);
        pickPurchaseDate(5);
        // Picking a date fills the shop field with the first shop for that date once the server
        // answers.
        waitFor(() -> StartTest.text(home, R.id.et_fragment_help_missed_check_in_shop).equals("Bol.com"));
        home.findViewById(R.id.et_fragment_help_missed_check_in_shop).performClick();
        // Tapping the shop field opens a list dialog. Its row 1 then replaces the shop that was
        // filled in.
        ListView shops = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dailog_custom_layout);
        shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 1);
        assertEquals("Zalando", StartTest.text(home, R.id.et_fragment_help_missed_check_in_shop));
        type(R.id.et_fragment_help_missed_check_in_order_number, "ZA-2231");
        type(R.id.et_fragment_help_missed_check_in_total_purchase, "49.95");
        type(R.id.et_fragment_help_missed_check_in_remarks, "Paid with iDEAL.");
        home.findViewById(R.id.img_fragment_help_missed_check_in).performClick();
        // The image tap starts a chooser for a result. Its intent is kept so a result can be
        // delivered back to it.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        // A real file in the app's cache gives the result a file Uri that the upload can read.
        File screenshot = new File(home.getCacheDir(), "order.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Delivers RESULT_OK with the file's Uri, as a picker would, so the screen takes it as the
        // claim's screenshot.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot)));
        submitClaim();
        assertEquals("We have received your claim for Zalando and look into it within five working days.", dialogMessage());
        // The claim is first in the server's ticket list and carries the store id expected for the
        // chosen row.
        assertEquals("31", server.state.list("tickets").get(0).getAsJsonObject().get("storeid").getAsString());
        // Reopening help reloads the tickets, and the new claim shows as the first pending ticket.
        open(R.id.nav_help);
        tapTicket(0, 0, "Missed cash-back");
        assertEquals("Zalando", StartTest.text(follow(home, HelpTicketDetailActivity.class), R.id.et_activity_help_ticket_detail_shop_edit_text));
    }

    @Test
    public void missedCheckInChecksTheDateWindowAndEachField() {
        open(R.id.nav_help);
        submitClaim();
        // With no date picked, the submit checks the date before any other field.
        assertEquals(string(R.string.INVALID_CLICK_DATE_ERROR_STRING), dialogMessage());
        // Both two and forty days back fall outside the accepted window, so each pick shows the
        // same error.
        for (int daysAgo : new int[]{2, 40}) {
            pickPurchaseDate(daysAgo);
            assertEquals(string(R.string.INVALID_MINIMUM_CLICK_DATE_ERROR_STRING), dialogMessage());
        }
        // Seven days back is inside the window, but the server has no shop for that day.
        pickPurchaseDate(7);
        assertEquals(string(R.string.NO_STORE_FOUND_ON_DATE_ERROR_STRING), dialogMessage());
        // Twelve days back is inside the window and has a shop, which unlocks the field checks
        // below.
        pickPurchaseDate(12);
        waitFor(() -> StartTest.text(home, R.id.et_fragment_help_missed_check_in_shop).equals("Bol.com"));
        submitClaim();
        // With a shop but no order number, the error is set on the order-number field and no
        // dialog opens.
        assertEquals(string(R.string.INVALID_ORDER_NUMBER_ERROR_STRING), error(R.id.et_fragment_help_missed_check_in_order_number));
        type(R.id.et_fragment_help_missed_check_in_order_number, "B-1");
        // A non-numeric total fails the price check once the order number passes.
        type(R.id.et_fragment_help_missed_check_in_total_purchase, "veel");
        submitClaim();
        assertEquals(string(R.string.INVALID_PURCHASE_PRICE_ERROR_STRING), error(R.id.et_fragment_help_missed_check_in_total_purchase));
        type(R.id.et_fragment_help_missed_check_in_total_purchase, "12");
        submitClaim();
        // Remarks are checked last among the fields.
        assertEquals(string(R.string.INVALID_REMARKS_ERROR_STRING), error(R.id.et_fragment_help_missed_check_in_remarks));
        type(R.id.et_fragment_help_missed_check_in_remarks, "Bought a book.");
        submitClaim();
        // With every field filled, the submit still stops at the email-copy dialog in this test.
        assertEquals(string(R.string.INVALID_EMAIL_COPY_ERROR_STRING), dialogMessage());
        // No screenshot was uploaded, since the claim never went through.
        assertEquals(0, server.state.list("uploads").size());
    }

    /** Types the comment and taps the add button of a news screen. */
    private static void comment(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_activity_news_comments_list_message_text)).setText(text);
        // The add button reads the message field when clicked, so the text is set before the
        // click.
        screen.findViewById(R.id.btn_fab_add_comment).performClick();
    }

    @Test
    public void newsArticleShowsItsCommentsAndAPostedCommentShows() {
        open(R.id.nav_news);
        ListView news = home.findViewById(R.id.fragment_news_list);
        tapRow(home, R.id.fragment_news_list, R.id.title, "New: pay out to your bank in one day");
        // Row 1 is read after the tap to confirm the list keeps its order.
        assertEquals("Double cash-back at Zalando", rowText(news, 1, R.id.title));
        NewsDetailActivity article = follow(home, NewsDetailActivity.class);
        // The comment count in the link text is filled after a request, so this waits for it.
        waitFor(() -> StartTest.text(article, R.id.activity_news_comments_link).equals("3 Comments"));
        assertEquals("18-04-2025", StartTest.text(article, R.id.activity_news_complete_date_publish));
        // The included view shows one comment; after posting it shows the new one.
        View first = article.findViewById(R.id.inc_first_comment);
        assertEquals("Great, mine arrived the next morning!", ((TextView) first.findViewById(R.id.comment)).getText().toString());
        comment(article, "Too short");
        // A nine-character comment is rejected with the length message, and nothing is posted.
        assertEquals(CommonUtils.getStringWithAppName(article, R.string.NEWS_COMMENT_LENGTH_ERROR_STRING), dialogMessage());
        comment(article, "Handy, thank you for the news.");
        assertEquals("Thank you for your comment.", dialogMessage());
        // The count goes from three to four once the posted comment is reloaded.
        waitFor(() -> StartTest.text(article, R.id.activity_news_comments_link).equals("4 Comments"));
        assertEquals("Handy, thank you for the news.", ((TextView) first.findViewById(R.id.comment)).getText().toString());

        article.findViewById(R.id.activity_news_comments_link).performClick();
        NewsCommentsListActivity comments = follow(article, NewsCommentsListActivity.class);
        ListView list = comments.findViewById(R.id.activity_news_comments_list);
        // The full comment list holds all four comments, including the one just posted.
        assertEquals(4, list.getAdapter().getCount());
        comment(comments, "And a second comment from me.");
        // Posting from the list screen reloads it; the count goes from four to five.
        waitFor(() -> list.getAdapter().getCount() == 5);
        // The newest comment is at position 0.
        assertEquals("And a second comment from me.", rowText(list, 0, R.id.comment));
        // Position 3 holds a reply that is shown in its own admin-comment view.
        assertEquals("Yes, any Dutch IBAN works.", rowText(list, 3, R.id.admin_comment));
    }

    @Test
    public void howItWorksListsTheStepsAndTheVideoScreenOpensItsLinks() {
        open(R.id.nav_how_it_works);
        ListView steps = home.findViewById(R.id.fragment_how_it_works_list);
        // The steps list has four rows, with the third step at position 2.
        assertEquals(4, steps.getAdapter().getCount());
        assertEquals("Earn cash-back", rowText(steps, 2, R.id.title));
        // The video Uri uses the android.resource scheme, the package name and the raw resource
        // id, so it matches what the screen gives its VideoView.
        String video = "android.resource://" + home.getPackageName() + "/" + R.raw.ipay_uitleg1;
        assertEquals(video, shadowOf((VideoView) home.findViewById(R.id.fragment_how_it_works_video)).getVideoURIString());

        open(R.id.nav_how_it_works_video);
        // The header text must not keep an unresolved string placeholder.
        assertFalse(StartTest.text(home, R.id.txt_how_it_works2_header_title_detail).contains("[@string/"));
        assertEquals(video, shadowOf((VideoView) home.findViewById(R.id.fragment_how_it_work2_video)).getVideoURIString());
        home.findViewById(R.id.txt_how_it_works2_header_title_link3).performClick();
        // The link tap starts an ACTION_VIEW intent for a web page instead of loading it inside
        // the app.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.cashback.example/help/gemiste-aankoop", page.getDataString());
    }

    /** The HTML a legal page's web view was given, once it was given one. */
    private static String legalPage(Activity screen) {
        WebView page = screen.findViewById(R.id.fragment_privacy_disclaimer_conditions_webview);
        // The page's HTML arrives after a request, so this waits until loadDataWithBaseURL has
        // been called once.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void legalTextsOpenFromTheDrawerAndFromALink() {
        open(R.id.nav_terms);
        // The terms entry starts a separate Privacy activity, whose action-bar title names the
        // page.
        Privacy terms = follow(home, Privacy.class);
        assertEquals("Terms and conditions", terms.getSupportActionBar().getTitle().toString());
        assertTrue(legalPage(terms).startsWith("<h2>Terms and conditions</h2>\n<p>ipay.nl credits cash-back"));
        assertTrue(legalPage(terms).contains("<a href=\"https://www.cashback.example/privacy\">"));
        open(R.id.nav_impressum);
        // The impressum entry loads into the home screen itself, in a web view with the same id.
        assertTrue(legalPage(home).contains("Velderen B.V."));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ipaynl://legal?Class=Disclaimer"));
        // The package manager resolves the custom-scheme link to Privacy through the manifest's
        // intent filter.
        assertEquals(Privacy.class.getName(), home.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Built with the link as its intent, Privacy reads the page name from the query and loads
        // that page.
        assertTrue(legalPage(Robolectric.buildActivity(Privacy.class, link).setup().get()).startsWith("<h2>Disclaimer</h2>"));
        link.setData(Uri.parse("ipaynl://legal?Class=Cookies"));
        Privacy unknown = Robolectric.buildActivity(Privacy.class, link).setup().get();
        // An unknown page name shows the error toast, and the action-bar title still shows the
        // query value.
        assertEquals(string(R.string.SOMETHING_WENT_WRONG_MSG), ShadowToast.getTextOfLatestToast());
        assertEquals("Cookies", unknown.getSupportActionBar().getTitle().toString());
    }

    private static void pressBack(Activity screen) {
        // Calls onKeyDown directly with a back key-down event, so the activity's own back handling
        // runs.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void anArticlesLinkOpensTheInAppBrowserWhichGoesBackThroughItsHistory() {
        open(R.id.nav_news);
        tapRow(home, R.id.fragment_news_list, R.id.title, "Double cash-back at Zalando");
        NewsDetailActivity article = follow(home, NewsDetailActivity.class);
        WebView body = article.findViewById(R.id.activity_news_complete_webview);
        String shop = "https://www.cashback.example/zalando";
        // Returning true means the article's web view does not load the link itself; it hands it
        // to the in-app browser.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, shop));
        WebDisplayActivity browser = follow(article, WebDisplayActivity.class);
        WebView page = browser.findViewById(R.id.wv_display_content);
        // The browser loads the URL it was started with.
        assertEquals(shop, shadowOf(page).getLastLoadedUrl());
        String offer = "https://www.cashback.example/zalando/schoenen";
        // A link inside the browser loads in the same web view instead of starting another screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, offer);
        assertEquals(offer, shadowOf(page).getLastLoadedUrl());
        // The shadow's history is filled by hand with both pages, so going back has an earlier
        // entry to return to.
        shadowOf(page).pushEntryToHistory(shop);
        shadowOf(page).pushEntryToHistory(offer);
        pressBack(browser);
        // The first back press goes to the earlier page and leaves the browser open.
        assertEquals(shop, page.getUrl());
        assertFalse(browser.isFinishing());
        pressBack(browser);
        // With no earlier page left, the back press finishes the browser.
        assertTrue(browser.isFinishing());
        // Once the browser is closed, the article's links open it again.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, offer);
        // The new browser gets the tapped link in its url extra.
        assertEquals(offer, follow(article, WebDisplayActivity.class).getIntent().getStringExtra("url"));

        // Started with a title but no url extra, the browser shows the error dialog and finishes.
        WebDisplayActivity noPage = Robolectric.buildActivity(WebDisplayActivity.class, new Intent().putExtra("title", "Shop")).setup().get();
        assertEquals(string(R.string.SOMETHING_WENT_WRONG_MSG), dialogMessage());
        assertTrue(noPage.isFinishing());
    }

    @Test
    public void theBankLinkOpensTheBanksPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ipaynl://bank"));
        // The bank link resolves to WebDeepLinkActivity through its manifest intent filter.
        assertEquals(WebDeepLinkActivity.class.getName(), home.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        WebDeepLinkActivity bank = Robolectric.buildActivity(WebDeepLinkActivity.class, link).setup().get();
        // The deep-link screen loads a fixed external page into its web view.
        assertEquals("https://www.abnamro.com/en/index.html", shadowOf((WebView) bank.findViewById(R.id.deep_llink_web_pages)).getLastLoadedUrl());
    }

    @Test
    public void notificationsListTheUsersNewestFirst() {
        open(R.id.nav_notifications);
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.rv_fragment_notifications);
        // A RecyclerView has a holder only after layout, so this waits for the first position's
        // holder as well as the adapter.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        // Only the signed-in user's two notifications are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        app.holder.NotificationViewHolder newest = (app.holder.NotificationViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Double cash-back at Zalando this week!", newest.titleText.getText().toString());
        // Position 0 is the newest notification, shown with both its date and its time.
        assertEquals("02-10-2025 18:05", newest.dateTimeText.getText().toString());
    }

    @Test
    public void themeShowsItsBannersTabsAndShopRows() throws Exception {
        open(R.id.nav_theme);
        com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.tab_theme);
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.rv_fragment_theme_list);
        // The tabs and the list both come from one reply, so this waits for all three tabs and the
        // adapter.
        waitFor(() -> tabs.getTabCount() == 3 && list.getAdapter() != null);
        assertEquals("Back to school", StartTest.text(home, R.id.txt_theme_title));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter().getCount());
        // The tab selected at start is the one whose shops fill the list first.
        assertEquals("Top vouchers", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        tabs.getTabAt(2).select();
        // Selecting tab 2 swaps the list from two shops to one.
        assertEquals(1, list.getAdapter().getItemCount());
        tabs.getTabAt(0).select();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Going back to tab 0 shows three shops; the holder wait makes sure the first row is laid
        // out.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Bol.com", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_shop_title)).getText().toString());
        // Reads RecyclerView's private listener list by reflection. After the tab switches it must
        // still hold exactly one scroll listener.
        java.lang.reflect.Field scrollListeners = androidx.recyclerview.widget.RecyclerView.class.getDeclaredField("mScrollListeners");
        scrollListeners.setAccessible(true);
        assertEquals(1, ((java.util.List<?>) scrollListeners.get(list)).size());
    }

    @Test
    public void rewardPopupOffersTheAppBonusOnceAndClosesAfterActivating() {
        // Adds one entry to the server's offer list so the start-up path has an offer to show.
        server.state.list("appRewardOffers").add(1);
        // Starting from the splash screen runs the full start-up path that shows the popup on the
        // home screen.
        follow(Robolectric.buildActivity(SplashScreen.class).setup().get(), HomeActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.reward_popup_title) != null);
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Your app bonus", ((TextView) popup.findViewById(R.id.reward_popup_title)).getText().toString());
        popup.findViewById(R.id.btn_reward_activate).performClick();
        TextView text = popup.findViewById(R.id.txt_reward_desc);
        // The description changes to the credited amount only after the activation reply arrives.
        waitFor(() -> text.getText().toString().equals("2,50 cashcoins have been added to your balance."));
        // This is 2,50 more than 42.50, the same base the banner test reaches from 42.75 minus its
        // 0,25.
        assertEquals(45.0, server.state.user(1).get("Saldo").getAsDouble(), 0.001);
        // Activating removes the offer from the server, so it is not shown at the next start.
        assertEquals(0, server.state.list("appRewardOffers").size());
        // Moves the paused main looper forward five seconds, so the delayed dismissal runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(popup.isShowing());
    }

    @Test
    public void exitPopupShowsTheShopsCashbackAndRefusesABrokenLink() {
        // This shop's link has no scheme, which the proceed button rejects.
        server.state.find("shops", "storeId", 9).addProperty("storeLinkUser", "www.coolblue.example/click");
        // The first row of the top-campaigns list belongs to the shop changed above.
        ShopsTest.rows(ShopsTest.list(home, R.id.nav_top_campaigns, R.id.recyclerview_fragment_cashboost)).get(0).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("exit_popup") != null);
        // The exit popup is a DialogFragment found by its tag, and its Dialog holds the views.
        android.app.Dialog popup = ((androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("exit_popup")).getDialog();
        TextView onTheWay = popup.findViewById(R.id.tv_congrats);
        // The popup fills its texts after a request, so this waits until the first one has text.
        waitFor(() -> onTheWay.getText().length() > 0);
        assertEquals("You are on your way to Coolblue!", onTheWay.getText().toString());
        assertTrue(((TextView) popup.findViewById(R.id.tv_cashcoins)).getText().toString().endsWith("12,50 cashcoins"));
        popup.findViewById(R.id.tv_proceed).performClick();
        // Proceeding with the broken link shows the error dialog instead of leaving the app.
        assertEquals(string(R.string.SOMETHING_WENT_WRONG_MSG), dialogMessage());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // The popup is closed even though no page was opened.
        assertFalse(popup.isShowing());
    }
}
