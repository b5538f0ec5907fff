/*
 * Shows a page of HTML fetched through ApiService in a WebView, with a non-cancelable progress
 * dialog over it until the page finishes. loadContent opens the dialog and requests the HTML, and
 * the result is loaded into the WebView. The WebView's chrome client closes the dialog when
 * progress reaches 100. Any http or https link tapped in the page opens WebDisplayActivity with
 * that URL and this fragment's title instead of navigating in place.
 */
package app.ui2;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.api.ApiService;
import app.callback.ResultListener;
import app.util.CommonUtils;

import com.velderen.app.WebDisplayActivity;
import com.orangebuddies.iPay.NL.R;

public class BingoWebFragment extends Fragment {
    WebView webView;
    /**
     * Taken from the "title" argument in onCreate and null without arguments; it is sent as the
     * title extra of every link opened.
     */
    private String pageTitle;
    ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bingo_new, container, false);
        webView = (WebView) view.findViewById(R.id.webviewbingo);
        webView.setWebViewClient(webClient);
        // The initial scale is a percentage, so the page starts at 130 percent zoom.
        webView.setInitialScale(130);
        webView.getSettings().setJavaScriptEnabled(true);
        // loadContent creates progressDialog here, before the chrome client below is set, so
        // onProgressChanged finds it already assigned.
        loadContent();

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, final int progress) {
                // The non-cancelable dialog closes when a load reaches 100, or with the view.
                if (progress == 100)
                    progressDialog.dismiss();

            }
        });

        return view;
    }

    /**
     * Created with the fragment instance, so it already exists when onCreateView hands it to the
     * WebView.
     */
    WebViewClient webClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        // Older API levels call this String overload; API 24 and above call the WebResourceRequest
        // overload below, which applies the same rule.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("http://") || url.startsWith("https://")){

                    Intent intent = new Intent(BingoWebFragment.this.getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", pageTitle);
                    startActivity(intent);
                    // true tells the WebView not to load the URL itself; other schemes, such as
                    // mailto:, reach the false below and the WebView handles them.
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception while building or starting the intent also ends here, so that link then
            // loads inside this WebView.
            return false;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                String url = request.getUrl().toString();
                if (url.startsWith("http://") || url.startsWith("https://")){

                    Intent intent = new Intent(BingoWebFragment.this.getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", pageTitle);
                    startActivity(intent);
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };


    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog's window from outliving the fragment's view, for
        // example when the page never reaches 100.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void loadContent() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(CommonUtils.getStringWithAppName(getActivity(), R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The listener is the only path by which HTML reaches the WebView; if it never calls back,
        // the dialog stays up until onDestroyView.
        new ApiService(getActivity()).loadBingoPage(new ResultListener() {

            @Override
            public void onResult(Object result) {
                String html = (String) result;
                try {
                    // A null base URL leaves relative links and resources in the HTML with no host
                    // to resolve against; a failure here is logged, not thrown.
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }
}
