/*
 * Shows a list of profile questions and submits the user's answers as one JSON string.
 * onCreateView binds views, wires the submit button and loads the question groups. A successful
 * load fills the static answers list from each group's description, hands the groups to
 * QuestionAdapter, and reveals the submit button only when there is at least one question.
 * Submitting requires every entry in answers to be non-empty, numbers the entries from 1 and sends
 * them through submitAnswer, then reports the result in a message dialog.
 */
package app.account;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.model.Group;
import app.model.Result;
import app.ui.PagedList;
import app.ui.adapters.QuestionAdapter;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInformationFragment extends Fragment implements View.OnClickListener {

    Button submitButton;
    ListView list;
    LinearLayout container;
    /**
     * Public and static, so every instance shares it and code outside this class can change it.
     * Entry i belongs to question i, and "" means unanswered.
     */
    public static PagedList<String> answers;
    private ProgressBar progressBar;
    String answersJson;
    private TextView detailText;

    // loading view
    public static ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_extra_information, container, false);
        bindViews(rootView);
        bindListeners();
        loadQuestions();
        return rootView;
    }

    /**
     * Shows the overlay, then either requests the question groups or, when offline, hides the
     * overlay and shows the no-internet message.
     */
    private void loadQuestions() {
        container.setVisibility(View.VISIBLE);
        if (NetworkUtil.isConnected2(getActivity())) {
            ApiService apiService = new ApiService(getActivity());
            apiService.loadQuestions(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    // Unchecked cast: the listener receives a plain Object, and this expects a
                    // PagedList of Group.
                    PagedList<Group> questions = (PagedList<Group>) result;
                    container.setVisibility(View.GONE);
                    // The outcome is carried in the list's pagination field.
                    ResultStatus status = questions.pagination;
                    if (status == ResultStatus.SUCCESS) {
                        showQuestions(questions);
                        // A successful but empty list keeps the submit button hidden.
                        if (questions.size() != 0) {
                            submitButton.setVisibility(View.VISIBLE);
                        }
                    } else if (status == ResultStatus.FAILURE) {
                        CommonUtils.showMessageDialog(getActivity(), questions.errorMessage);
                    } else {
                        CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            });
        } else {
            container.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }
    }


    private void bindViews(View rootView) {
        submitButton = rootView.findViewById(R.id.btn_fragment_extra_information_submit);
        submitButton.setVisibility(View.GONE);
        list = rootView.findViewById(R.id.lv_fragment_extra_information_List);
        container = rootView.findViewById(R.id.fragment_extra_information_container);
        progressBar = rootView.findViewById(R.id.fragment_extra_information_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        detailText = rootView.findViewById(R.id.txt_fragment_extra_information_detail);
    
        // Commission defaults to 0.1 and becomes 0.15 only when the app-name string matches the
        // literal checked here, ignoring case. The value is formatted with two decimals and fills
        // the placeholder in the detail text.
        float commissionValue = 0.1f;
        String appName = CommonUtils.getStringWithAppName(getContext(), R.string.app_name);
        if (appName.equalsIgnoreCase("RewardShop.example"))
            commissionValue = 0.15f;
        detailText.setText(String.format(CommonUtils.getStringWithAppName(getActivity(), R.string.extrainformationdetailtext), CommonUtils.formatCurrency(getActivity(), "", commissionValue, 2)));
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * Rebuilds answers with one entry per group. An empty description or the select-option
     * placeholder becomes "", and any other description is kept as a prefilled answer.
     */
    private void showQuestions(PagedList<Group> questions) {

        int count = questions.size();
        answers = new PagedList<String>();

        for (int i = 0; i < count; i++) {
            if (questions.get(i).description.equalsIgnoreCase("") || questions.get(i).description.equalsIgnoreCase(getString(R.string.SELECT_OPTION_TEXTFIELD_STRIG)))
                answers.add("");
            else
                answers.add(questions.get(i).description);

        }
        QuestionAdapter ad = new QuestionAdapter(getActivity(), questions);
        list.setAdapter(ad);

        list.setDividerHeight(0);

    }

    /**
     * Validates and sends the answers, which must already be set by showQuestions. The first empty
     * entry shows an alert and returns before anything is sent.
     */
    @Override
    public void onClick(View v) {
        // check if all the questions are answered or not
        JSONObject object = new JSONObject();
        int count = answers.size();
        for (int i = 0; i < count; i++) {
            try {
                if (answers.get(i).equalsIgnoreCase("")) {
                    CommonUtils.showAlertDialog(getActivity(), "Please Answer All Questions Before Submit");
                    return;
                } else {
                    // Keys are 1-based positions; for example, answers "a" and "b" become
                    // {"1":"a","2":"b"}.
                    object.putOpt("" + (i + 1), answers.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        answersJson = object.toString();

        ApiService apiService = new ApiService(getActivity());

        // show loading indicator
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.AUTHENTICATION_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The dialog is shown before the connectivity check, so the offline branch below has to
        // cancel it.
        progressDialog.show();
        if (NetworkUtil.isConnected2(getActivity())) {
            apiService.submitAnswer(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    Result response = (Result) result;
                    // hide loading indicator
                    try {
                        // Dismissal is guarded so an exception here is printed and the result is
                        // still reported.
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // SUCCESS shows a fixed update message. FAILURE and the database-error status
                    // show the server's message, and anything else shows a generic error.
                    switch (response.status) {
                        case SUCCESS:
                            CommonUtils.showMessageDialog(getActivity(), getString(R.string.ACCOUNT_UPDATE_STRING));
                            break;

                        case FAILURE:
                            CommonUtils.showMessageDialog(getActivity(), response.message);
                            break;

                        case DATABASE_SOME_THING_WENT_WRONG:
                            CommonUtils.showMessageDialog(getActivity(), response.message);
                            break;

                        default:
                            // show 'Something went wrong' message
                            CommonUtils.showMessageDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                            break;
                    }
                }
            }, answersJson);
        } else {
            progressDialog.cancel();
            CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }

    }
}
