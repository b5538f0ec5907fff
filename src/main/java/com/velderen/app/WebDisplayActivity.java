/*
 * Shows a web page passed in the "url" and "title" intent extras inside a WebView, under a toolbar
 * whose up button navigates back. A progress container stays visible until a page-finish event
 * hides it, and links open in the same view. The back key and the up button step back through the
 * WebView history and close the screen when no history is left, clearing AppState.ready on close.
 * Without a URL, an error dialog is shown and the activity finishes.
 */
package com.velderen.app;

import android.annotation.TargetApi;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.orangebuddies.iPay.NL.R;

import app.util.AppState;
import app.util.CommonUtils;

import app.util.ActivityTransitions;

public class WebDisplayActivity extends androidx.appcompat.app.AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String pageUrl;
    private String pageTitle;
    private LinearLayout progressContainer;

    private void bindViews() {
        webView = (WebView) findViewById(R.id.wv_display_content);
        progressBar = (ProgressBar) findViewById(R.id.activity_webdetail_progress_bar);
        progressContainer = (LinearLayout) findViewById(R.id.activity_webdetail_progress_container);
        // Tints the indeterminate spinner with the primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(CommonUtils.getContextColor(this, R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void readIntentExtras() {
        // Assumes the activity was started with an extras bundle; "url" may still be missing,
        // which onCreate handles.
        pageUrl = getIntent().getExtras().getString("url");
        pageTitle = getIntent().getExtras().getString("title");
    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Cleared on both closing paths, here and in onBackPressed.
            AppState.ready = false;
            finish();
        }
    }

    private void setupWebViewClient() {
        // Shown when the client is set and hidden by onPageFinished, so it covers the load started
        // in onCreate.
        progressContainer.setVisibility(View.VISIBLE);
        WebViewClient client = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden on every page finish, and nothing shows it again, so later link
                // navigation has no spinner.
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After loading the URL here, returning false keeps links inside this WebView; a
                // thrown exception is printed and navigation is still allowed.
                return false;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    view.loadUrl(request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        webView.setWebViewClient(client);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_webview_detail);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(pageTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppState.ready = false;
        // Lollipop and later finish with the return transition; older versions finish and apply
        // the app's back animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
            ActivityTransitions.applyBackTransition(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_display);
        bindViews();
        readIntentExtras();
        setupToolbar();
        try {
            // The client is attached after loadUrl, so the progress container becomes visible just
            // after the load begins.
            if (pageUrl != null) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(pageUrl);
                setupWebViewClient();
            } else {
                CommonUtils.showAlertDialog(this, CommonUtils.getStringWithAppName(this,R.string.SOMETHING_WENT_WRONG_MSG));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Handle the back button.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only back key presses are caught here: they step back in history or close the
            // screen, and returning true marks the event as handled.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                goBackOrFinish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button behaves like the back key; the event is still passed on to super
        // afterwards.
        if (id == android.R.id.home) {
            goBackOrFinish();
        }
        return super.onOptionsItemSelected(item);
    }
}
