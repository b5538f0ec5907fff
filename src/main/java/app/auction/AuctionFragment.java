/*
 * Fragment that configures a WebView, fetches auction HTML through ApiService and renders it as an
 * in-memory document. onCreate keeps the optional title argument. onCreateView sets the
 * link-handling client and the WebView settings, starts the fetch through loadAuctionHtml, and
 * then installs a chrome client that watches load progress. loadAuctionHtml, that chrome client
 * and onDestroyView share progressDialog, and title is read again whenever a web link is handed to
 * WebDisplayActivity.
 */
package app.auction;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.velderen.app.WebDisplayActivity;
import com.orangebuddies.iPay.NL.R;

import app.api.ApiService;
import app.callback.ResultListener;
import app.util.CommonUtils;

/**
 * Shows HTML from loadAuctionPage in a WebView. Any http or https link opens in
 * WebDisplayActivity instead of inside this view.
 */
public class AuctionFragment extends Fragment {

    /**
     * Assigned in onCreateView before loadAuctionHtml runs, so the fetch callback always has a
     * view to load into.
     */
    WebView webView;
    /**
     * Null until loadAuctionHtml creates it; each call replaces the reference with a new dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Stays null when the fragment has no arguments, and is then passed on as a null extra.
     */
    private String title;

    /**
     * The dialog cannot be cancelled by the user. The chrome client dismisses it once progress
     * reaches 100, and onDestroyView when the view goes first.
     */
    private void loadAuctionHtml() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(CommonUtils.getStringWithAppName(getActivity(), R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        progressDialog.show();
        ApiService apiService = new ApiService(getActivity());
        apiService.loadAuctionPage(new ResultListener() {
            @Override
            public void onResult(Object response) {
                // The listener hands over an Object; this code expects the page HTML as a String.
                String result = (String) response;
                try {
                    // A null base URL gives the document no web origin, so relative links have
                    // nothing to resolve against; any failure here is only logged.
                    webView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The null and showing checks let this run whether or not the dialog was created or
        // already dismissed, and it is closed before the base class tears the view down.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View views = inflater.inflate(R.layout.fragment_auction, container, false);
        webView = (WebView) views.findViewById(R.id.webviewauction);
        webView.setWebViewClient(webViewClient);
        // Mixed-content settings exist from API 21; ALWAYS_ALLOW lets secure pages pull in plain
        // http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setInitialScale(150);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // This call replaces the ON set just above, so plugins end up ON_DEMAND.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This repeats the earlier setting.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        loadAuctionHtml();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the exact value 100 closes the dialog; partial progress leaves it showing.
                if (newProgress == 100)
                    progressDialog.dismiss();
            }
        });
        return views;
    }


    /**
     * Both overloads apply the same rule: the String form serves older platforms, the
     * WebResourceRequest form API 24 and later.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                // If building the intent or starting the activity throws, the error is printed and
                // the link is left to the WebView.
                e.printStackTrace();
                return false;
            }
            return false;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                String url = request.getUrl().toString();
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;

        }
    };
}
