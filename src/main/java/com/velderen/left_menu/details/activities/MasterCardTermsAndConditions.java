/*
 * Fetches a list of content pages through ApiService when the screen is created and keeps them in
 * a field. It renders the first page's HTML in the WebView with root-relative links rewritten to
 * absolute ones, and titles the toolbar from that page. A progress container is shown from the
 * request until the callback runs. Both the toolbar's home arrow and the system back key end in
 * onBackPressed.
 */
package com.velderen.left_menu.details.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orangebuddies.iPay.NL.R;

import app.model.ContentPage;

import app.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.ApiUrls;
import app.callback.ResultListener;
import app.api.ApiService;
import app.util.ActivityTransitions;

/**
 * Shows the first page returned by loadMastercardTerms in a WebView and titles the toolbar from that
 * same page.
 */
public class MasterCardTermsAndConditions extends AppCompatActivity {
    LinearLayout progressContainer;
    WebView webView;
    /**
     * Filled only by the result callback. Each entry of the response's data array is appended, but
     * only index 0 is displayed.
     */
    private ArrayList<ContentPage> terms = new ArrayList<>();
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so it takes the same finish-and-transition
        // path as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_card_terms_and_conditions);
        // URL setup and view lookup both come before loadTerms, which starts the request and needs
        // progressContainer already bound.
        ApiUrls.initUrls();
        initViews();
        loadTerms();
    }
    private void initViews() {
        progressContainer=(LinearLayout)findViewById(R.id.activity_master_card_terms_and_conditions_progress_container);
        webView = (WebView) findViewById(R.id.activity_master_card_terms_and_conditions_webview);
    }

    private void loadTerms() {
        progressContainer.setVisibility(View.VISIBLE);
        new ApiService(this).loadMastercardTerms(new ResultListener() {

            @Override
            public void onResult(Object result) {
                // Hidden first, so the spinner clears on every outcome, including the parse
                // failures caught below.
                progressContainer.setVisibility(View.GONE);
                try {
                    JSONObject response = new JSONObject((String) result);
                    String status = response.getString("status");
                    // Compared case-insensitively, so "SUCCESS" also matches. Any status other
                    // than success or failure falls to the generic error dialog.
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            terms.add(ContentPage.fromJson(obj));
                        }
                        if (terms.size()!=0){
                            setupToolbar(terms.get(0).title);
                            String data= terms.get(0).content;
                            String absoluteLink="a href=\"https://www.portal.example/";
                            String relativeLink="a href=\"/";
                            // With a null base URL a root-relative link has nothing to resolve
                            // against. Each exact double-quoted href starting with a slash
                            // therefore gets the site's absolute prefix, so an href of /help
                            // becomes that prefix followed by help. Single-quoted hrefs are left
                            // unchanged.
                            data = data.replaceAll(relativeLink,absoluteLink);
                            webView.loadDataWithBaseURL(null,data,"text/html","UTF-8",null);
                            webView.getSettings().setDefaultTextEncodingName("UTF-8");
                        }
                    } else if (status.equalsIgnoreCase("Failure")) {
                        String message = CommonUtils.getJsonString(response,"message");
                        CommonUtils.showMessageDialog(MasterCardTermsAndConditions.this, message);
                    } else {
                        CommonUtils.showMessageDialog(MasterCardTermsAndConditions.this, CommonUtils.getStringWithAppName(MasterCardTermsAndConditions.this, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    // Reached when the result is not a String, is not valid JSON, or lacks the
                    // status or data keys. The user sees the generic message and the exception is
                    // logged.
                    CommonUtils.showMessageDialog(MasterCardTermsAndConditions.this, CommonUtils.getStringWithAppName(MasterCardTermsAndConditions.this, R.string.SOMETHING_WENT_WRONG_MSG));
                    CommonUtils.logException(e);
                }
            }
        });
    }
    private void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.titlelayout_activity_master_card_terms_and_conditions);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(this);
    }
}
