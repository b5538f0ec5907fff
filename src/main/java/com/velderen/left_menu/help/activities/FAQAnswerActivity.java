/*
 * Shows one FAQ question as text and its answer as an HTML page in a WebView, both taken from the
 * launching intent together with a toolbar title. onCreate inflates the layout, binds the two
 * views, sets the bold typeface and fills them before building the toolbar. The up arrow and the
 * back key both leave through the shared back transition.
 */
package com.velderen.left_menu.help.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orangebuddies.iPay.NL.R;

import app.callback.ApiUrls;
import app.util.CommonUtils;

import app.util.ActivityTransitions;

public class FAQAnswerActivity extends AppCompatActivity {

    /**
     * Assigned in loadAnswer and read by setupToolbar, so it is null until loadAnswer has run.
     */
    String title;
    TextView questionText;
    WebView answerWebView;

    private void loadAnswer() {
        Intent intent = getIntent();

        // Each missing extra falls back to the text "null"; a question equal to that, in any
        // letter case, returns before either view is filled, though title is already set.
        String question = intent.getExtras().getString("q", "null");
        String answer = intent.getExtras().getString("a", "null");
        title = intent.getExtras().getString("title", "null");

        if (question.equalsIgnoreCase("null")) {
            return;
        }

        // The answer is wrapped in a full HTML page whose body style fixes a white background and
        // black text.
        String finalANS = "<html><head><style type=\"text/css\">body{background-color:#ffffff; color: #000000;}</style></head><body>" + answer + "</body></html>";
        questionText.setText(question);
        // Relative links in the answer are turned into absolute site links
        String contentToLoad = finalANS.replaceAll("a href=\"/", "a href=\"https://www.portal.example/");
        // The WebView's default encoding is set to UTF-8 as well as the encoding passed with the
        // data below.
        answerWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The encoding is given as UTF-8 so non-ASCII answer text is read as UTF-8.
        answerWebView.loadDataWithBaseURL(null, String.format(" %s ", contentToLoad), "text/html", "UTF-8", null);
    }

    private void bindViews() {
        questionText = findViewById(R.id.txt_activity_faqanswer_question);
        answerWebView = findViewById(R.id.webview_activity_faqanswer_answer);
    }

    private void applyTypeface() {
        questionText.setTypeface(CommonUtils.getBoldTypeface(this));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_activity_faqanswer);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
    }

    /**
     * The default back handling runs first, then the shared back transition is applied to the
     * closing screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqanswer);
        ApiUrls.initUrls();

        bindViews();
        applyTypeface();
        // loadAnswer must come before setupToolbar because it is what assigns title, which the
        // toolbar shows.
        loadAnswer();
        setupToolbar();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed so it gets the same transition as the back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
