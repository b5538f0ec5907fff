/*
 * Shows the user's e-mail mailing-list choices as a checkable list, with a footer that holds an
 * update button and a from/to date range for pausing notifications. onCreateView wires the views
 * and calls loadMailList, which fetches the available lists and passes them to bindPreferences.
 * bindPreferences then loads the user profile, fills the date fields and pre-checks the saved ids.
 * The update button sends the checked ids only when they differ from the saved ones. The duration
 * button validates the range and sends it. Date-field taps open a picker whose result comes back
 * through onFromDatePicked or onToDatePicked, which share state with the rest of the class through
 * static fields.
 */
package app.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.app.HomeActivity;
import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

import app.adapters.EmailPrefAdapter;
import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.Item;
import app.model.Result;
import app.model.StringPair;
import app.model.UserProfile;
import app.ui.DatePickerFragment;
import app.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformedByEmailFragment extends Fragment implements View.OnClickListener {

    /**
     * The picker fields hold a day, month and year. loadUserDates stores the month 1-based, while
     * showDatePicker stores the 0-based Calendar month and passes it to DatePickerFragment.
     */
    private int pickerDay;
    private int pickerMonth;
    private int pickerYear;
    private ProgressBar loadingBar;
    /**
     * Holds the date last parsed from a field in showDatePicker. When parsing throws, it keeps
     * whatever it held before.
     */
    private Date parsedDate;
    private String loginName;
    /**
     * Holds the profile's mailing-list string. saveEmailPreferences rewrites its commas as dashes
     * before comparing, and after a successful update it takes the value of newSelection.
     */
    private String savedPreferences;
    /**
     * This field and requestList are sent as the two parameters of the list request in
     * loadMailList.
     */
    private String requestPage;
    private String requestList;
    private LinearLayout progressContainer;
    private ListView preferenceList;
    private EmailPrefAdapter adapter;
    /**
     * Set in initViews to the hosting activity. bindPreferences uses it for its ApiService and its
     * adapter.
     */
    public static Context hostContext;
    /**
     * Both save paths share this dialog. Each response callback dismisses it if it is still
     * showing.
     */
    public static ProgressDialog progressDialog;
    /**
     * onClick sets this flag and pickingToDate together, so that exactly one of them marks the
     * field the open picker belongs to.
     */
    public static boolean pickingFromDate = false;
    public static boolean pickingToDate = false;
    /**
     * Set true when a picker opens. The first onFromDatePicked or onToDatePicked call clears it,
     * so each opening applies at most one result.
     */
    public static boolean datePickPending = false;
    /**
     * fromDate and toDate hold the last valid picks. A failed pick resets them to null. While
     * either one is null, submitDateRange rebuilds both from the field text.
     */
    public static Calendar fromDate = null;
    public static Calendar toDate = null;
    public static EditText toDateInput = null;
    public static EditText fromDateInput = null;
    UserProfile userInfo;
    /**
     * Assigned in loadUserDates, which runs only after the profile loads. saveDateRange's success
     * path writes to it.
     */
    AppDatabase appSettings;
    /**
     * toDateText and fromDateText are read from the fields at submit time, sent with the pause
     * request and stored locally on success.
     */
    String toDateText;
    String fromDateText;
    TextView emptyView;

    Button updateButton;
    Button durationButton;
    TextView blockText;
    /**
     * Holds the ids the adapter shows as checked. A profile with no lists yields the single id
     * "off". bindPreferences only appends to this list.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Shows the progress container, checks connectivity, then requests the "page"/"userMailList"
     * pair. A successful response becomes a list of Items for bindPreferences, which is where the
     * progress container is hidden on that path.
     */
    private void loadMailList() {
        requestPage = "page";
        requestList = "userMailList";

        progressContainer.setVisibility(View.VISIBLE);
        ApiService emailServiceList = new ApiService(getActivity());
        // When offline, the request is never sent: the spinner is hidden and the no-internet
        // message is shown instead.
        if (!NetworkUtil.isConnected2(getActivity())) {
            progressContainer.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        emailServiceList.requestWithParam(new ResultListener() {
            @Override
            public void onResult(Object result) {
                // A null response swaps the list for the empty view.
                if (result == null) {
                    preferenceList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    ArrayList<Item> items = new ArrayList<>();

                    // These defaults decide what happens on a parse error. status stays "", so
                    // neither named branch matches and the generic error dialog appears.
                    JSONObject rootObject = new JSONObject();
                    JSONArray dataArray = new JSONArray();
                    JSONObject anObject = null;
                    String status = "";

                    try {
                        anObject = new JSONObject(result.toString());
                        rootObject = anObject;
                        // "data" is read before "status". If "data" is missing, getJSONArray
                        // throws before status is assigned, so even a "Success" reply ends in the
                        // generic error.
                        dataArray = anObject.getJSONArray("data");
                        status = anObject.getString("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status.equalsIgnoreCase("Success")) {
                        for (int dataArrIndex = 0; dataArrIndex < dataArray.length(); dataArrIndex++) {
                            // Each array element is turned back into text and parsed by
                            // Item.fromJson, keeping the server's order.
                            JSONObject currentObj = CommonUtils.getJsonObjectAt(dataArray, dataArrIndex);
                            Item currentItem = Item.fromJson(currentObj.toString());
                            items.add(currentItem);
                        }

                        bindPreferences(items);

                    } else if (status.equalsIgnoreCase("Failure")) {
                        // A "Failure" reply shows the server's own "message" text.
                        String message = CommonUtils.getJsonString(rootObject, "message");
                        CommonUtils.showMessageDialog(getActivity(), message);
                    } else {
                        // display error message
                        CommonUtils.showMessageDialog(
                                getActivity(),
                                CommonUtils
                                        .getStringWithAppName(
                                                getActivity(),
                                                R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }
        }, requestPage, requestList);
    }

    /**
     * Holds the dash-joined ids from the latest save attempt. The update callback reads it to set
     * savedPreferences.
     */
    String newSelection = "";


    /**
     * Loads the user profile, fills the date fields, splits the saved mailing-list string into
     * selectedIds, and then builds the adapter over the fetched items. The progress container is
     * hidden only when all of this completes. Any exception, including a result that is not a
     * UserProfile, is printed and skips the rest.
     */
    private void bindPreferences(final ArrayList<Item> items) {

        ApiService apiService = new ApiService(hostContext);
        apiService.loadUserProfile(new ResultListener() {
            @Override
            public void onResult(Object result) {
                try {
                    userInfo = (UserProfile) result;

                    // This call must come after userInfo is assigned, because loadUserDates reads
                    // the block start and end dates from it.
                    loadUserDates();

                    String savePref = userInfo.getMailingList();
                    savedPreferences = savePref;
                    // An empty string and "off" both give the single id "off". Any other value is
                    // split on commas, so "3,7" gives the ids "3" and "7".
                    if (savePref.equals("")) {
                        selectedIds.add("off");
                        adapter = new EmailPrefAdapter(hostContext, items, selectedIds);
                        preferenceList.setAdapter(adapter);
                    } else {
                        if (savePref.equals("off")) {
                            selectedIds.add("off");
                        } else {
                            String[] preferences = savePref.split(",");

                            for (int i = 0; i < preferences.length; i++) {
                                selectedIds.add(preferences[i]);
                            }

                        }

                        adapter = new EmailPrefAdapter(hostContext, items, selectedIds);
                        preferenceList.setAdapter(adapter);
                    }

                    progressContainer.setVisibility(View.GONE);

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Must run before loadMailList, because the network callbacks use these views and hostContext.
     * The buttons and date fields live in a separately inflated footer that is added to the list,
     * so they scroll below the preferences.
     */
    private void initViews(View v) {
        hostContext = getActivity();
        loadingBar = (ProgressBar) v.findViewById(R.id.informed_by_email_progress);
        // Tints the indeterminate spinner with the primary colour using MULTIPLY blending.
        loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        progressContainer = (LinearLayout) v.findViewById(R.id.rlayout_fragment_informed_by_email_progress_container);
        preferenceList = (ListView) v.findViewById(R.id.lv_email_preferences);
        emptyView = (TextView) v.findViewById(R.id.fragment_informedbymail_empty_view);
        LayoutInflater vi = (LayoutInflater) hostContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because addFooterView attaches it to the list below.
        View listFooterView = vi.inflate(R.layout.fragment_informbyemail_listview_footer, null, false);
        updateButton = (Button) listFooterView.findViewById(R.id.btn_fragment_informed_by_email_update_submit);
        updateButton.setOnClickListener(this);
        toDateInput = (EditText) listFooterView.findViewById(R.id.et_fragment_informed_by_email_to);
        fromDateInput = (EditText) listFooterView.findViewById(R.id.et_fragment_informed_by_email_from);
        durationButton = (Button) listFooterView.findViewById(R.id.btn_fragment_informed_by_email_duration_submit);
        blockText = (TextView) listFooterView.findViewById(R.id.txt_fragment_informed_by_email_block_string);
        durationButton.setOnClickListener(this);
        toDateInput.setOnClickListener(this);
        fromDateInput.setOnClickListener(this);
        // The footer is added here, before bindPreferences sets any adapter on the list.
        preferenceList.addFooterView(listFooterView);


        applyFonts();
    }

    /**
     * Applies bold type to the block heading and the duration button, and regular type to both
     * date fields. The update button keeps its default type.
     */
    private void applyFonts() {

        blockText.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
        toDateInput.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        fromDateInput.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
        durationButton.setTypeface(CommonUtils.getBoldTypeface(getActivity()));

    }

    /**
     * Sets the picker fields to today, with pickerMonth shifted to 1-based. For example,
     * Calendar.MONTH 2 is stored as 3. loginName becomes "" when no login is stored. The date fields
     * show the stored pause dates, or stay empty when none (or "00-00-0000") is stored.
     */
    private void loadUserDates() {
        final Calendar c = Calendar.getInstance();
        pickerDay = c.get(Calendar.DAY_OF_MONTH);
        pickerMonth = c.get(Calendar.MONTH);
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = pickerMonth + 1;

        // This is the only place appSettings is assigned, so saving a date range depends on the
        // profile having loaded first.
        appSettings = AppDatabase.getInstance(getActivity().getApplicationContext());
        StringPair userLogin = appSettings.getLogin();
        if (userLogin == null) {
            loginName = "";
        } else {
            loginName = userLogin.first;
        }

        // With no profile, both date fields keep their current text.
        if (userInfo != null) {
            String startDate = userInfo.blockNotificationStart;

            if (startDate == null) {
                fromDateInput.setText("");
            } else if (startDate.equals("00-00-0000")) {
                fromDateInput.setText("");
            } else {
                fromDateInput.setText(startDate);
            }

            String endDate = userInfo.blockNotificationTo;

            if (endDate == null) {
                toDateInput.setText("");
            } else if (endDate.equals("00-00-0000")) {
                toDateInput.setText("");
            } else {
                toDateInput.setText(endDate);
            }

        }
    }

    /**
     * Checks connectivity and reads both fields, then rejects the input when both are empty. If
     * either picker result is missing, it builds both Calendars from the text. It rejects an end
     * before the start and then calls saveDateRange.
     */
    private void submitDateRange() {
        if (!NetworkUtil.isConnected2(getActivity())) {
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        toDateText = toDateInput.getText().toString();
        fromDateText = fromDateInput.getText().toString();

        // This check fires only when both fields are empty. If just one is empty, "" splits into a
        // single part, fails the length check below and gets that field's message.
        if (toDateText.equals("") && fromDateText.equals("")) {
            toDateInput.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.INVALID_TO_CASHMAIL_DATE_STRING));

            fromDateInput.setError(CommonUtils.getStringWithAppName(getActivity(),
                    R.string.INVALID_FROM_CASHMAIL_DATE_STRING));
            return;
        }
        // When the pickers have set both dates, the text is not re-parsed. If only one is set,
        // both dates are rebuilt from the text.
        if (fromDate == null || toDate == null) {
            String[] toDates = toDateText.split("-");
            String[] fromDates = fromDateText.split("-");
            if (fromDates.length < 3 || fromDateText.equals("00-00-0000")) {
                CommonUtils.showMessageDialog(getActivity(), getString(R.string.INVALID_FROM_CASHMAIL_DATE_STRING));
                return;
            } else if (toDates.length < 3 || toDateText.equals("00-00-0000")) {
                CommonUtils.showMessageDialog(getActivity(), getString(R.string.INVALID_TO_CASHMAIL_DATE_STRING));
                return;
            } else {
                // entered dates are month-day-year
                fromDate = Calendar.getInstance();
                // The text splits into month, day and year parts. Part 0 minus one becomes the
                // 0-based Calendar month, so "M-D-Y" maps to MONTH M-1, DAY_OF_MONTH D and YEAR Y.
                fromDate.set(Calendar.YEAR, Integer.parseInt(fromDates[2]));
                fromDate.set(Calendar.MONTH, Integer.parseInt(fromDates[0]) - 1);
                fromDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fromDates[1]));
                fromDate.set(Calendar.HOUR, 0);
                fromDate.set(Calendar.MINUTE, 0);
                fromDate.set(Calendar.SECOND, 0);
                fromDate.set(Calendar.MILLISECOND, 0);

                toDate = Calendar.getInstance();
                toDate.set(Calendar.YEAR, Integer.parseInt(toDates[2]));
                toDate.set(Calendar.MONTH, Integer.parseInt(toDates[0]) - 1);
                toDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(toDates[1]));
                toDate.set(Calendar.HOUR, 0);
                toDate.set(Calendar.MINUTE, 0);
                toDate.set(Calendar.SECOND, 0);
                toDate.set(Calendar.MILLISECOND, 0);
            }
        }

        // Only a strict "before" is rejected, so identical start and end dates are accepted.
        if (toDate.before(fromDate)) {
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INVALID_FROM_TO_CASHMAIL_DATE_STRING));
            return;
        }

        saveDateRange();

    }

    /**
     * Shows a non-cancelable progress dialog and sends the to text, from text and login name.
     * SUCCESS stores the dates locally and shows a confirmation, FAILURE shows the server message,
     * and any other status gets the generic error. Connectivity is checked again when the reply
     * arrives, and if it is lost the no-internet message is shown.
     */
    private void saveDateRange() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService mailingListService = new ApiService(getActivity());
        mailingListService.pauseNotifications(new ResultListener() {
            @Override
            public void onResult(Object result) {
                // The cast sits outside the inner try. A null result only fails when its status is
                // read inside that try, which produces the generic error dialog.
                Result currentResult = (Result) result;
                try {
                    // Dismissal has its own try, so a failing dismiss does not stop the result
                    // handling below.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (NetworkUtil.isConnected2(getActivity())) {
                    try {

                        if (currentResult.status == ResultStatus.SUCCESS) {
                            // The dates are stored in the same to-then-from order in which they
                            // were sent.
                            appSettings.updateNotificationBlock(toDateText, fromDateText);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    getActivity());
                            alertDialogBuilder.setTitle(getString(R.string.app_name));
                            alertDialogBuilder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                            alertDialogBuilder.setPositiveButton(getString(R.string.OK_STRING),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                        } else if (currentResult.status == ResultStatus.FAILURE) {
                            // display error message
                            CommonUtils.showMessageDialog(getActivity(),
                                    currentResult.message);
                        } else {
                            // display error message
                            CommonUtils.showMessageDialog(getActivity(),
                                    getString(R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } catch (Exception e) {
                        // handle and log the exception
                        CommonUtils.logException(e);
                        CommonUtils.showMessageDialog(getActivity(),
                                getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } else {
                    // no Internet connection
                    CommonUtils.showMessageDialog(getActivity(),
                            getString(R.string.INTERNET_NOT_FOUND_MSG));
                }

            }
        }, toDateText, fromDateText, loginName);
    }

    /*
     * Save email preferences of the user
     */
    private void saveEmailPreferences() {
        // Builds a dash-joined string of the checked ids from the adapter's static preference
        // entries. If it matches the saved value it returns silently; otherwise it sends the new
        // value and reports the outcome the same way saveDateRange does.
        String newPref = "";

        for (int i = 0; i < EmailPrefAdapter.preferences.size(); i++) {
            Object current = EmailPrefAdapter.preferences.get(i);
            String collection = current.toString();
            // Each entry's text is split on ":". Field 3 is taken as the id and field 4 as the
            // checked flag. With ids 3 and 7 checked, newPref becomes "3-7-".
            String[] separated = collection.split(":");
            if (separated[4].equals("true")) {
                newPref = newPref + separated[3] + "-";
            }
        }

        // The trailing dash is removed, so "3-7-" becomes "3-7".
        newSelection = trimTrailingDash(newPref);

        // Converting commas to dashes lets a saved "3,7" equal a new "3-7", so an unchanged
        // selection sends no request.
        savedPreferences = savedPreferences.replaceAll(",", "-");
        if (savedPreferences.equals(newSelection.toString())) {
            return;

        } else {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            ApiService mailingListService = new ApiService(getActivity());
            mailingListService.updateMailList(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Result currentResult = (Result) result;
                    if (NetworkUtil.isConnected2(getActivity())) {
                        try {

                            if (currentResult.status == ResultStatus.SUCCESS) {
                                // After a successful update, later saves compare against this new
                                // value.
                                savedPreferences = newSelection;

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        getActivity());
                                alertDialogBuilder.setTitle(getString(R.string.app_name));
                                alertDialogBuilder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                                alertDialogBuilder.setPositiveButton(getString(R.string.OK_STRING),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();

                            } else if (currentResult.status == ResultStatus.FAILURE) {
                                // display error message
                                CommonUtils.showMessageDialog(getActivity(),
                                        currentResult.message);
                            } else {
                                // display error message
                                CommonUtils.showMessageDialog(getActivity(),
                                        getString(R.string.SOMETHING_WENT_WRONG_MSG));
                            }
                        } catch (Exception e) {
                            // handle and log the exception
                            CommonUtils.logException(e);
                            CommonUtils.showMessageDialog(getActivity(),
                                    getString(R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } else {
                        // no Internet connection
                        CommonUtils.showMessageDialog(getActivity(),
                                getString(R.string.INTERNET_NOT_FOUND_MSG));
                    }
                }
            }, newSelection);
        }

    }

    /**
     * Runs only while a picker opening is pending. It builds the picked date with zeroed time
     * fields, using the picker's 0-based month directly. A date after today and before a year and
     * a day from now is written as unpadded "M-D-YYYY" text and stored in fromDate. Any other date
     * shows a message and clears fromDate.
     */
    public void onFromDatePicked(int year, int monthOfYear,
                                 int dayOfMonth) {
        if (datePickPending) {
            datePickPending = false;
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.MILLISECOND, 0);
            newDate.set(Calendar.SECOND, 0);
            newDate.set(Calendar.MINUTE, 0);
            newDate.set(Calendar.HOUR, 0);
            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            newDate.set(Calendar.MONTH, monthOfYear);
            newDate.set(Calendar.YEAR, year);

            Calendar now = Calendar.getInstance();
            now.set(Calendar.MILLISECOND, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.HOUR, 0);

            // Sets the upper bound to one year and one day after now, with the time fields zeroed.
            Calendar latestAllowedDate = Calendar.getInstance();
            latestAllowedDate.add(Calendar.YEAR, 1);
            latestAllowedDate.add(Calendar.DAY_OF_MONTH, 1);
            latestAllowedDate.set(Calendar.HOUR, 0);
            latestAllowedDate.set(Calendar.MINUTE, 0);
            latestAllowedDate.set(Calendar.SECOND, 0);
            latestAllowedDate.set(Calendar.MILLISECOND, 0);

            if (newDate.after(now)
                    && newDate.before(latestAllowedDate)) {
                fromDateInput.setText(newDate.get(Calendar.MONTH) + 1
                        + "-"
                        + newDate.get(Calendar.DAY_OF_MONTH)
                        + "-"
                        + newDate.get(Calendar.YEAR) + "");
                fromDate = newDate;
            } else if (newDate.get(Calendar.YEAR) == now
                    .get(Calendar.YEAR)
                    && newDate.get(Calendar.MONTH) == (now
                    .get(Calendar.MONTH) + 1)
                    && newDate.get(Calendar.DAY_OF_MONTH) == now
                    .get(Calendar.DAY_OF_MONTH)) {
                newDate.add(Calendar.DAY_OF_MONTH, 1);
                fromDateInput.setText(newDate.get(Calendar.MONTH) + 1
                        + "-"
                        + newDate.get(Calendar.DAY_OF_MONTH)
                        + "-"
                        + newDate.get(Calendar.YEAR) + "");
                fromDate = newDate;
            } else if (newDate.before(now)) {
                // Messages here go through HomeActivity.getInstance() rather than getActivity().
                CommonUtils
                        .showMessageDialog(
                                HomeActivity.getInstance(),
                                HomeActivity
                                        .getInstance()
                                        .getString(
                                                R.string.FROM_CASHMAIL_DATE_SMALLER_THAN_CURRENT_DATE_STRING));
                fromDate = null;
            } else {
                CommonUtils
                        .showMessageDialog(
                                HomeActivity.getInstance(),
                                HomeActivity
                                        .getInstance()
                                        .getString(
                                                R.string.INVALID_FROM_CASHMAIL_DATE_STRING));
                fromDate = null;
            }

        }
    }

    /**
     * Works the same way as onFromDatePicked but with a wider window: the end may be up to two
     * years and a day ahead. It has no one-month adjustment, and the result lands in toDate and
     * toDateInput.
     */
    public void onToDatePicked(int year, int monthOfYear,
                               int dayOfMonth) {
        if (datePickPending) {
            datePickPending = false;
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, year);
            newDate.set(Calendar.MONTH, monthOfYear);
            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            newDate.set(Calendar.HOUR, 0);
            newDate.set(Calendar.MINUTE, 0);
            newDate.set(Calendar.SECOND, 0);
            newDate.set(Calendar.MILLISECOND, 0);

            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            Calendar latestAllowedDate = Calendar.getInstance();
            // The upper bound is two years plus one day from now, twice the span allowed for the
            // from date.
            latestAllowedDate.add(Calendar.YEAR, 2);
            latestAllowedDate.add(Calendar.DAY_OF_MONTH, 1);
            latestAllowedDate.set(Calendar.HOUR, 0);
            latestAllowedDate.set(Calendar.MINUTE, 0);
            latestAllowedDate.set(Calendar.SECOND, 0);
            latestAllowedDate.set(Calendar.MILLISECOND, 0);

            if (newDate.after(now)
                    && newDate.before(latestAllowedDate)) {
                toDateInput.setText(newDate.get(Calendar.MONTH) + 1
                        + "-"
                        + newDate.get(Calendar.DAY_OF_MONTH)
                        + "-"
                        + newDate.get(Calendar.YEAR) + "");
                toDate = newDate;
            } else if (newDate.before(now)) {
                CommonUtils.showMessageDialog(HomeActivity.getInstance(),
                        HomeActivity
                                .getInstance()
                                .getString(
                                        R.string.TO_CASHMAIL_DATE_SMALLER_THAN_CURRENT_DATE_STRING));
                toDate = null;
            } else {
                CommonUtils
                        .showMessageDialog(
                                HomeActivity.getInstance(),
                                HomeActivity
                                        .getInstance()
                                        .getString(
                                                R.string.INVALID_TO_CASHMAIL_DATE_STRING));
                toDate = null;
            }

        }
    }

    /**
     * Removes a single trailing dash, so "3-7-" becomes "3-7" and "3-7--" becomes "3-7-". Null and
     * empty strings are returned unchanged.
     */
    public String trimTrailingDash(String s) {
        if (s != null && s.length() > 0 && s.charAt(s.length() - 1) == '-') {
            return s.substring(0, s.length() - 1);
        }
        return s;


    }

    /**
     * Opens DatePickerFragment on the field's current date, or on today when the field is empty.
     * The "M-d-yyyy" pattern matches the unpadded text the pick callbacks write, so a field filled
     * by a pick reopens on that same date.
     */
    public void showDatePicker(EditText dateField) {
        String selectedDate = dateField.getText().toString();
        if (!dateField.getText().toString().equals("")) {
            SimpleDateFormat parser = new SimpleDateFormat("M-d-yyyy");
            try {
                parsedDate = parser.parse(selectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(parsedDate);

            pickerDay = cal.get(Calendar.DAY_OF_MONTH);
            // Here pickerMonth holds the 0-based Calendar month, as the picker expects, unlike the
            // 1-based value set in loadUserDates.
            pickerMonth = cal.get(Calendar.MONTH);
            pickerYear = cal.get(Calendar.YEAR);


            DatePickerFragment fragment = new DatePickerFragment(dateField, pickerDay, pickerMonth, pickerYear);
            fragment.show(getActivity().getSupportFragmentManager(), "datePicker");
        } else {
            Calendar today = Calendar.getInstance();
            pickerYear = today.get(Calendar.YEAR);
            pickerMonth = today.get(Calendar.MONTH);
            pickerDay = today.get(Calendar.DAY_OF_MONTH);
            DatePickerFragment fragment = new DatePickerFragment(dateField, pickerDay, pickerMonth, pickerYear);
            fragment.show(getActivity().getSupportFragmentManager(), "datePicker");
        }

    }

    @Override
    public void onClick(View v) {

        // The two buttons start the two save paths. A date-field tap sets the pending flag and
        // marks which field is active before opening the picker, so the matching callback accepts
        // the result.
        switch (v.getId()) {
            case R.id.btn_fragment_informed_by_email_update_submit:
                saveEmailPreferences();
                break;

            case R.id.btn_fragment_informed_by_email_duration_submit:
                submitDateRange();
                break;
            case R.id.et_fragment_informed_by_email_from:
                datePickPending = true;
                pickingFromDate = true;
                pickingToDate = false;
                showDatePicker(fromDateInput);
                break;
            case R.id.et_fragment_informed_by_email_to:
                datePickPending = true;
                pickingFromDate = false;
                pickingToDate = true;
                showDatePicker(toDateInput);
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initViews has to run before loadMailList, because the list request's callbacks use the
        // views and hostContext it sets.
        View returnView = inflater.inflate(R.layout.fragment_informed_by_email, container, false);
        initViews(returnView);
        loadMailList();
        return returnView;
    }


}
