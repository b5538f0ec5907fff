/*
 * Drives a two-stage account-closing screen. On creation it inflates the layout, wires both
 * buttons and the radio group to this fragment, opens the local session and fetches the page
 * texts. The first submit press loads the account details and builds one radio button per closing
 * reason. Later presses ask for confirmation and send the chosen reason with any typed answer; on
 * success they wipe local login data and restart from the splash screen. The reactivate button
 * sends a separate request and only reports the reply. Results arrive through ResultListener
 * callbacks that update shared fields such as state, content and selectedQuestion.
 */
package app.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiService;
import app.auth2.FacebookHelper;
import app.auth2.TwitterHelper;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.Result;
import app.util.AppGlobals;
import app.util.CommonUtils;

import com.velderen.app.SplashScreen;
import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

import app.action.AccountAction;

import app.accountinfo.AccountContent;
import app.accountinfo.AccountDetails;
import app.accountinfo.Question;

import org.json.JSONObject;

public class AccountTerminateFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup optionsGroup;
    /**
     * Loading overlay, shown while loadPageTexts or loadAccountState waits for the server and
     * hidden first thing in their callbacks.
     */
    private RelativeLayout container;
    TextView detailText;
    /**
     * Account details from loadAccountState; it starts as an empty AccountDetails from bindViews
     * so reads before the reply do not hit null.
     */
    private AccountDetails state;
    private FrameLayout reactivateContainer;
    /**
     * The option whose id matched the last checked radio button; its id is what the terminate
     * request sends.
     */
    private Question selectedQuestion;
    private Button submitButton;
    private Button reactivateButton;
    /**
     * Created in code rather than found in the layout; it is inserted into optionsGroup only while
     * the checked option requires an answer, and removed again otherwise.
     */
    private EditText answerField;
    /**
     * One params object is reused for every insertion of answerField, so each addRule call
     * overwrites the previous BELOW anchor.
     */
    RelativeLayout.LayoutParams answerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    private TextView questionText;
    
    /**
     * Local store used by the sign-out cleanup after a successful termination.
     */
    AppDatabase session;
    private AccountContent content;
    /**
     * Set to 1 by onCheckedChanged when the chosen option requires an answer, otherwise 0.
     */
    int needsAnswer = 0;
    /**
     * 0 until the account details load successfully, then 1; the submit button loads details at 0
     * and asks for confirmation at 1.
     */
    int terminateStep = 0;
    private TextView alreadyAvailText;

    /**
     * Static, so every instance shares it; the response callbacks dismiss whichever dialog the
     * field holds when the reply arrives.
     */
    public static ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_account_terminate, container, false);
        bindViews(rootView);
        // Listeners and the requests below use the views bindViews has just looked up, so that
        // call must come first.
        bindListeners();
        initSession();
        // Starts the text request now; labels keep whatever the layout set until renderContent
        // runs in the reply.
        loadPageTexts();
        
        return rootView;
    }

    /**
     * Fetches the account details into state. On SUCCESS it moves to step 1 and builds the reason
     * options. FAILURE shows the server's message and any other status shows a generic error; both
     * leave terminateStep at 0, so the next submit press retries.
     */
    private void loadAccountState(){
        container.setVisibility(View.VISIBLE);
        ApiService apiService = new ApiService(getActivity());
        apiService.loadAccountDetail(new ResultListener() {
            @Override
            public void onResult(Object result) {
                container.setVisibility(View.GONE);
                // The listener receives a plain Object, and this cast expects an AccountDetails.
                state = (AccountDetails) result;
                if(state.status == com.velderen.general.ResultStatus.SUCCESS){
                    terminateStep = 1;
                    renderOptions();
                }else if(state.status == com.velderen.general.ResultStatus.FAILURE){
                    CommonUtils.showMessageDialog(getActivity(), state.message);
                }else{
                    CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(),R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }
    
    /**
     * Requests the general settings for the account-close page and parses the data object into
     * content.
     */
    private void loadPageTexts(){
        container.setVisibility(View.VISIBLE);
        ApiService apiService = new ApiService(getActivity());
        apiService.fetchGeneralSetting(new ResultListener() {

            @Override
            public void onResult(Object result) {
                container.setVisibility(View.GONE);
                try {
                    String response = (String) result;
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    // The comparison ignores case, so "success" and "SUCCESS" both take this
                    // branch.
                    if (status.equalsIgnoreCase("Success")) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        content = AccountContent.parse(data);
                    } else if(status.equalsIgnoreCase("FAILURE")){
                        String message = CommonUtils.getJsonString(jsonObj, "message");
                        CommonUtils.showMessageDialog(getActivity(),message);
                    }else{
                        CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(),R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                    // Runs after every status, so on FAILURE or an unknown status the labels are
                    // filled from the empty AccountContent made in bindViews.
                    renderContent();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }, "accountClose");
    }

    /**
     * Looks up the views and applies fonts. It also seeds state, selectedQuestion and content with
     * empty objects, so handlers that run before any reply find non-null values.
     */
    private void bindViews(View rootView){
        detailText = rootView.findViewById(R.id.txt_fragment_account_terminate_text);
        detailText.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        submitButton = rootView.findViewById(R.id.btn_fragment_account_terminate_submit);
        submitButton.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
        state = new AccountDetails();
        selectedQuestion = new Question();
        content = new AccountContent();
        optionsGroup = rootView.findViewById(R.id.rg_fragment_account_terminate_alloptions);
        RelativeLayout layout= rootView.findViewById(R.id.rl_fragment_account_terminate_layout);
        reactivateButton = rootView.findViewById(R.id.btn_fragment_account_reactivate_submit);
        reactivateContainer = rootView.findViewById(R.id.fl_fragment_account_reactivate_submit);
        // Hidden until renderOptions reads the needs-answer value from the account details.
        reactivateContainer.setVisibility(View.GONE);
        container = rootView.findViewById(R.id.fragment_account_terminate_container);
        // Built with no parent; onCheckedChanged attaches it inside the radio group only when an
        // answer is required.
        answerField = new EditText(getActivity());
        answerField.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        answerField.setVisibility(View.GONE);
        questionText = rootView.findViewById(R.id.txt_fragment_account_terminate_question);
        questionText.setVisibility(View.GONE);
        alreadyAvailText = rootView.findViewById(R.id.txt_fragment_account_terminate_alreadyavail);
        alreadyAvailText.setVisibility(View.GONE);

    }

    private void bindListeners(){
        submitButton.setOnClickListener(this);
        reactivateButton.setOnClickListener(this);
        optionsGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Copies the question, button and detail texts from content into the views. The detail text is
     * HTML; on API 24 and up the flag-taking fromHtml overload is used, because the one-argument
     * form is deprecated there.
     */
    private void renderContent(){
        questionText.setText(content.getQuestionText());
        submitButton.setText(content.getSubmitText());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            detailText.setText(Html.fromHtml(content.getDetailHtml(),Html.FROM_HTML_MODE_LEGACY));
        } else {
            detailText.setText(Html.fromHtml(content.getDetailHtml()));
        }
    }

    /**
     * Opens the shared local database that the sign-out cleanup in onClick later uses; the two
     * getter results are not kept.
     */
    private void initSession(){
        session = AppDatabase.getInstance(getActivity().getApplicationContext());
        session.getLogin();
        session.getSignedUser();
    }

    /**
     * Fills the options stage from state: the reward texts, either the reactivate panel or the
     * info text, the question label and one radio button per option.
     */
    public void renderOptions(){
        if(state.getReward() != null){
            // The reward arrives as a string. For example "2.5" becomes 2.5f, is formatted with
            // two decimals, and replaces every %REWARD% in the reactivate button and detail texts.
            // A non-numeric string makes parseFloat throw NumberFormatException.
            Float reward = Float.parseFloat(state.getReward());
            String formattedReward = CommonUtils.formatCurrency(getActivity(), "currency", reward, 2);
            if(content.getReactivateText() != null) {
                reactivateButton.setText(content.getReactivateText().replace("%REWARD%", formattedReward));
            }
            if(content.getReactivateDetail() != null) {
                detailText.setText(content.getReactivateDetail().replace("%REWARD%", formattedReward));
            }
        }
        // A needs-answer value of "yes", in any case, shows the reactivate panel; any other value
        // shows the already-availed HTML text instead.
        if(state.getNeedsAnswer().equalsIgnoreCase("yes")){
            reactivateContainer.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                alreadyAvailText.setText(Html.fromHtml(content.getAlreadyAvailText(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                alreadyAvailText.setText(Html.fromHtml(content.getAlreadyAvailText()));
            }
            alreadyAvailText.setVisibility(View.VISIBLE);
        }
        questionText.setVisibility(View.VISIBLE);
        for(int i = 0; i < 1;i++){
            if(state.options != null) {
                // Each button's view id is the option's id, which is how onCheckedChanged maps a
                // checked id back to its Question. No buttons are made when options is null.
                for(int j = 0; j < state.options.size(); j++){
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setId(state.options.get(j).getId());
                    radioButton.setText(state.options.get(j).getText());
                    radioButton.setTextSize(17);
                    // The first option starts checked, so a reason is selected without any tap.
                    if(j == 0) {
                        radioButton.setChecked(true);
                    }
                    optionsGroup.addView(radioButton);	
                }
            }
        }

    }

    /**
     * Finds the Question whose id equals checkedId, then shows or hides the answer field to match
     * its requiresAnswer value.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reset before the scan, so a choice that needs no answer leaves the flag at 0 and
        // triggers the removal below.
        needsAnswer = 0;
        for (int i = 0; i < state.options.size(); i++){
            if (checkedId == state.options.get(i).getId()) {
                selectedQuestion = state.options.get(i);
                if(selectedQuestion.getRequiresAnswer() == 1){
                    // The field is only added while hidden, which keeps it from being added twice;
                    // adding a view that already has a parent throws IllegalStateException.
                    if(answerField.getVisibility()== View.GONE){
                        answerField.setVisibility(View.VISIBLE);
                        answerLayoutParams.addRule(RelativeLayout.BELOW, group.getCheckedRadioButtonId());
                        optionsGroup.addView(answerField,answerLayoutParams);
                    }
                    needsAnswer = 1;
                }
            }            
        }
        // Also clears the typed text, so a terminate request for an option without an answer sends
        // an empty string.
        if(needsAnswer == 0){
            answerField.setText("");
            answerField.setVisibility(View.GONE);
            // Detaching the field is what lets the GONE check above add it again later.
            if(answerField.getParent() != null) {
                ((ViewGroup) answerField.getParent()).removeView(answerField);
            }
        }
    }

    /**
     * Every click is gated on connectivity; when offline, both buttons only show the no-internet
     * message.
     */
    @Override
    public void onClick(View v) {
        if (NetworkUtil.isConnected2(getActivity())) {
        switch (v.getId()) {

            // Reactivation sends REACTIVATE with id 0 and an empty answer, then only reports the
            // outcome. A blocking, non-cancelable dialog covers the wait.
            case R.id.btn_fragment_account_reactivate_submit:
                // show loading indicator
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
            progressDialog.show();
            ApiService apiService = new ApiService(getActivity());
            apiService.submitAccountAction(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    // Close loading indicator
                    try
                     {
                        // Dismissal is wrapped so any exception while dismissing is printed and
                        // the result is still shown.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                     }
                    catch (Exception exception)
                     {
                        exception.printStackTrace();
                     }
                    
                    Result cancelResult = (Result) result;
                    ResultStatus status = cancelResult.status;
                    if (status == com.velderen.general.ResultStatus.SUCCESS) {

                        CommonUtils.showMessageDialog(getActivity(), cancelResult.message);
                    } else if (status == com.velderen.general.ResultStatus.FAILURE) {
                        CommonUtils.showMessageDialog(getActivity(), cancelResult.message);
                    } else {

                        CommonUtils.showMessageDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }, AccountAction.REACTIVATE, 0, "");
                
                break;

            case R.id.btn_fragment_account_terminate_submit:
            // The first press only loads the details and options; the confirmation flow starts
            // once terminateStep has become 1.
            if(terminateStep == 0){
                loadAccountState();
            } else{
            // Asks for confirmation; nothing is sent unless the positive button is tapped.
            AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
            builderInner.setTitle(getString(R.string.app_name));
            builderInner.setIcon(R.drawable.ic_launcher);
            builderInner.setMessage(getString(R.string.TERMINATE_ACCOUNT_QUESTION_STRING));
            builderInner.setPositiveButton(getString(R.string.TERMINATE_STRING),new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                     // show loading indicator
                     progressDialog = new ProgressDialog(getActivity());
                     progressDialog.setIndeterminate(true);
                     progressDialog.setCancelable(false);
                     progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
                     progressDialog.show();
                    ApiService apiServiceInner = new ApiService(getActivity());
                    // The question id and answer text are read when the positive button is tapped,
                    // not when the dialog opens. For example, an option without an answer sends
                    // its id with "" because onCheckedChanged cleared the field.
                    apiServiceInner.submitAccountAction(new ResultListener() {
                        @Override
                        public void onResult(Object result) {
                            // Close loading indicator
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            Result cancelResult = (Result) result;
                            ResultStatus status = cancelResult.status;
                            if (status == com.velderen.general.ResultStatus.SUCCESS) {
                                // The listener passed here performs the local sign-out; the
                                // FAILURE and other branches leave the user signed in.
                                CommonUtils.createTwoButtonDialog(getActivity(), getString(R.string.TERMINATE_SUCCESS_STRING), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TwitterHelper twitter = new TwitterHelper(getActivity());
                                        // Each social account is logged out only if its username
                                        // is stored, and the stored name is then cleared.
                                        if(session.getFacebookUsername() != null){
                                            FacebookHelper.getInstance(getActivity()).logout();
                                            session.saveFacebookUsername(null);
                                        }
                                        if(session.getTwitterUsername() != null){
                                            twitter.logout();
                                            session.saveTwitterUsername(null);
                                        }
                                        if(session.isSignedViaFacebook()){
                                            session.setSignViaFacebook(false);
                                        }
                                        // Wipes the cached lists, banners, the signed-in flag and
                                        // all tables before restarting.
                                        session.clearVerdienList();
                                        session.clearCashmailList();
                                        session.clearCashmailReadedList();
                                        session.clearBanners();
                                        session.clearUserSignedIn();
                                        session.clearAllTables();
                                        // Resets the global tab index and blanks the global
                                        // authorization string, so the restarted app starts from
                                        // the first tab with no token.
                                        AppGlobals.selectedTab = 0;
                                        AppGlobals.authorization = "";
                                        Intent launchIntent = new Intent(getActivity(),
                                                SplashScreen.class);
                                        // Clear-top plus finish() keeps this screen from staying
                                        // behind the new splash screen.
                                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        dialog.cancel();
                                        startActivity(launchIntent);
                                        getActivity().finish();
                                    }
                                }, null);
                            } else if (status == com.velderen.general.ResultStatus.FAILURE) {
                                CommonUtils.showMessageDialog(getActivity(), cancelResult.message);
                            } else {

                                CommonUtils.showMessageDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                            }
                        }
                    }, AccountAction.ANSWER, selectedQuestion.getId(), answerField.getText().toString());
                  
                }
            });

            // Cancel only closes the dialog; terminateStep stays 1, so the next press asks again.
            builderInner.setNegativeButton(getString(R.string.CANCEL_STRING), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builderInner.create();
            builderInner.show();
            }
                break;
                
            default:
                break;
        }
        }else {
            CommonUtils.showMessageDialog(getActivity(),getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
    }
}
