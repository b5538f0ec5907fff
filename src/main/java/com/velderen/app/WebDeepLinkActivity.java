/*
 * Opens a fixed web page in a WebView with JavaScript enabled and keeps every link the page
 * follows inside the same view.
 */
package com.velderen.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orangebuddies.iPay.NL.R;

public class WebDeepLinkActivity extends androidx.appcompat.app.AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_deep_link);
        webView = (WebView) findViewById(R.id.deep_llink_web_pages);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning false keeps navigation in this WebView
                // instead of handing links to another app; the request overload below does the
                // same on Android N and later.
                view.loadUrl(url);
                return false;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return false;
            }
        });
        webView.loadUrl("https://www.abnamro.com/en/index.html");
    }
}
