package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.orangebuddies.iPay.NL.R;
import com.velderen.left_menu.help.activities.FAQAnswerActivity;
import com.velderen.left_menu.help.activities.FAQsCategoryQuestionsActivity;

import org.junit.Before;
import org.junit.Test;

import app.util.AppState;

/** Help, news and content, each reached from the drawer of the signed-in home screen. */
public class ContentTest extends AppTestBase {

    private HomeActivity home;

    @Before
    public void signIn() {
        AppState.ready = false;
        home = StartTest.signIn("anna@example.nl", "geheim123");
    }

    /** Opens the drawer entry and lets its first requests answer. */
    private void open(int entry) {
        NavigationView navigation = home.findViewById(R.id.home_navigation);
        home.onNavigationItemSelected(navigation.getMenu().findItem(entry));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The list once it shows rows; taps the row whose text is given. */
    private static void tapRow(android.app.Activity activity, int listId, String text) {
        waitFor(() -> {
            ListView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void faqShowsTopQuestionsAndACategorysAnswer() {
        open(R.id.nav_faq);
        tapRow(home, R.id.fragment_top_faqs_mainListView, "When is my cash-back credited?");
        assertEquals("How do I pay out my balance?", rowText(home.findViewById(R.id.fragment_top_faqs_mainListView), 1, R.id.text));
        FAQAnswerActivity answer = follow(home, FAQAnswerActivity.class);
        assertEquals("When is my cash-back credited?", StartTest.text(answer, R.id.txt_activity_faqanswer_question));
        WebView answerView = answer.findViewById(R.id.webview_activity_faqanswer_answer);
        assertTrue(shadowOf(answerView).getLastLoadData().data.contains("href=\"https://www.portal.example/help\""));

        ((ViewPager) home.findViewById(R.id.pager_fragment_faq)).setCurrentItem(1);
        tapRow(home, R.id.fragment_faqs_categories_mainListView, "Paying out");
        FAQsCategoryQuestionsActivity questions = follow(home, FAQsCategoryQuestionsActivity.class);
        tapRow(questions, R.id.activity_faqs_categories_questions_mainListView, "How do I pay out my balance?");
        assertEquals(1, ((ListView) questions.findViewById(R.id.activity_faqs_categories_questions_mainListView)).getAdapter().getCount());
        answer = follow(questions, FAQAnswerActivity.class);
        assertEquals("How do I pay out my balance?", StartTest.text(answer, R.id.txt_activity_faqanswer_question));
    }
}
