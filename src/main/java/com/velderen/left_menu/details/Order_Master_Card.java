/*
 * Collects personal and address details for a card order, prefilled from the signed-in profile,
 * checks them field by field and posts them to the server. onCreate sets up the toolbar, binds the
 * views, loads the user from AppDatabase and copies the saved profile values into the form. The
 * submit button runs validateAndSubmit, which stops at the first invalid field; if all pass, it
 * copies the form into fields and calls submitOrder. submitOrder builds name/value pairs, shows a
 * progress dialog and parses the JSON reply to choose a success dialog or an error message. The
 * progress dialog is dismissed again on pause and on destroy.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.left_menu.details.activities.MasterCardTermsAndConditions;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;
import com.orangebuddies.iPay.NL.R;

import app.model.UserProfile;

import app.config.CountryCodes;

import app.util.AppGlobals;
import app.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.util.ActivityTransitions;
import app.ui.AgeLimitDatePickerFragment;

public class Order_Master_Card extends AppCompatActivity implements View.OnClickListener
{
	RadioButton maleRadio, femaleRadio;
	EditText firstNameEdit, lastNameEdit, houseNumberEdit, streetEdit, addressLine2Edit, postcodeEdit, cityEdit, mobileEdit, emailField,
			nameOnCardField;
	
	TextView dobText, termsText;
	Button submitButton;
	/**
	 * Snapshot of the form taken by validateAndSubmit just before submitOrder reads it. Values are
	 * kept as typed, untrimmed, even though the checks use trimmed text.
	 */
	private String firstName, lastName, houseNumber, street, addressLine2 = "", postcode, city, dateOfBirth, mobileNumber, email, gender,
			nameOnCard;
	// Signed-in user data.
	private UserProfile user;
	private AppDatabase sessionStore;
	/**
	 * Static and so shared by all instances. submitOrder creates it, and both the result callback
	 * and dismissProgressDialog close it.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * Initial date for the picker; month is Calendar's zero-based month.
	 */
	private int day, month, year;
	CheckBox termsCheckBox;
	
	/**
	 * This method submits the data on server.
	 */
	private void submitOrder()
	{
		sessionStore.getLogin();
		
		// Builds the request body from the snapshot fields, so it must only run after
		// validateAndSubmit has filled them. address1 joins street and house number with no
		// separator, so "Kerkstraat" and "12" give "Kerkstraat12", while house_number is also sent
		// on its own.
		ArrayList< NameValuePair > dataToSend = new ArrayList<>();
		
		dataToSend.add(new BasicNameValuePair("userid", "" + user.getUserId()));
		dataToSend.add(new BasicNameValuePair("first_name", firstName));
		dataToSend.add(new BasicNameValuePair("last_name", lastName));
		dataToSend.add(new BasicNameValuePair("email", email));
		dataToSend.add(new BasicNameValuePair("address1", street + houseNumber));
		dataToSend.add(new BasicNameValuePair("address2", addressLine2));
		dataToSend.add(new BasicNameValuePair("house_number", houseNumber));
		dataToSend.add(new BasicNameValuePair("postcode", postcode));
		dataToSend.add(new BasicNameValuePair("city", city));
		// The date taken from the form is reformatted by CommonUtils.convertDateDashes before
		// sending.
		dataToSend.add(new BasicNameValuePair("dob", CommonUtils.convertDateDashes(dateOfBirth)));
		dataToSend.add(new BasicNameValuePair("mobile_number", mobileNumber));
		dataToSend.add(new BasicNameValuePair("gender", gender));
		// Sends the first entry of CountryCodes.codes; none of the bound views lets the user pick
		// a country.
		dataToSend.add(new BasicNameValuePair("country_code", CountryCodes.codes[ 0 ]));
		dataToSend.add(new BasicNameValuePair("name_on_card", nameOnCard));
		// show progress dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.PROCESSING_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		ApiService apiService;
		apiService = new ApiService(this);
		// The request carries AppGlobals.authorization, and the reply arrives as a JSON string.
		// Its status field, compared without case, selects a success dialog showing the server
		// message, the server's failure message, or a generic error.
		apiService.orderMastercard(new ResultListener()
		{
			@Override
			public void onResult(Object result)
			{
				final String response = (String) result;
				// hide progress dialog.
				try
				{
					progressDialog.cancel();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				try
				{
					// A reply that is not JSON or has no status field lands in the outer catch.
					// Errors while reading the message or building dialogs land in the inner
					// catch, and both log the exception and show the generic error.
					JSONObject jsonResult = new JSONObject(response);
					
					String status = jsonResult.getString("status");
					
					
					try
					{
						if(status.equalsIgnoreCase("SUCCESS")==true)
						{
							final String message = CommonUtils.getJsonString(jsonResult, "message");
							final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Order_Master_Card.this);
							alertDialogBuilder.setTitle(getString(R.string.app_name));
							alertDialogBuilder.setMessage(message);
							alertDialogBuilder.setCancelable(false);
							alertDialogBuilder.setIcon(R.drawable.ic_launcher);
							alertDialogBuilder.setPositiveButton(getString(R.string.OK_STRING), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
								}
							});
							alertDialogBuilder.create().show();
						}
						else if(status.equalsIgnoreCase("FAILURE")==true)
						{
							final String message = CommonUtils.getJsonString(jsonResult, "message");
							CommonUtils.showMessageDialog(Order_Master_Card.this, message);
						}
						else
						{
							CommonUtils.showMessageDialog(Order_Master_Card.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
						}
					}
					catch (Exception e)
					{
						CommonUtils.logException(e);
						CommonUtils.showMessageDialog(Order_Master_Card.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
					}
				}
				catch (JSONException e)
				{
					CommonUtils.logException(e);
					CommonUtils.showMessageDialog(Order_Master_Card.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
				}
			}
		}, AppGlobals.authorization, dataToSend);
	}
	
	/**
	 * This method performs the validation.
	 */
	private void validateAndSubmit()
	{
		// Check network connectivity.
		if(!NetworkUtil.isConnected2(this))
		{
			// When offline, nothing is validated or sent; only a message is shown.
			CommonUtils.showMessageDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		
		// Whitespace is stripped from the date text first, so "12 - 05 - 1990" becomes
		// "12-05-1990" before the empty check and before the later copy into dateOfBirth.
		dobText.setText(dobText.getText().toString().replaceAll("\\s", ""));
		
		// Checks run in screen order. Each failing check focuses its field, sets an inline error
		// and returns, so the user sees one error at a time. Lengths are measured after trimming:
		// a first name needs at least 3 characters, so " Al " fails with length 2.
		if(firstNameEdit.getText().toString().trim().length() == 0)
		{
			firstNameEdit.requestFocus();
			firstNameEdit.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_FIRST_NAME_STRING));
			return;
		}
		if(firstNameEdit.getText().toString().trim().length() < 3)
		{
			firstNameEdit.requestFocus();
			firstNameEdit.setError(CommonUtils.getStringWithAppName(this, R.string.FIRST_NAME_LENGTH_STRING));
			return;
		}
		
		if(lastNameEdit.getText().toString().trim().length() == 0)
		{
			lastNameEdit.requestFocus();
			lastNameEdit.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_LAST_NAME_STRING));
			return;
		}
		if(lastNameEdit.getText().toString().trim().length() < 3)
		{
			lastNameEdit.requestFocus();
			lastNameEdit.setError(CommonUtils.getStringWithAppName(this, R.string.LAST_NAME_LENGTH_STRING));
			return;
		}
		
		
		if(houseNumberEdit.getText().toString().trim().length() == 0)
		{
			houseNumberEdit.requestFocus();
			houseNumberEdit.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_NUMBER_STRING));
			return;
		}
		
		
		if(streetEdit.getText().toString().trim().length() == 0)
		{
			streetEdit.requestFocus();
			streetEdit.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_STREET_STRING));
			return;
		}
		if(streetEdit.getText().toString().trim().length() < 5)
		{
			streetEdit.requestFocus();
			streetEdit.setError(CommonUtils.getStringWithAppName(this, R.string.STREET_LENGTH_STRING));
			return;
		}
		
		if(postcodeEdit.getText().toString().trim().length() == 0)
		{
			postcodeEdit.requestFocus();
			postcodeEdit.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_POST_CODE_STRING));
			return;
		}
		if(postcodeEdit.getText().toString().trim().length() < 4)
		{
			postcodeEdit.requestFocus();
			postcodeEdit.setError(CommonUtils.getStringWithAppName(this, R.string.POST_CODE_LENGTH_STRING));
			return;
		}
		
		if(cityEdit.getText().toString().trim().length() == 0)
		{
			cityEdit.requestFocus();
			cityEdit.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_CITY_STRING));
			return;
		}
		if(cityEdit.getText().toString().trim().length() < 2)
		{
			cityEdit.requestFocus();
			cityEdit.setError(CommonUtils.getStringWithAppName(this, R.string.CITY_LENGTH_STRING));
			return;
		}
		
		// The literal text "null" counts as empty here, as does the empty string.
		if(dobText.getText().toString().equals("null") || dobText.getText().toString().equals(""))
		{
			dobText.requestFocus();
			dobText.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_DOB_STRING));
			return;
		}
		
		
		if(mobileEdit.getText().toString().trim().length() == 0)
		{
			mobileEdit.requestFocus();
			mobileEdit.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_PHONE_NUMBER_STRING));
			return;
		}
		// Accepted mobile lengths are 8 to 15 characters after trimming; both bounds share one
		// message.
		if(mobileEdit.getText().toString().trim().length() < 8)
		{
			mobileEdit.requestFocus();
			mobileEdit.setError(CommonUtils.getStringWithAppName(this, R.string.PHONE_NUMBER_LENGTH_STRING));
			return;
		}
		else if(mobileEdit.getText().toString().trim().length() > 15)
		{
			mobileEdit.requestFocus();
			mobileEdit.setError(CommonUtils.getStringWithAppName(this, R.string.PHONE_NUMBER_LENGTH_STRING));
			return;
		}
		
		if(emailField.getText().toString().trim().length() == 0)
		{
			emailField.requestFocus();
			emailField.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_EMAIL_STRING));
			return;
		}
		
		if(!CommonUtils.isValidEmail(emailField.getText().toString().trim()))
		{
			emailField.requestFocus();
			emailField.setError(CommonUtils.getStringWithAppName(this, R.string.INVALID_EMAIL_STRING));
			return;
		}
		
		// The name on card reuses the last-name messages and the same minimum of 3.
		if(nameOnCardField.getText().toString().trim().length() == 0)
		{
			nameOnCardField.requestFocus();
			nameOnCardField.setError(CommonUtils.getStringWithAppName(this, R.string.ENTER_LAST_NAME_STRING));
			return;
		}
		if(nameOnCardField.getText().toString().trim().length() < 3)
		{
			nameOnCardField.requestFocus();
			nameOnCardField.setError(CommonUtils.getStringWithAppName(this, R.string.LAST_NAME_LENGTH_STRING));
			return;
		}
		
		
		
		// The terms box must be ticked; this is the last check before values are copied.
		if(!termsCheckBox.isChecked())
		{
			CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this, R.string.mastercard_agree_license_string));
			return;
		}
		
		
		
		firstName = firstNameEdit.getText().toString();
		lastName = lastNameEdit.getText().toString();
		postcode = postcodeEdit.getText().toString();
		houseNumber = houseNumberEdit.getText().toString();
		// The second address line is optional; blank input is sent as an empty string.
		if(addressLine2Edit.getText().toString().trim().length() == 0)
		{
			addressLine2 = "";
		}
		else
		{
			addressLine2 = addressLine2Edit.getText().toString();
		}
		street = streetEdit.getText().toString();
		city = cityEdit.getText().toString();
		mobileNumber = mobileEdit.getText().toString();
		dateOfBirth = dobText.getText().toString();
		email = emailField.getText().toString();
		nameOnCard = nameOnCardField.getText().toString();
		
		// Gender is "male" when the male radio is checked and "female" in every other case.
		if(maleRadio.isChecked())
			gender = "male";
		else
			gender = "female";
		
		submitOrder();
		
		
	}
	
	/**
	 * This method is used to dismiss the progress dialog.
	 */
	private void dismissProgressDialog()
	{
		// Clears the static reference only when the dialog was still showing; a dialog that the
		// callback already closed stays referenced.
		if(progressDialog != null)
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
	}
	
	/**
	 * Besides finding views, this loads the signed user that fillSavedUserData reads, so it must
	 * run before that method.
	 */
	private void bindViews()
	{
		maleRadio = findViewById(R.id.rb_activity_order_master_card_male);
		femaleRadio = findViewById(R.id.rb_activity_order_master_card_female);
		firstNameEdit = findViewById(R.id.et_activity_order_master_card_fname);
		lastNameEdit = findViewById(R.id.et_activity_order_master_card_lname);
		houseNumberEdit = findViewById(R.id.et_activity_order_master_card_housenumber);
		streetEdit = findViewById(R.id.et_activity_order_master_card_street);
		addressLine2Edit = findViewById(R.id.et_activity_order_master_card_extra);
		postcodeEdit = findViewById(R.id.et_activity_order_master_card_pstcode);
		cityEdit = findViewById(R.id.et_activity_order_master_card_city);
		mobileEdit = findViewById(R.id.et_activity_order_master_card_mobile);
		emailField = findViewById(R.id.et_activity_order_master_card_email);
		dobText = findViewById(R.id.txt_activity_order_master_card_dob);
		nameOnCardField = findViewById(R.id.et_activity_order_master_card_name_on_card);
		submitButton = findViewById(R.id.btn_activity_order_master_card_submit);
		termsText = findViewById(R.id.txt_mastercard_termsandcondition_activity_order_master_card_text);
		termsCheckBox = findViewById(R.id.cb_mastercard_termsandcondition_activity_order_master_card);
		
		sessionStore = AppDatabase.getInstance(getApplicationContext());
		// Retrieve user data.
		user = sessionStore.getSignedUser();
		setClickListeners();
	}
	
	private void setClickListeners()
	{
		submitButton.setOnClickListener(this);
		dobText.setOnClickListener(this);
		termsText.setOnClickListener(this);
	}
	
	private void setupToolbar()
	{
		// find the toolbar view inside the activity layout
		Toolbar toolbar = (Toolbar) findViewById(R.id.titlelayout_order_master_card);
		setSupportActionBar(toolbar);
		
		if(getSupportActionBar() != null)
		{
			getSupportActionBar().setTitle(CommonUtils.getStringWithAppName(this, R.string.apply_mastercard_heading));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}
	
	/**
	 * Copies the saved profile into the form and shows a null value as an empty field. First and
	 * last name are also cleared when they equal "null" in any case, while the other fields are
	 * cleared on "(null)". The date is shown exactly as stored.
	 */
	private void fillSavedUserData()
	{
		String houseNumber = user.houseNumber;
		String street = user.street;
		String mobileNumber = user.phone;
		String firstName = user.getFirstName();
		String lastName = user.getLastName();
		String gender = user.getGender();
		String city = user.city;
		String postcode = user.postCode;
		String dobDate = user.dateOfBirth;
		
		
		if(firstName != null && !firstName.equalsIgnoreCase("null"))
		{
			firstNameEdit.setText(firstName);
		}
		else
		{
			firstNameEdit.setText("");
		}
		if(lastName != null && !lastName.equalsIgnoreCase("null"))
		{
			lastNameEdit.setText(lastName);
		}
		else
		{
			lastNameEdit.setText("");
		}
		if(houseNumber != null && !houseNumber.equalsIgnoreCase("(null)"))
		{
			houseNumberEdit.setText(houseNumber);
		}
		else
		{
			houseNumberEdit.setText("");
		}
		if(street != null && !street.equalsIgnoreCase("(null)"))
		{
			streetEdit.setText(street);
		}
		else
		{
			streetEdit.setText("");
		}
		if(postcode != null && !postcode.equalsIgnoreCase("(null)"))
		{
			postcodeEdit.setText(postcode);
		}
		else
		{
			postcodeEdit.setText("");
		}
		if(city != null && !city.equalsIgnoreCase("(null)"))
		{
			cityEdit.setText(city);
		}
		else
		{
			cityEdit.setText("");
		}
		if(dobDate != null && !dobDate.equalsIgnoreCase("(null)"))
		{
			dobText.setText(dobDate);
		}
		else
		{
			dobText.setText("");
		}
		if(mobileNumber != null && !mobileNumber.equalsIgnoreCase("(null)"))
		{
			mobileEdit.setText(mobileNumber);
		}
		else
		{
			mobileEdit.setText("");
		}
		// A stored gender of "Male", in any case, checks the male radio; any other stored value
		// checks the female one, and a missing value falls back to male.
		if(gender != null && !gender.equalsIgnoreCase("(null)"))
		{
			if(gender.equalsIgnoreCase("Male"))
				maleRadio.setChecked(true);
			else
				femaleRadio.setChecked(true);
		}
		else
		{
			maleRadio.setChecked(true);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// After the default back handling, the activity is finished and the back transition from
		// ActivityTransitions is applied.
		super.onBackPressed();
		this.finish();
		ActivityTransitions.applyBackTransition(this);
	}
	/**
	 * Holds the last successfully parsed date of birth. When a later parse fails it keeps that
	 * earlier value, and the picker opens on it, or on today if nothing was ever parsed.
	 */
	private Date date;
	private void showDatePicker()
	{


		// Opens the picker on today's date when the field is empty. Otherwise the field is parsed
		// as dd-MM-yyyy, so "07-03-1990" gives day 7, month 2 and year 1990. The picker writes the
		// chosen date back into dobText.
		String dob = dobText.getText().toString();
		if(dobText.getText().toString().equals(""))
		{
			Calendar cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
			AgeLimitDatePickerFragment picker = new AgeLimitDatePickerFragment(dobText, day, month, year);
			picker.show(getSupportFragmentManager(), "datePicker");
		}
		else
		{
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			try
			{
				date = format.parse(dob);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			Calendar cal = Calendar.getInstance();
			if(date != null)
				cal.setTime(date);
			day = cal.get(Calendar.DAY_OF_MONTH);
			month = cal.get(Calendar.MONTH);
			year = cal.get(Calendar.YEAR);
			AgeLimitDatePickerFragment picker = new AgeLimitDatePickerFragment(dobText, day, month, year);
			picker.show(getSupportFragmentManager(), "datePicker");
		}
		
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId()) {
			case R.id.txt_activity_order_master_card_dob:
				// The soft keyboard is hidden before the picker opens, using the window token of
				// the view that currently has focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				showDatePicker();
				break;
			case R.id.btn_activity_order_master_card_submit:
				validateAndSubmit();
				break;
			case R.id.txt_mastercard_termsandcondition_activity_order_master_card_text:
				// Opens the terms screen without finishing this form, so going back returns to the
				// filled fields.
				Intent intent =new Intent(this, MasterCardTermsAndConditions.class);
				startActivity(intent);
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__master__card);
		// bindViews has to run before fillSavedUserData, because filling needs both the views and
		// the loaded user.
		setupToolbar();
		bindViews();
		setClickListeners();
		fillSavedUserData();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// A dialog still showing when the activity goes away is closed here, as it is in onPause.
		dismissProgressDialog();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		// The toolbar's up arrow is handled as a back press, including its transition.
		if(id == android.R.id.home)
		{
			onBackPressed();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		dismissProgressDialog();
	}
}
