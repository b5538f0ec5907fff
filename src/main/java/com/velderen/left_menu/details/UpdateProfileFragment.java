/*
 * Shows and edits the signed-in user's personal details. onCreateView binds the layout, reads the
 * stored user from AppDatabase, loads the avatar and a blurred backdrop through Picasso, and fills
 * the form. The submit button runs validateAndSubmit, which checks the fields in a fixed order and
 * then hands off to sendProfileUpdate; that posts the values through ApiService, updates the local
 * user record on success and shows a confirmation. The touch ID switch opens a FingerprintDialog
 * whose callbacks either persist the choice in PopupContentStore or put the switch back. The
 * fragment also shows a compact header when the app bar is fully collapsed, and reports view
 * creation and detach to the host FragmentListener.
 */
package com.velderen.left_menu.details;

import fingerprint.FingerprintCallback;
import fingerprint.FingerprintDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.Result;
import app.model.StringPair;
import app.model.UserProfile;
import app.ui.AgeLimitDatePickerFragment;
import app.ui.BlurHelper;
import app.util.AppGlobals;
import app.util.AppState;
import app.util.CommonUtils;

import com.velderen.customComponents.HeaderView;
import com.velderen.general.ResultStatus;
import com.facebook.FacebookSdk;
import com.google.android.material.appbar.AppBarLayout;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.orangebuddies.iPay.NL.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import helper.PopupContentStore;

import listener.FragmentListener;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for app bar offsets, clicks, focus and fingerprint results, so all
 * these events land in the methods below and share the fragment's fields.
 */
public class UpdateProfileFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, View.OnFocusChangeListener, FingerprintCallback {
    /**
     * Tracks whether the compact header is currently gone; starts false, so the first offset event
     * below full collapse hides it.
     */
    private boolean headerHidden = false;
    /**
     * The state the user asked for with their last tap on the switch; the fingerprint callbacks
     * read it to decide whether to keep or undo that change.
     */
    private boolean touchIdEnabled = false;
    private UserProfile user;
    private AppDatabase sessionManager;
    String firstName, lastName, postCode, houseNumber, suffix, street, city, dob, gender, phone;
    private String email;
    /**
     * year, month (zero-based, as Calendar returns it) and dayOfMonth hold the date last loaded
     * into the date picker.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private Date birthDate;
    FragmentListener callback;
    protected AppBarLayout appBar;
    protected HeaderView header;
    EditText firstNameInput, lastNameInput, postCodeInput, houseNumberInput, extraInput, streetInput, cityInput, phoneInput;
    TextView dobText, headerName;
    RadioButton maleRadio, femaleRadio;
    ImageView profileImage, rightDrawerIcon, leftDrawerIcon, leftCollapseIcon, rightCollapseIcon;
    Button submitButton;
    RelativeLayout imageContainer;
    Switch touchIdSwitch;
    /**
     * Static, so the dialog is shared by every instance of this fragment and is replaced each time
     * an update is sent.
     */
    public static ProgressDialog progressDialog;
    FingerprintDialog biometricPrompt;

