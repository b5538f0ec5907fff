/*
 * Lets a signed-in user send a contact report with a chosen topic. On view creation it binds
 * views, then requests help topics; the asynchronous reply fills topics and the topicNames and
 * topicIds arrays that back the spinner. Pressing submit checks connectivity and message length,
 * maps the selected label back to its id, and sendReport posts the report with the user's name and
 * email, showing the server's answer in a dialog. State passes between steps through fields:
 * onClick sets reportText and selectedTopicId just before sendReport reads them, and the topic
 * load records its outcome in contactResponse.
 */
package app.faq.top;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.OptionItem;
import app.model.Result;
import app.model.UserProfile;
import app.util.AppGlobals;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ContactFragment extends Fragment implements View.OnClickListener {
    Spinner topicSpinner;
    TextView topicLabel, titleLabel, reportLabel;
    EditText reportInput;
    Button submitButton;
    LinearLayout progressContainer;
    /**
     * Filled by the topic load callback, which appends only entries whose page is contact.
     */
    ArrayList<OptionItem> topics = new ArrayList<>();
    /**
     * Parallel arrays: topicIds[i] is the id of the topic labelled topicNames[i];
     * populateTopicSpinner rebuilds both from topics.
     */
    String[] topicNames, topicIds;
    private ProgressBar progressBar;
    /**
     * Set by onClick just before sendReport reads them; selectedTopicId keeps its previous value,
     * null at first, when no label matches.
     */
    String selectedTopicId, reportText;
    /**
     * Holds the status of the last topic load and, on failure, its message; bindViews creates it
     * so the load callback can write to it.
     */
    Result contactResponse;

    private void applyTypefaces() {
        topicLabel.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
        titleLabel.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        reportLabel.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
        reportInput.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        submitButton.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
    }

    /**
     * Builds names and ids in the same index order, so a label can be turned back into its id. Ids
     * are stored as strings, so optionId 4 becomes 4 as text. With no topics both arrays are empty
     * and no adapter is set, so the spinner stays empty.
     */
    private void populateTopicSpinner() {
        topicNames = new String[topics.size()];
        for (int i = 0; i < topics.size(); i++) {
            topicNames[i] = topics.get(i).optionLabel;
        }
        topicIds = new String[topics.size()];
        for (int i = 0; i < topics.size(); i++) {
            topicIds[i] = "" + topics.get(i).optionId;
        }

        if (topicNames.length > 0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, topicNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            topicSpinner.setAdapter(dataAdapter);
        }
    }

    /**
     * Takes the user from AppGlobals.user, falling back to the signed user stored in AppDatabase;
     * with neither, a short message is shown and nothing is sent. Otherwise it submits
     * AppGlobals.selectedTab, the name, reportText, selectedTopicId, the email and the app name.
     */
    private void sendReport() {
        UserProfile userProfile = AppGlobals.user;
        if (userProfile == null) {
            userProfile = AppDatabase.getInstance(getActivity()).getSignedUser();
        }
        if (userProfile != null) {
            String fullName = userProfile.getFullName();
            String email = userProfile.getEmail();

            ApiService apiService = new ApiService(getActivity());
            apiService.submitFeedback(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    Result resultModel = (Result) result;
                    // Success and failure both show the server's message; any other status shows
                    // the generic error text.
                    if (resultModel.status == ResultStatus.SUCCESS) {
                        CommonUtils.showMessageDialog(getActivity(), resultModel.message);
                    } else if (resultModel.status == ResultStatus.FAILURE) {
                        CommonUtils.showMessageDialog(getActivity(), resultModel.message);
                    } else {
                        CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }, AppGlobals.selectedTab, fullName, reportText, selectedTopicId, email, CommonUtils.getStringWithAppName(getActivity(), R.string.app_name));
        } else {
            CommonUtils.showMessage(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    private void loadTopics() {

        // Without a connection topics are never requested, and since only onCreateView calls this
        // method the spinner stays empty for this view.
        if (!NetworkUtil.isConnected2(getActivity())) {
            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        ApiService apiService = new ApiService(getActivity());
        progressContainer.setVisibility(View.VISIBLE);

        apiService.loadHelpTopics(new ResultListener() {
            @Override
            public void onResult(Object result) {

                // Hidden before parsing so the progress area goes away whatever the outcome,
                // including a parse error.
                progressContainer.setVisibility(View.GONE);

                try {
                    String JSON_String = (String) result;
                    JSONObject jsonFeed = new JSONObject(JSON_String);
                    if (jsonFeed.getString("status").equalsIgnoreCase("Success")) {

                        contactResponse.status = ResultStatus.SUCCESS;
                        JSONArray optionJsonArray = jsonFeed.getJSONArray("data");
                        // Only entries whose page equals contact, ignoring case, become topics.
                        // For example, data holding {page contact, natureId 4, name Billing} and
                        // {page faq, ...} yields one topic with id 4 and label Billing.
                        for (int i = 0; i < optionJsonArray.length(); i++) {
                            OptionItem optionItem = new OptionItem();
                            JSONObject temp = optionJsonArray.getJSONObject(i);
                            String page = temp.getString("page");
                            if (page.equalsIgnoreCase("contact")) {
                                optionItem.optionId = temp.getInt("natureId");
                                optionItem.optionLabel = temp.getString("name");
                                temp.getString("page");
                                topics.add(optionItem);
                            }
                        }
                        // Runs after every entry is added, so the spinner shows the whole list.
                        populateTopicSpinner();
                    } else if (jsonFeed.getString("status").equalsIgnoreCase("Failure")) {
                        contactResponse.status = ResultStatus.FAILURE;
                        contactResponse.message = CommonUtils.getJsonString(jsonFeed, "message");
                        CommonUtils.showMessageDialog(getActivity(), contactResponse.message);
                    } else {
                        contactResponse.status = ResultStatus.SOME_THING_WENT_WRONG;
                        CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    // A result that is not a String or holds malformed JSON ends here: the error
                    // is logged and no dialog is shown.
                    contactResponse.status = ResultStatus.SOME_THING_WENT_WRONG;
                    CommonUtils.logException(e);
                }

            }
        });
    }

    private void bindViews(View v) {
        topicSpinner = v.findViewById(R.id.sp_fragment_help_contact_topic);
        topicLabel = v.findViewById(R.id.fragment_help_contact_topic_string);
        titleLabel = v.findViewById(R.id.fragment_help_contact_title_string);
        reportLabel = v.findViewById(R.id.fragment_help_contact_report_string);
        reportInput = v.findViewById(R.id.fragment_help_contact_report_edit_text);
        submitButton = v.findViewById(R.id.fragment_help_contact_submit_button);
        progressContainer = v.findViewById(R.id.fragment_help_contact_progress_container);

        // Must exist before loadTopics runs, because its callback writes the status here.
        contactResponse = new Result();

        progressBar = v.findViewById(R.id.fragment_help_contact_progress_bar);
        // Tints the loading indicator with the app's primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    public static Fragment newInstance() {
        return new ContactFragment();
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtil.isConnected2(getActivity())) {
            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        reportText = reportInput.getText().toString().trim();
        // The trimmed text must be 3 to 500 characters; for example, a field holding hi with
        // surrounding spaces trims to length 2 and gets an error on the field.
        if (reportText.length() < 3 || reportText.length() > 500) {
            reportInput.setError(CommonUtils.getStringWithAppName(getActivity(),R.string.CONTACT_US_MESSAGE_LENGTH_STRING));
            return;
        }

        try {
            // Maps the selected label to its id by a case-insensitive search of topicNames; with
            // duplicate labels the last match wins. If nothing is selected or the arrays were
            // never built, the exception is logged and the report is still sent with the previous
            // selectedTopicId.
            String selectedTopic = topicSpinner.getSelectedItem().toString();
            for (int i = 0; i < topicNames.length; i++) {
                if (selectedTopic.equalsIgnoreCase(topicNames[i])) {
                    selectedTopicId = topicIds[i];
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        sendReport();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_help_contact, container, false);

        // bindViews runs first because loadTopics, setListeners and applyTypefaces use the views
        // and contactResponse it sets up.
        bindViews(rootView);
        loadTopics();
        setListeners();
        applyTypefaces();

        return rootView;
    }

}
