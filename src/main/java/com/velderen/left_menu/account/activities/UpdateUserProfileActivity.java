/*
 * Lets the signed-in user edit and submit personal details: name, address, phone, date of birth
 * and gender. onCreate binds the views, reads the signed user from AppDatabase, loads the avatar
 * and a blurred header background, then fills the form. The submit button runs validateForm, which
 * copies the input into string fields that submitProfile posts while a progress dialog shows. On a
 * SUCCESS response the local database is updated and the date of birth is marked as set, which
 * stops the date text from opening the picker again. The shared static progressDialog is cleared
 * by dismissProgress from onPause, onDestroy and the parse-error path.
 */
package com.velderen.left_menu.account.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.customComponents.HeaderView;
import com.velderen.general.ResultStatus;
import com.google.android.material.appbar.AppBarLayout;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.orangebuddies.iPay.NL.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.model.StringPair;
import app.model.Result;
import app.model.UserProfile;

import app.util.AppGlobals;
import app.util.AppState;
import app.util.CommonUtils;

import app.database.AppDatabase;
import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.ui.BlurHelper;
import app.ui.AgeLimitDatePickerFragment;
import listener.FragmentListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserProfileActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Writes the chosen date as day-month-year without zero padding, adding 1 to the zero-based
     * month, so 5 March 1990 (month 2) becomes "5-3-1990". It also updates the year, month and day
     * fields that showDatePickerDialog sets before opening a picker.
     */
    private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            dobView.setText(day + "-" + (month + 1) + "-" + year + "");
        }
    };
    Button submitButton;
    Context context;
    EditText firstNameInput;
    EditText lastNameInput;
    EditText postCodeInput;
    EditText houseNumberInput;
    EditText suffixInput;
    EditText streetInput;
    EditText cityInput;
    TextView dobView;
    TextView headerName;
    EditText mobileInput;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    ImageView profileImage;
    RelativeLayout profileContainer;
    /**
     * Filled only by validateForm after every check passes, and read by submitProfile and its
     * success handler, so they hold the last submitted values.
     */
    String firstName;
    String lastName;
    String postCode;
    String houseNumber;
    String suffix;
    String street;
    String city;
    String phone;
    String dob;
    String gender;
    FragmentListener presenter;
    protected HeaderView headerView;
    protected AppBarLayout appBar;
    /**
     * Starts false, so the first offset callback below full collapse hides the header and sets it
     * true; it is toggled at each change so that visibility changes once per transition.
     */
    private boolean collapsed = false;
    private String email;
    private AppDatabase session;
    private UserProfile user;
    /**
     * Static, so every instance of this activity shares it; dismissProgress dismisses it and
     * resets it to null.
     */
    public static ProgressDialog progressDialog;
    private int year;
    private int month;
    private int day;
    /**
     * Keeps the last successfully parsed date of birth across picker openings.
     */
    private Date dobDate;

    /**
     * Checks run in a fixed order and stop at the first failure, focusing that field and showing
     * its error. Lengths are measured after trim(), but the untrimmed text is what gets stored: "
     * Al " trims to "Al" (2 characters) and fails the minimum of 3. The suffix field is never
     * checked and may be empty.
     */
    private void validateForm() {

        // A missing connection is reported in a dialog before any field is checked, so no field
        // error is shown.
        if (!NetworkUtil.isConnected2(this)) {

            CommonUtils.showMessageDialog(this,getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;

        }

        // Removes all whitespace from the date text on screen, for example "5 - 3 - 1990" becomes
        // "5-3-1990". The stripped text is what the empty check and the later submission see.
        dobView.setText(dobView.getText().toString().replaceAll("\\s", ""));
        if ( firstNameInput.getText().toString().trim().length() == 0 ) {
            firstNameInput.requestFocus();
            firstNameInput.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_FIRST_NAME_STRING));
            return;
        }
        if ( firstNameInput.getText().toString().trim().length() < 3 ) {
            firstNameInput.requestFocus();
            firstNameInput.setError(CommonUtils.getStringWithAppName(this, R.string.FIRST_NAME_LENGTH_STRING));
            return;
        }

        if ( lastNameInput.getText().toString().trim().length() == 0 ) {
            lastNameInput.requestFocus();
            lastNameInput.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_LAST_NAME_STRING));
            return;
        }
        if ( lastNameInput.getText().toString().trim().length() < 3 ) {
            lastNameInput.requestFocus();
            lastNameInput.setError(CommonUtils.getStringWithAppName(this, R.string.LAST_NAME_LENGTH_STRING));
            return;
        }
        if ( houseNumberInput.getText().toString().trim().length() == 0 ) {
            houseNumberInput.requestFocus();
            houseNumberInput.setError(CommonUtils.getStringWithAppName(this,R.string.ENTER_NUMBER_STRING));
            return;
        }

        if ( streetInput.getText().toString().trim().length() == 0 ) {
            streetInput.requestFocus();
            streetInput.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_STREET_STRING));
            return;
        }
        if ( streetInput.getText().toString().trim().length() < 5 ) {
            streetInput.requestFocus();
            streetInput.setError(CommonUtils.getStringWithAppName(this, R.string.STREET_LENGTH_STRING));
            return;
        }

        if ( postCodeInput.getText().toString().trim().length() == 0 ) {
            postCodeInput.requestFocus();
            postCodeInput.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_POST_CODE_STRING));
            return;
        }
        if ( postCodeInput.getText().toString().trim().length() < 4 ) {
            postCodeInput.requestFocus();
            postCodeInput.setError(CommonUtils.getStringWithAppName(this, R.string.POST_CODE_LENGTH_STRING));
            return;
        }

        if ( cityInput.getText().toString().trim().length() == 0 ) {
            cityInput.requestFocus();
            cityInput.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_CITY_STRING));
            return;
        }
        if ( cityInput.getText().toString().trim().length() < 2 ) {
            cityInput.requestFocus();
            cityInput.setError(CommonUtils.getStringWithAppName(this, R.string.CITY_LENGTH_STRING));
            return;
        }

        // Needs no trim because whitespace was removed above; the literal text "null" counts as
        // missing.
        if ( dobView.getText().toString().equals("null") || dobView.getText().toString().equals("") ) {
            dobView.requestFocus();
            dobView.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_DOB_STRING));
            return;
        }
        if ( mobileInput.getText().toString().trim().length() == 0 ) {
            mobileInput.requestFocus();
            mobileInput.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_PHONE_NUMBER_STRING));
            return;
        }

        // Accepts 8 to 15 characters inclusive after trimming. Too short and too long share one
        // error message.
        if ( mobileInput.getText().toString().trim().length() < 8 ) {
            mobileInput.requestFocus();
            mobileInput.setError(CommonUtils.getStringWithAppName(this, R.string.PHONE_NUMBER_LENGTH_STRING));
            return;
        }

        if ( mobileInput.getText().toString().trim().length() > 15 ) {
            mobileInput.requestFocus();
            mobileInput.setError(CommonUtils.getStringWithAppName(this, R.string.PHONE_NUMBER_LENGTH_STRING));
            return;
        }

        firstName = firstNameInput.getText().toString();
        lastName = lastNameInput.getText().toString();
        postCode = postCodeInput.getText().toString();
        houseNumber = houseNumberInput.getText().toString();
        suffix = suffixInput.getText().toString();
        street = streetInput.getText().toString();
        city = cityInput.getText().toString();
        phone = mobileInput.getText().toString();
        dob = dobView.getText().toString();

        // Any state other than the male button being checked, including neither button checked, is
        // sent as "female".
        if ( maleRadio.isChecked() ) {
            gender = "male";
        } else {
            gender = "female";
        }

        // Runs only after every check above has passed and every field has been copied.
        submitProfile();
        // submit profile if information is valid

    }

    /**
     * Calling it more than once does nothing after the first call, because the field is nulled; a
     * dialog that is no longer showing is left in place.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void setupAppBar() {
        appBar.addOnOffsetChangedListener(this);
    }

    /**
     * Must run before any other setup step, because they all use the view fields assigned here.
     * The toolbar and drawer icon lookups are kept only in locals.
     */
    private void bindViews() {
        headerView =  findViewById(R.id.toolbar_header_view);
        appBar =  findViewById(R.id.appbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView left_side_icon = findViewById(R.id.img_left_drawer_icon);
        ImageView right_side_icon = findViewById(R.id.img_right_drawer_icon);

        firstNameInput = findViewById(R.id.et_fragment_update_user_profile_fname);
        lastNameInput = findViewById(R.id.et_fragment_update_user_profile_lname);
        postCodeInput = findViewById(R.id.et_fragment_update_user_profile_pstcode);
        houseNumberInput = findViewById(R.id.et_fragment_update_user_profile_housenumber);
        suffixInput = findViewById(R.id.et_fragment_update_user_profile_extra);
        streetInput = findViewById(R.id.et_fragment_update_user_profile_street);
        cityInput = findViewById(R.id.et_fragment_update_user_profile_city);
        dobView = findViewById(R.id.txt_fragment_update_user_profile_dob);

        mobileInput = findViewById(R.id.et_fragment_update_user_profile_mobile);
        submitButton = findViewById(R.id.btn_fragment_update_user_profile_submit);
        maleRadio = findViewById(R.id.rb_fragment_update_user_profile_male);
        femaleRadio = findViewById(R.id.rb_fragment_update_user_profile_female);
        // With no input type, no keyboard opens for the date text; the date comes from the picker
        // started in onClick.
        dobView.setInputType(InputType.TYPE_NULL);

        // Brings up the phone keypad; validateForm limits only the length, not the characters.
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        postCodeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        profileImage = findViewById(R.id.img_fragment_update_user_profile_image);
        headerName = findViewById(R.id.txt_widget_header_view_top_name);

        ImageView left_colaps_icon = findViewById(R.id.img_left_colaps_drawer_icon);
        ImageView right_colaps_icon = findViewById(R.id.img_right_colaps_drawer_icon);

        profileContainer =  findViewById(R.id.container_img_colaps);
    }

    /**
     * Loads the image as a bitmap into a Target rather than a view. The prepare and failure
     * callbacks are empty, so on failure the container keeps its current background.
     */
    private void loadBackground(String url) {
        Picasso.get()
                .load(url)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Before the container has been laid out its width is 0, so the blur is
                        // delayed to a global layout callback, which runs once. Both branches set
                        // the background alpha: 100 out of 255.
                        if (profileContainer.getWidth() > 0) {
                            final Bitmap bitmap1 = BlurHelper.blurBitmap(getApplicationContext(), bitmap);
                            BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap1);
                            profileContainer.setBackgroundDrawable(ob);
                            profileContainer.getBackground().setAlpha(100);
                        } else {
                            profileContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    profileContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    final Bitmap bitmap1 = BlurHelper.blurBitmap(getApplicationContext(), bitmap);
                                    if (bitmap1 != null) {
                                        BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap1);
                                        profileContainer.setBackgroundDrawable(ob);
                                        profileContainer.getBackground().setAlpha(100);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable drawable) {

                    }
                });
    }

    /**
     * The email is read from the stored login at submit time instead of from the form; with no
     * stored login an empty email is sent.
     */
    private void submitProfile() {

        StringPair loginInfo = session.getLogin();
        if ( loginInfo == null ) {
            email = "";
        } else {
            email = loginInfo.first;
        }
        // The keys are the request's form field names. info_type is fixed to "personal_info", and
        // dob is converted by CommonUtils.convertDateDashes while the local database later gets
        // the unconverted text.
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("info_type", "personal_info"));
        params.add(new BasicNameValuePair("first_name", firstName));
        params.add(new BasicNameValuePair("last_name", lastName));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("house_number", houseNumber));
        params.add(new BasicNameValuePair("suffix", suffix));
        params.add(new BasicNameValuePair("street1", street));
        params.add(new BasicNameValuePair("postcode", postCode));
        params.add(new BasicNameValuePair("city", city));
        params.add(new BasicNameValuePair("dob", CommonUtils.convertDateDashes(dob)));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("gender", gender));//male,female

        // Non-cancelable, so the user cannot dismiss it while waiting; only the response handler
        // or dismissProgress removes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();


        ApiService apiService = new ApiService(this);
        // The request carries the global authorization value and the parameter list; the listener
        // receives the raw response body.
        apiService.postUserRecord(new ResultListener() {
            @Override
            public void onResult(Object result) {

                String response = (String) result;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // The static dialog can already be null here if onPause or onDestroy ran
                    // first; the exception is caught and only printed, so the status handling
                    // still runs.
                    try {
                        // The progress dialog is cancelled only after the response has parsed as
                        // JSON. If parsing throws, the outer catch dismisses it and shows the
                        // generic error message.
                        progressDialog.cancel();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // A response without a "status" key throws JSONException, which the outer
                    // catch handles by showing the generic error.
                    String status = jsonObject.getString("status");

                    try {
                        if (status.equalsIgnoreCase("SUCCESS")) {

                            // Marking the date as set on the in-memory user stops onClick from
                            // opening the date picker for the rest of this screen's life.
                            user.setDobSet(1);
                            ApiService api = new ApiService(context);
                            // the outcome of this request is not used
                            ResultListener result1 = new ResultListener() {
                                @Override
                                public void onResult(Object result) {
                                    Result apiResult = (Result) result;
                                    if (apiResult.status.equals(ResultStatus.SUCCESS)) {

                                    } else if (apiResult.status.equals(ResultStatus.FAILURE)) {

                                    }

                                }
                            };
                            api.checkProfileComplete(result1,AppGlobals.selectedTab);


                            // Writes the submitted values to the local database; the date is
                            // stored in the form's display format.
                            session.updateUserData(firstName, lastName, houseNumber, suffix, street, dob, city, postCode, phone, gender);

                            // Reread after the update so the tags use the stored user id, group
                            // and last purchase date.
                            UserProfile sessionUser = session.getSignedUser();
                            // send tags
                            CommonUtils.sendUserTags(sessionUser.getUserId(), gender, dob, postCode, sessionUser.groupId, sessionUser.lastPurchaseDate);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(getString(R.string.app_name));
                            builder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));

                            builder.setCancelable(false);
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setPositiveButton(getString(R.string.OK_STRING), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.create().show();
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            // A FAILURE response shows the server's own message text; any other
                            // status gets the generic message.
                            String message = CommonUtils.getJsonString(jsonObject, "message");
                            CommonUtils.showMessageDialog(context, message);
                        } else {
                            CommonUtils.showMessageDialog(context, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } catch (Exception e) {
                        // Catches exceptions from the success path, such as the database update or
                        // dialog creation. The progress dialog has already been cancelled by then,
                        // so only a message is shown.
                        CommonUtils.logException(e);
                        CommonUtils.showMessageDialog(context, getString(R.string.SOMETHING_WENT_WRONG_MSG));

                    }

                } catch (JSONException e) {
                    // Parsing failed before the cancel above ran, so the dialog is removed here.
                    CommonUtils.logException(e);
                    dismissProgress();
                    CommonUtils.showMessageDialog(context, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        },AppGlobals.authorization,params);


    }

    /**
     * Only the submit button and the date text are routed to onClick.
     */
    private void setClickListeners() {

        submitButton.setOnClickListener(this);
        dobView.setOnClickListener(this);
    }

    /**
     * Precedence: a non-null AppState.currentScreen wins, then a non-empty avatar URL, and
     * otherwise the bundled user drawable is shown with no blurred background.
     */
    private void loadProfileImage(UserProfile user) {


        AppState userState = new AppState();
        if (userState.currentScreen != null) {
            Picasso.get()
                    .load(userState.currentScreen)
                    .placeholder(R.drawable.user)
                    .into(profileImage);

            loadBackground(userState.currentScreen);
        } else if(user.getAvatar()!=null && !user.getAvatar().equalsIgnoreCase(""))
        {
            Picasso.get()
                    .load(user.getAvatar())
                    .placeholder(R.drawable.user)
                    .into(profileImage);

            loadBackground(user.getAvatar());
        }else {
            Picasso.get()
                    .load(R.drawable.user)
                    .placeholder(R.drawable.user)
                    .into(profileImage);
        }
    }

    /**
     * First and last names treat null or the text "null" as empty, while the other fields treat
     * null or "(null)" as empty. Each field is always set, so no stale text stays.
     */
    private void populateFields() {
        String pdob = null;
        String phouseNumber = null;
        String psuffix = null;
        String pstreet = null;
        String pcity = null;
        String pPostCode = null;
        pdob = user.dateOfBirth;
        pcity = user.city;
        pPostCode = user.postCode;
        phouseNumber = user.houseNumber;
        psuffix = user.suffix;
        pstreet = user.street;

        String pphone = user.phone;
        String pfName = user.getFirstName();
        String plName = user.getLastName();
        String gender = user.getGender();
        // set them in their respective fields;
        if (pfName != null && !pfName.equalsIgnoreCase("null")) firstNameInput.setText(pfName);
        else {
            firstNameInput.setText("");
            pfName = "";
        }
        if (plName != null && !plName.equalsIgnoreCase("null")) lastNameInput.setText(plName);
        else {
            lastNameInput.setText("");
            plName = "";
        }

        // Uses the cleaned names, so a missing first name gives a header that starts with the two
        // spaces.
        headerName.setText(pfName + "  " + plName);

        if (phouseNumber != null && !phouseNumber.equalsIgnoreCase("(null)"))
            houseNumberInput.setText(phouseNumber);
        else houseNumberInput.setText("");

        if (psuffix != null && !psuffix.equalsIgnoreCase("(null)")) suffixInput.setText(psuffix);
        else suffixInput.setText("");

        if (pstreet != null && !pstreet.equalsIgnoreCase("(null)")) streetInput.setText(pstreet);
        else streetInput.setText("");

        if (pPostCode != null && !pPostCode.equalsIgnoreCase("(null)"))
            postCodeInput.setText(pPostCode);
        else postCodeInput.setText("");

        if (pcity != null && !pcity.equalsIgnoreCase("(null)")) cityInput.setText(pcity);
        else cityInput.setText("");

        if (pdob != null && !pdob.equalsIgnoreCase("(null)")) dobView.setText(pdob);
        else dobView.setText("");

        if (pphone != null && !pphone.equalsIgnoreCase("(null)")) mobileInput.setText(pphone);
        else mobileInput.setText("");

        // "Male" in any case checks the male button, any other value checks female, and a missing
        // gender defaults to male.
        if (gender != null && !gender.equalsIgnoreCase("(null)")) {
            if (gender.equalsIgnoreCase("Male")) {
                maleRadio.setChecked(true);
            } else {
                femaleRadio.setChecked(true);
            }
        } else {

            maleRadio.setChecked(true);


        }
    }

    /**
     * percentage is the absolute offset over the total scroll range: with a range of 300, an
     * offset of -300 gives 1.0, which is fully collapsed. The header view is shown only at full
     * collapse. With a range of 0 the division yields NaN or infinity, neither branch matches, and
     * visibility stays unchanged.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        if (percentage == 1f && collapsed) {
            headerView.setVisibility(View.VISIBLE);
            collapsed = !collapsed;
        } else if (percentage < 1f && !collapsed) {
            headerView.setVisibility(View.GONE);
            collapsed = !collapsed;
        }
    }

    @Override
    public void onClick(View v) {

        // Views are told apart by id; any other id is ignored.
        switch (v.getId()) {

            case R.id.btn_fragment_update_user_profile_submit:
                validateForm();
                break;
            case R.id.txt_fragment_update_user_profile_dob:

                // The keyboard is hidden even when the picker is not opened.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // launch the dob picker dialog
                if (user.getDobSet() == 0) {
                    showDatePickerDialog(dobView);
                }
                break;
        }

    }

    /**
     * Order matters: views are bound before any other setup, and the session user is loaded before
     * loadProfileImage and populateFields read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_profile);
        context = this;
        bindViews();
        session = AppDatabase.getInstance(this);
        user = session.getSignedUser();
        setClickListeners();
        loadProfileImage(user);
        setupAppBar();
        populateFields();


        if (presenter != null) {
            presenter.onScreenOpened();
        }
    }

    /**
     * Removes any progress dialog still showing before the presenter, if one is set, is told the
     * screen closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissProgress();

        if (presenter != null) {
            presenter.onScreenClosed();
        }
    }


    /**
     * Opens the picker whenever focus arrives, without the date-of-birth-set check that onClick
     * applies; losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showDatePickerDialog(this.dobView);
        }
    }

    /**
     * Drops the progress dialog when the screen goes to the background; a response arriving later
     * still runs its handler.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }


    /**
     * The argument is not used; the picker is always built for dobView. The year, month and day
     * fields are overwritten with the picker's starting date.
     */
    public void showDatePickerDialog(View v) throws android.net.ParseException {

        String strDob = dobView.getText().toString();


        // A non-empty date text is parsed to pick the starting date; an empty one starts at today.
        if (!dobView.getText().toString().equals("")) {

            // The format must match the one written by onDateSet and stored in the profile. A
            // parse failure leaves dobDate holding its earlier value; with none, the picker opens
            // on today's date.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range value such as
                // "32-01-2000" rolls over to 1 February instead of failing.
                dobDate = sdf.parse(strDob);
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }

            Calendar calendar = Calendar.getInstance();
            if (dobDate != null) {
                calendar.setTime(dobDate);
            }

            // For "12-07-1985", day is 12, month is 6 (Calendar months start at 0) and year is
            // 1985.
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);

            // The fragment gets the date text view together with the starting date, and is shown
            // under the tag "datePicker".
            AgeLimitDatePickerFragment newFragment = new AgeLimitDatePickerFragment(dobView, day, month, year);
            newFragment.show(getSupportFragmentManager(), "datePicker");


        } else {
            // The starting date is the current date on the device's clock.
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            AgeLimitDatePickerFragment newFragment = new AgeLimitDatePickerFragment(dobView, day, month, year);
            newFragment.show(getSupportFragmentManager(), "datePicker");
        }
    }
}
