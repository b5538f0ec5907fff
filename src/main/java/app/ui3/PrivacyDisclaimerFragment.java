/*
 * Shows one static content page, such as terms, privacy, disclaimer or Impressum text, in a
 * WebView. newInstance stores a screen title under the "Class" argument, onCreate reads it into
 * className, and onCreateView binds views and calls loadContent. loadContent chooses a URL from
 * that title and fetches the raw response. parseResponse turns the JSON into ContentPage items and
 * a Result status, and renderContent either writes the first page as HTML into the WebView or
 * shows an error dialog. The result and items fields carry state from parsing to rendering.
 */
package app.ui3;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

import app.model.ContentPage;
import app.model.Result;

import app.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.callback.ApiUrls;
import app.api.ApiService;

public class PrivacyDisclaimerFragment extends Fragment {

    /**
     * Pages parsed from the response; parseResponse appends to this list without clearing it, and
     * renderContent shows only the first entry.
     */
    private ArrayList<ContentPage> items = new ArrayList<>();
    /**
     * Replaced with a fresh Result at the start of each loadContent, then filled by parseResponse.
     */
    private Result result;
    WebView webView;
    private String className;
    LinearLayout progressContainer;
    private ProgressBar progressBar;

    public static PrivacyDisclaimerFragment newInstance(String param1) {
        PrivacyDisclaimerFragment fragment = new PrivacyDisclaimerFragment();
        Bundle args = new Bundle();
        args.putString("Class", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; arguments
     * come through newInstance.
     */
    public PrivacyDisclaimerFragment() {
    }

    private void bindViews(View v) {
        progressContainer = (LinearLayout) v.findViewById(R.id.container_privacy_progress);

        webView = (WebView) v.findViewById(R.id.fragment_privacy_disclaimer_conditions_webview);
        progressBar = (ProgressBar) v.findViewById(R.id.fragment_privacy_disclaimer_conditions_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat
                .getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void showLoading() {
        progressContainer.setVisibility(View.VISIBLE);

    }

    public void loadContent() {
        showLoading();
        result = new Result();
        String url = null;
        // Each title is compared case-insensitively against the app-name-formatted screen title
        // string, and the last case uses a literal. If nothing matches, url stays null when passed
        // to getRaw.
        if (className.equalsIgnoreCase(CommonUtils
                .getStringWithAppName(getActivity(),
                        R.string.TERMS_CONDITIONS_SCREEN_TITLE))) {
            url = ApiUrls.termsConditionsUrl;
        } else if (className.equalsIgnoreCase(CommonUtils.getStringWithAppName(getActivity(),
                R.string.PRIVACY_SCREEN_TITLE))) {
            url = ApiUrls.privacyUrl;
        } else if (className.equalsIgnoreCase(CommonUtils.getStringWithAppName(getActivity(),
                R.string.DISCLAIMER_SCREEN_TITLE))) {
            url = ApiUrls.disclaimerUrl;
        }else if(className.equalsIgnoreCase("Impressum"))
        {
            url = ApiUrls.impressumUrl;
        }
        ApiService api = new ApiService(getActivity());
        api.getRaw(new ResultListener() {

            @Override
            public void onResult(Object result) {
                String response = (String) result;
                parseResponse(response);
            }
        }, url);
    }

    private void parseResponse(String response) {
        try {
            // The status field decides the outcome: "Success" parses every element of data through
            // ContentPage.fromJson, "Failure" keeps the server message, and any other value, or an
            // exception such as a missing field, marks the result as something-went-wrong.
            JSONObject object = new JSONObject(response);

            if (object.getString("status").equalsIgnoreCase(
                    "Success")) {
                result.status = ResultStatus.SUCCESS;
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject json = data.getJSONObject(i);
                    items.add(ContentPage.fromJson(json));
                }
            } else if (object.getString("status").equalsIgnoreCase(
                    "Failure")) {
                result.status = ResultStatus.FAILURE;
                result.message = CommonUtils.getJsonString(object, "message");
            } else {
                result.status = ResultStatus.SOME_THING_WENT_WRONG;
            }
        } catch (Exception e) {
            result.status = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e);
            renderContent();
        }

        renderContent();
    }

    private void renderContent() {
        progressContainer.setVisibility(View.GONE);

        // Connectivity is checked only after the response arrives; when offline, the dialog is
        // shown and the parsed result is ignored.
        if (!NetworkUtil.isConnected2(getActivity())) {
            CommonUtils.showMessageDialog(getActivity(),
                    CommonUtils.getStringWithAppName(getActivity(),
                            R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        if (result.status == ResultStatus.SUCCESS) {
            // A successful response with an empty data array leaves the WebView unchanged and
            // shows no message.
            if (items.size() != 0) {

                String html = "<h2>" + items.get(0).title + "</h2>\n"
                        + items.get(0).content;


                // Turn site-relative links into absolute ones
                String html2 = html.replaceAll("a href=\"/",
                        "a href=\"https://www.cashback.example/");
                // Replaces every %SITE_TITLE% placeholder in the page with the app name string.
                String html3 = html2.replaceAll("%SITE_TITLE%",
                        CommonUtils.getStringWithAppName(getActivity(),
                                R.string.app_name));
                // With a null base URL, relative links would have no site to resolve against; the
                // href rewrite above supplies an absolute one.
                webView.loadDataWithBaseURL(null, html3, "text/html", "UTF-8",
                        null);
                webView.getSettings().setDefaultTextEncodingName("UTF-8");

            }

        } else if (result.status == ResultStatus.FAILURE) {
            CommonUtils.showMessageDialog(getActivity(), result.message);
        } else if (result.status == ResultStatus.SOME_THING_WENT_WRONG) {
            CommonUtils.showMessageDialog(getActivity(), CommonUtils
                    .getStringWithAppName(getActivity(),
                            R.string.SOMETHING_WENT_WRONG_MSG));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, className stays null and the comparisons in loadContent would throw a
        // NullPointerException.
        if (getArguments() != null) {
            className = getArguments().getString("Class");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_disclaimer_conditions, container, false);
        bindViews(view);
        loadContent();
        return view;
    }
}