    public UpdateProfileFragment() {
        new DatePickerDialog.OnDateSetListener() {
            // when dialog box is closed, below method will be called.
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                year = selectedYear;
                month = selectedMonth;
                dayOfMonth = selectedDay;

                // set selected date into textview
                dobText.setText(new StringBuilder().append(dayOfMonth)
                        .append("-").append(month + 1).append("-").append(year)
                        .append(""));

            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first because every later step in this method reads the bound views.
        View view = inflater.inflate(R.layout.fragment_update_user_profile, container, false);
        bindViews(view);
        // The signed user must be loaded before loadProfileImage and populateFields, which both
        // read it.
        sessionManager = AppDatabase.getInstance(getActivity().getApplicationContext());
        user = sessionManager.getSignedUser();
        setListeners();
        loadProfileImage(user);
        listenToAppBar();
        populateFields();
        // callback is assigned in onAttach, which runs before onCreateView.
        if (callback != null) {
            callback.onFragmentViewCreated();
        }
        return view;
    }

    /**
     * Puts the switch back to where it was before the user's tap after authentication did not
     * succeed: a tap that turned it on is undone to off (with an alert when the device cannot use
     * fingerprints), and a tap that turned it off is undone to on. The stored preference is not
     * touched.
     */
    private void syncTouchIdSwitch() {
        if (touchIdEnabled) {
            if (isTouchIdAvailable()) {
                touchIdSwitch.setChecked(false);
            } else {
                touchIdSwitch.setChecked(false);
                CommonUtils.showAlertDialog(getActivity(), "device does not support");
            }
        } else {
            touchIdSwitch.setChecked(true);
        }
    }

    /**
     * Runs after successful authentication. Turning on is kept and saved as true only when
     * isTouchIdAvailable passes; otherwise the switch goes off with an alert and nothing is saved.
     * Turning off is saved as false.
     */
    private void saveTouchIdPreference() {
        if (touchIdEnabled) {
            if (isTouchIdAvailable()) {
                touchIdSwitch.setChecked(true);
                PopupContentStore popupContentStore = new PopupContentStore(getActivity());
                popupContentStore.setTouchIdEnabled(true);
            } else {
                touchIdSwitch.setChecked(false);
                CommonUtils.showAlertDialog(getActivity(), "device does not support");
            }
        } else {
            touchIdSwitch.setChecked(false);
            PopupContentStore popupContentStore = new PopupContentStore(getActivity());
            popupContentStore.setTouchIdEnabled(false);
        }
    }


    /**
     * Checks connectivity, then each field in a fixed order; the first failing field gets focus
     * and an error and the method returns, so only one error shows at a time. When all pass, the
     * field values are copied into the fields read by sendProfileUpdate.
     */
    private void validateAndSubmit() {
        if (!NetworkUtil.isConnected2(getActivity())) {
            CommonUtils.showMessageDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        // Strips all whitespace from the date text before it is checked and sent, e.g. "12 - 05 -
        // 1990" becomes "12-05-1990".
        dobText.setText(dobText.getText().toString().replaceAll("\\s", ""));
        // Lengths are measured on trimmed text, so " Jo " has length 2 and fails the
        // three-character minimum below.
        if (firstNameInput.getText().toString().trim().length() == 0) {
            firstNameInput.requestFocus();
            firstNameInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.ENTER_FIRST_NAME_STRING));
            return;
        } else if (firstNameInput.getText().toString().trim().length() < 3) {
            firstNameInput.requestFocus();
            firstNameInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.FIRST_NAME_LENGTH_STRING));
            return;
        } else if (lastNameInput.getText().toString().trim().length() == 0) {
            lastNameInput.requestFocus();
            lastNameInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.ENTER_LAST_NAME_STRING));
            return;
        } else if (lastNameInput.getText().toString().trim().length() < 3) {
            lastNameInput.requestFocus();
            lastNameInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.LAST_NAME_LENGTH_STRING));
            return;
        } else if (houseNumberInput.getText().toString().trim().length() == 0) {
            houseNumberInput.requestFocus();
            houseNumberInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.ENTER_NUMBER_STRING));
            return;
        } else if (streetInput.getText().toString().trim().length() == 0) {
            streetInput.requestFocus();
            streetInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.ENTER_STREET_STRING));
            return;
        } else if (streetInput.getText().toString().trim().length() < 5) {
            streetInput.requestFocus();
            streetInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.STREET_LENGTH_STRING));
            return;
        } else if (postCodeInput.getText().toString().trim().length() == 0) {
            postCodeInput.requestFocus();
            postCodeInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.ENTER_POST_CODE_STRING));
            return;
        } else if (postCodeInput.getText().toString().trim().length() < 4 || postCodeInput.getText().toString().trim().length() > 10) {
            postCodeInput.requestFocus();
            postCodeInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.POST_CODE_LENGTH_STRING));
            return;
        } else if (cityInput.getText().toString().trim().length() == 0) {
            cityInput.requestFocus();
            cityInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.ENTER_CITY_STRING));
            return;
        } else if (cityInput.getText().toString().trim().length() < 2) {
            cityInput.requestFocus();
            cityInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.CITY_LENGTH_STRING));
            return;
        } else if (dobText.getText().toString().equals("null") || dobText.getText().toString().equals("")) {
            dobText.requestFocus();
            dobText.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.ENTER_DOB_STRING));
            return;
        } else if (phoneInput.getText().toString().trim().length() == 0) {
            phoneInput.requestFocus();
            phoneInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.ENTER_PHONE_NUMBER_STRING));
            return;
        } else if (phoneInput.getText().toString().trim().length() < 8) {
            phoneInput.requestFocus();
            phoneInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.PHONE_NUMBER_LENGTH_STRING));
            return;
        } else if (phoneInput.getText().toString().trim().length() > 15) {
            phoneInput.requestFocus();
            phoneInput.setError(CommonUtils.getStringWithAppName(getActivity(), R.string.PHONE_NUMBER_LENGTH_STRING));
            return;
        } else {
            // The copied values are the untrimmed text, so surrounding spaces are sent as typed;
            // the suffix field is never validated.
            firstName = firstNameInput.getText().toString();
            lastName = lastNameInput.getText().toString();
            postCode = postCodeInput.getText().toString();
            houseNumber = houseNumberInput.getText().toString();
            suffix = extraInput.getText().toString();
            street = streetInput.getText().toString();
            city = cityInput.getText().toString();
            phone = phoneInput.getText().toString();
            dob = dobText.getText().toString();
            // Any state other than male checked is sent as "female".
            if (maleRadio.isChecked()) {
                gender = "male";
            } else {
                gender = "female";
            }
            sendProfileUpdate();
        }
    }

    /**
     * Returns false on API level 23 or lower, when no fingerprint hardware is detected, or when
     * USE_FINGERPRINT is not granted; otherwise true.
     */
    private Boolean isTouchIdAvailable() {
        Boolean valid = true;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // fingerprint login needs an API level above 23
            valid = false;
        } else {
            FingerprintManagerCompat fingerprintHelper = FingerprintManagerCompat.from(getActivity());

            if (!fingerprintHelper.isHardwareDetected()) {
                valid = false;

            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // permission is not granted by user
                valid = false;
            }
        }
        return valid;
    }

    private void listenToAppBar() {
        appBar.addOnOffsetChangedListener(this);
    }

    /**
     * find layout views by id
     */
    private void bindViews(View view) {
        header = (HeaderView) view.findViewById(R.id.toolbar_header_view);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        leftDrawerIcon = (ImageView) view.findViewById(R.id.img_left_drawer_icon);
        rightDrawerIcon = (ImageView) view.findViewById(R.id.img_right_drawer_icon);
        firstNameInput = (EditText) view.findViewById(R.id.et_fragment_update_user_profile_fname);
        lastNameInput = (EditText) view.findViewById(R.id.et_fragment_update_user_profile_lname);
        postCodeInput = (EditText) view.findViewById(R.id.et_fragment_update_user_profile_pstcode);
        houseNumberInput = (EditText) view.findViewById(R.id.et_fragment_update_user_profile_housenumber);
        extraInput = (EditText) view.findViewById(R.id.et_fragment_update_user_profile_extra);
        streetInput = (EditText) view.findViewById(R.id.et_fragment_update_user_profile_street);
        cityInput = (EditText) view.findViewById(R.id.et_fragment_update_user_profile_city);
        dobText = (TextView) view.findViewById(R.id.txt_fragment_update_user_profile_dob);
        phoneInput = (EditText) view.findViewById(R.id.et_fragment_update_user_profile_mobile);
        submitButton = (Button) view.findViewById(R.id.btn_fragment_update_user_profile_submit);
        maleRadio = (RadioButton) view.findViewById(R.id.rb_fragment_update_user_profile_male);
        femaleRadio = (RadioButton) view.findViewById(R.id.rb_fragment_update_user_profile_female);
        dobText.setInputType(InputType.TYPE_NULL);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        profileImage = (ImageView) view.findViewById(R.id.img_fragment_update_user_profile_image);
        headerName = (TextView) view.findViewById(R.id.txt_widget_header_view_top_name);
        leftCollapseIcon = (ImageView) view.findViewById(R.id.img_left_colaps_drawer_icon);
        rightCollapseIcon = (ImageView) view.findViewById(R.id.img_right_colaps_drawer_icon);
        imageContainer = (RelativeLayout) view.findViewById(R.id.container_img_colaps);
        touchIdSwitch = (Switch) view.findViewById(R.id.switch_fragment_update_user_profile_touchid_label);


    }

    /**
     * Blurs the downloaded image into the container's background at alpha 100 of 255. If the
     * container has no width yet, the work waits for the next layout pass.
     */
    private void loadBackgroundImage(String url) {
        Picasso.get().load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {
                if (imageContainer.getWidth() > 0) {
                    Bitmap blur = BlurHelper.blurBitmap(getActivity(), loadedBitmap);
                    Drawable dr = new BitmapDrawable(getResources(), blur);
                    imageContainer.setBackgroundDrawable(dr);
                    imageContainer.getBackground().setAlpha(100);
                } else {
                    ViewTreeObserver vto = imageContainer.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removes itself first so the blur runs only once, not on every later
                            // layout.
                            imageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            Bitmap blur = BlurHelper.blurBitmap(getActivity(), loadedBitmap);
                            if (blur != null) {
                                Drawable dr = new BitmapDrawable(getResources(), blur);
                                imageContainer.setBackgroundDrawable(dr);
                                imageContainer.getBackground().setAlpha(100);
                            }
                        }
                    });
                }
            }

            // Load failures leave the background unchanged.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }


    /**
     * Fixed order: index 0 left collapse icon, 1 right collapse icon, 2 left drawer icon, 3 right
     * drawer icon. Entries are null if called before onCreateView has bound the views.
     */
    public ImageView[] getDrawerIcons() {
        ImageView[] drawerToggles = new ImageView[4];
        drawerToggles[0] = leftCollapseIcon;
        drawerToggles[1] = rightCollapseIcon;
        drawerToggles[2] = leftDrawerIcon;
        drawerToggles[3] = rightDrawerIcon;
        return drawerToggles;
    }

    /**
     * send user profile update to api
     */
    private void sendProfileUpdate() {
        // The email is the first value of the stored login pair, or an empty string when no login
        // is stored.
        StringPair login = sessionManager.getLogin();
        if(login==null){
            email="";
        }else {
            email=login.first;
        }
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("info_type", "personal_info"));
        params.add(new BasicNameValuePair("first_name", firstName));
        params.add(new BasicNameValuePair("last_name", lastName));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("house_number", houseNumber));
        params.add(new BasicNameValuePair("suffix", suffix));
        params.add(new BasicNameValuePair("street1", street));
        params.add(new BasicNameValuePair("postcode", postCode));
        params.add(new BasicNameValuePair("city", city));
        // dob is passed through CommonUtils.convertDateDashes before sending.
        params.add(new BasicNameValuePair("dob", CommonUtils.convertDateDashes(dob)));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("gender", gender));
        // The non-cancelable dialog blocks the form until the response handler cancels it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService apiService = new ApiService(getActivity());
        apiService.postUserRecord(new ResultListener() {
            @Override
            public void onResult(Object object) {
                String json = (String) object;

                // parse json
                JSONObject response = null;
                try {
                    // Unparseable responses close the dialog and show a generic error.
                    response = new JSONObject(json);
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    CommonUtils.showMessageDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    return;
                }

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String status = "";
                try {
                    // A response without "status" is only logged; the dialog is already closed and
                    // the user sees nothing.
                    status = response.getString("status");
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                    return;
                }
                try {
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // Marks the date of birth as set on the field user, so onClick no longer
                        // opens the date picker for it.
                        user.setDobSet(1);

                        ApiService apiService = new ApiService(getActivity());
                        // Fires the profile-completeness check; both outcomes of its result are
                        // left empty.
                        apiService.checkProfileComplete(new ResultListener() {
                            @Override
                            public void onResult(Object object) {

                                Result result = (Result) object;
                                if (result.status.equals(ResultStatus.SUCCESS)) {

                                } else if (result.status.equals(ResultStatus.FAILURE)) {
                                }

                            }
                        }, AppGlobals.selectedTab);
                        // update current user data
                        sessionManager.updateUserData(firstName, lastName, houseNumber, suffix, street, dob, city, postCode, phone, gender);
                        // This local re-reads the user after updateUserData and shadows the field,
                        // so the tags carry the stored values.
                        UserProfile user = sessionManager.getSignedUser();
                        CommonUtils.sendUserTags(user.getUserId(), gender, dob, postCode, user.groupId, user.lastPurchaseDate);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.app_name));
                        builder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                        builder.setCancelable(false);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setPositiveButton(getString(R.string.OK_STRING),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        // On FAILURE the server's "message" text is shown to the user.
                        String message = CommonUtils.getJsonString(response, "message");
                        CommonUtils.showMessageDialog(getActivity(), message);
                    } else {
                        CommonUtils.showMessageDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    CommonUtils.showMessageDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }


            }
        }, AppGlobals.authorization, params);
    }

    /**
     * Wires the submit button and date text to onClick, and the switch to the fingerprint prompt.
     */
    private void setListeners() {
        submitButton.setOnClickListener(this);
        dobText.setOnClickListener(this);
        touchIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // isPressed is true only for a user tap, so the programmatic setChecked calls in
                // populateFields and the callbacks do not start another prompt.
                if (touchIdSwitch.isPressed()) {
                    touchIdEnabled = isChecked;
                    biometricPrompt = new FingerprintDialog.FingerprintDialogBuilder(getActivity())
                            .setTitle(CommonUtils.getStringWithAppName(getActivity(), R.string.app_name))
                            .setSubtitle("Login With TouchId or FaceId")
                            .setDescription("Login With TouchId or FaceId")
                            .setNegativeButtonText("Login With TouchId or FaceId").build();
                    // The result arrives in the FingerprintCallback methods at the bottom of this
                    // class.
                    biometricPrompt.authenticate(UpdateProfileFragment.this);

                }
            }
        });
    }

    /**
     * Source order: AppState.currentScreen if set, else a non-empty avatar URL, else the bundled
     * user drawable. The blurred background is loaded only for the two URL sources.
     */
    private void loadProfileImage(UserProfile user) {
        if (AppState.currentScreen != null) {
            Picasso.get().load(AppState.currentScreen).placeholder(R.drawable.user).into(profileImage);
            loadBackgroundImage(AppState.currentScreen);
        } else if (user.getAvatar() != null && !user.getAvatar().equalsIgnoreCase("")) {
            Picasso.get().load(user.getAvatar()).placeholder(R.drawable.user).into(profileImage);
            loadBackgroundImage(user.getAvatar());
        } else {
            Picasso.get().load(R.drawable.user).placeholder(R.drawable.user).into(profileImage);
        }
    }

    /**
     * Copies the stored user into the form. First and last names treat the text "null" as missing;
     * the other fields treat "(null)" as missing. Either way the input is cleared.
     */
    private void populateFields() {
        String houseNumber = user.houseNumber;
        String suffix = user.suffix;
        String street = user.street;
        String phone = user.phone;
        String firstName = user.getFirstName();
        String lastName = user.getLastName();
        String gender = user.getGender();
        String city = user.city;
        String postCode = user.postCode;
        String dob = user.dateOfBirth;
        if (firstName != null && !firstName.equalsIgnoreCase("null")) {
            firstNameInput.setText(firstName);
        } else {
            firstNameInput.setText("");
            firstName = "";
        }

        if (lastName != null && !lastName.equalsIgnoreCase("null")) {
            lastNameInput.setText(lastName);
        } else {
            lastNameInput.setText("");
            lastName = "";
        }

        // Missing names have been set to "" above, so the header never shows "null"; the names are
        // joined with two spaces.
        headerName.setText(firstName + "  " + lastName);
        if (houseNumber != null && !houseNumber.equalsIgnoreCase("(null)")) {
            houseNumberInput.setText(houseNumber);
        } else {
            houseNumberInput.setText("");
        }

        if (suffix != null && !suffix.equalsIgnoreCase("(null)")) {
            extraInput.setText(suffix);
        } else {
            extraInput.setText("");
        }

        if (street != null && !street.equalsIgnoreCase("(null)")) {
            streetInput.setText(street);
        } else {
            streetInput.setText("");
        }

        if (postCode != null && !postCode.equalsIgnoreCase("(null)")) {
            postCodeInput.setText(postCode);
        } else {
            postCodeInput.setText("");
        }

        if (city != null && !city.equalsIgnoreCase("(null)")) {
            cityInput.setText(city);
        } else {
            cityInput.setText("");
        }

        if (dob != null && !dob.equalsIgnoreCase("(null)")) {
            dobText.setText(dob);
        } else {
            dobText.setText("");
        }

        if (phone != null && !phone.equalsIgnoreCase("(null)")) {
            phoneInput.setText(phone);
        } else {
            phoneInput.setText("");
        }

        // "Male" in any case selects male; any other present value selects female; a missing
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

        PopupContentStore popupContentStore = new PopupContentStore(getActivity());
        // Restores the switch from the saved preference; the isPressed guard keeps this from
        // opening the prompt.
        touchIdSwitch.setChecked(popupContentStore.isTouchIdEnabled());


    }

    /**
     * Shows the compact header only when the bar is fully collapsed. With a scroll range of 300,
     * an offset of -300 gives 1.0 and shows it, while -150 gives 0.5 and hides it. headerHidden
     * flips only on a real change, so repeated events do not toggle it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is always <= 0
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        // collapsed
        if (percentage == 1f && headerHidden) {
            header.setVisibility(View.VISIBLE);
            headerHidden = !headerHidden;
        } else if (percentage < 1f && !headerHidden) {
            header.setVisibility(View.GONE);
            headerHidden = !headerHidden;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; other views registered here would fall through without action.
        switch (v.getId()) {
            case R.id.btn_fragment_update_user_profile_submit:
                validateAndSubmit();
                break;

            case R.id.txt_fragment_update_user_profile_dob:
                // Hides the keyboard before the picker opens.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (user.getDobSet() == 0) {
                    // If dob already set then element should not be clickable
                    showDatePicker(dobText);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Opens the date picker whenever the view gains focus.
        if (hasFocus) {
            showDatePicker(dobText);
        }

    }

    /**
     * Starts the picker at the date in the text, parsed as dd-MM-yyyy, or at today when the text
     * is empty or cannot be parsed. For "15-03-1990" this yields day 15, month 2 (zero-based) and
     * year 1990. The picker receives dobText to show its result.
     */
    public void showDatePicker(View v) throws ParseException {

        String dob = dobText.getText().toString();

        if (!dobText.getText().toString().equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                birthDate = sdf.parse(dob);

            } catch (java.text.ParseException e) {
                e.printStackTrace();
                birthDate = new Date();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthDate);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            AgeLimitDatePickerFragment newFragment = new AgeLimitDatePickerFragment(dobText, dayOfMonth, month, year);
            newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            AgeLimitDatePickerFragment newFragment = new AgeLimitDatePickerFragment(dobText, dayOfMonth, month, year);
            newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");

        }

    }

    /**
     * The host activity must implement FragmentListener; any other context makes this throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (FragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the host the fragment is leaving so it can update its own state.
        if (callback != null) {
            callback.onFragmentDetached();
        }
    }

    /**
     * Every failure-style callback below routes to syncTouchIdSwitch, which undoes the user's tap;
     * only onAuthenticationSuccessful keeps it.
     */
    @Override
    public void onSdkVersionNotSupported() {
        syncTouchIdSwitch();
    }

    @Override
    public void onAuthenticationFailed() {
        syncTouchIdSwitch();
    }

    @Override
    public void onAuthenticationSuccessful() {
        saveTouchIdPreference();
    }

    @Override
    public void onBiometricAuthenticationCancelled() {
        syncTouchIdSwitch();
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        // The toasts use the Facebook SDK's application context rather than the activity.
        Toast.makeText(FacebookSdk.getApplicationContext(), "Permission is not granted by user", Toast.LENGTH_LONG).show();
        syncTouchIdSwitch();
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        Toast.makeText(FacebookSdk.getApplicationContext(), "Touch ID/ Face ID doesn't exist. Please enable now.", Toast.LENGTH_LONG).show();
        syncTouchIdSwitch();

    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        Toast.makeText(FacebookSdk.getApplicationContext(), error, Toast.LENGTH_LONG).show();
        syncTouchIdSwitch();
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        syncTouchIdSwitch();
    }

    /**
     * Help messages during scanning are ignored, and the switch stays as tapped until a final
     * result arrives.
     */
    @Override
    public void onAuthenticationHelp(int code, CharSequence error) {

    }

    @Override
    public void onAuthenticationError(int code, CharSequence error) {
        syncTouchIdSwitch();
    }

}
