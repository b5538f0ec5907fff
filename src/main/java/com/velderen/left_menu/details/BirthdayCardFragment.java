/*
 * Shows a birthday voucher card where a signed-in user with no date of birth on record can pick
 * one and send it to the server. onCreateView binds the views, loads the signed user from
 * AppDatabase and lets updateDobVisibility decide whether the date form is shown. A tap on the
 * date field opens AgeLimitDatePickerFragment, which writes into that field, and the update button
 * sends the field's text through updateUserInfo. On success the profile's dobSet flag and date are
 * saved locally, so the form stays hidden on the next visit.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.orangebuddies.iPay.NL.R;

import app.model.Result;
import app.model.UserProfile;

import app.util.AppGlobals;
import app.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.api.ApiService;

import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.ui.AgeLimitDatePickerFragment;

public class BirthdayCardFragment extends Fragment implements View.OnClickListener
{
	
	/**
	 * Views bound in bindViews. dobField holds the chosen date as dd-MM-yyyy text and is read both
	 * when the picker opens and when the update is sent.
	 */
	TextView dobLabel, dobField, noVoucherText, remainingDaysText, voucherDescriptionText, fillDetailsText;
	Button updateAccountButton;
	AppDatabase sessionStore;
	/**
	 * Signed-in profile loaded in onCreateView; its dobSet flag (0 or 1) decides which parts of
	 * the card are visible.
	 */
	UserProfile user;
	private ProgressBar progressBar;
	private Date dobDate;
	/**
	 * Initial date handed to the picker; month is Calendar's zero-based month, so March is 2.
	 */
	private int day, month, year;
	/**
	 * Static, so it is shared by every instance of this fragment; each updateUserInfo call
	 * replaces it, and the result callback dismisses whichever dialog it points to at that moment.
	 */
	public static ProgressDialog progressDialog;
	
	/**
	 * Sends the date in dobField to the server through ApiService.updateDateOfBirth and shows a
	 * non-cancelable progress dialog meanwhile. The dialog appears before the connectivity check,
	 * so the offline path has to cancel it again before returning.
	 */
	private void updateUserInfo()
	{
		final ApiService apiService = new ApiService(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Check network connectivity.
		if(!NetworkUtil.isConnected2(getActivity()))
		{
			// hide the progress dialog.
			try
			{
				progressDialog.cancel();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		
		
		apiService.updateDateOfBirth(new ResultListener()
		{
			@Override
			public void onResult(Object result)
			{
				// The listener hands back an untyped object that is cast to Result; its status
				// picks the branch below.
				final Result response = (Result) result;
				// hide the progress dialog.
				try
				{
					if(progressDialog.isShowing())
						progressDialog.dismiss();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				switch(response.status)
				{
					// Local state is updated and saved before the isAdded check, so the stored
					// profile keeps the new date even if the fragment was detached while the
					// request ran; only the confirmation dialog is skipped then.
					case SUCCESS:
						dobField.setVisibility(View.GONE);
						updateAccountButton.setVisibility(View.GONE);
						user.setDobSet(1);
						user.dateOfBirth = dobField.getText().toString();
						sessionStore.saveUser(user);
						// getActivity and getString need an attached fragment, so the confirmation
						// dialog is built only while isAdded is true.
						if (!isAdded())
							break;
						
						// Show user message.
						final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
						alertDialogBuilder.setTitle(getString(R.string.app_name));
						alertDialogBuilder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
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
						break;
					// Both failure statuses show the server's own message; any other status falls
					// through to a generic text.
					case FAILURE:
						CommonUtils.showMessageDialog(getActivity(), response.message);
						break;
					
					case DATABASE_SOME_THING_WENT_WRONG:
						CommonUtils.showMessageDialog(getActivity(), response.message);
						break;
					
					default:
						CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
						break;
				}
			}
		}, dobField.getText().toString());
	}
	
	/**
	 * With dobSet 0 the date form is shown, prefilled with whatever date the profile holds.
	 * Otherwise only the remaining-days text is made visible, and the form keeps the visibility
	 * set in the layout.
	 */
	private void updateDobVisibility()
	{
		if(user.getDobSet() == 0)
		{
			remainingDaysText.setVisibility(View.GONE);
			dobLabel.setVisibility(View.VISIBLE);
			dobField.setVisibility(View.VISIBLE);
			updateAccountButton.setVisibility(View.VISIBLE);
			dobField.setText(user.dateOfBirth);
		}
		else
		{
			remainingDaysText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Finds every view and fills the texts that come from AppGlobals.settings. The update button
	 * starts hidden and becomes visible only when updateDobVisibility finds no date set.
	 */
	private void bindViews(View view)
	{
		dobLabel = (TextView) view.findViewById(R.id.txt_fragment_birthday_card_dob_label);

		fillDetailsText = (TextView) view.findViewById(R.id.txt_img_fill_details);
		fillDetailsText.setText(AppGlobals.settings.setDobImageText);

		dobField = (TextView) view.findViewById(R.id.txt_fragment_birthday_card_dob_edit_field);
		noVoucherText = (TextView) view.findViewById(R.id.txt_fragment_birthday_card_dob_no_voucher_found);
		remainingDaysText = (TextView) view.findViewById(R.id.txt_fragment_birthday_card_no_of_day_remains);
		remainingDaysText.setText(AppGlobals.settings.dobAlreadySet);

		updateAccountButton = (Button) view.findViewById(R.id.btn_fragment_birthday_card_update_account);
		
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.fragment_birthday_card_progress_container);
		voucherDescriptionText = (TextView) view.findViewById(R.id.txt_fragment_birthday_card_voucher_description);
		voucherDescriptionText.setText(AppGlobals.settings.birthdayDesc);
		
		updateAccountButton.setVisibility(View.GONE);
		
		progressBar = (ProgressBar) view.findViewById(R.id.fragment_birthday_card_progress_bar);
		// Tints the spinner with the primary color using MULTIPLY blending.
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary),
				PorterDuff.Mode.MULTIPLY);
	}
	
	private void setClickListeners()
	{
		dobField.setOnClickListener(this);
		updateAccountButton.setOnClickListener(this);
	}
	
	private void applyTypefaces()
	{
		dobLabel.setTypeface(CommonUtils.getBoldTypeface(getActivity()));
		dobField.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
		noVoucherText.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
		updateAccountButton.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
		voucherDescriptionText.setTypeface(CommonUtils.getRegularTypeface(getActivity()));
		
	}
	
	/**
	 * Opens the picker with the current field value, or with today when the field is empty. The
	 * field is parsed as dd-MM-yyyy, so "07-03-1990" gives day 7, month 2 and year 1990. The
	 * picker writes its result back into dobField.
	 */
	public void showDatePicker(View anchor) throws ParseException
	{
		
		String dob = dobField.getText().toString();
		if(dobField.getText().toString().equals(""))
		{
			Calendar cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
			AgeLimitDatePickerFragment picker = new AgeLimitDatePickerFragment(dobField, day, month, year);
			picker.show(getActivity().getSupportFragmentManager(), "datePicker");
		}
		else
		{
			
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			try
			{
				dobDate = format.parse(dob);
			}
			catch (java.text.ParseException e)
			{
				e.printStackTrace();
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(dobDate);
			day = cal.get(Calendar.DAY_OF_MONTH);
			month = cal.get(Calendar.MONTH);
			year = cal.get(Calendar.YEAR);
			AgeLimitDatePickerFragment picker = new AgeLimitDatePickerFragment(dobField, day, month, year);
			picker.show(getActivity().getSupportFragmentManager(), "datePicker");
		}
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.txt_fragment_birthday_card_dob_edit_field:
				showDatePicker(dobField);
				break;
			case R.id.btn_fragment_birthday_card_update_account:
				// The date is sent only when the field is non-empty, and the remaining-days text
				// is shown at once, before the server answers.
				if(!dobField.getText().toString().equals(""))
				{
					updateUserInfo();
					remainingDaysText.setVisibility(View.VISIBLE);
				}
				else
					CommonUtils.showMessageDialog(getActivity(), getString(R.string.ENTER_DOB_STRING));
				break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.fragment_birthday_card, container, false);
		
		bindViews(rootView);
		applyTypefaces();
		setClickListeners();
		
		// Must run after bindViews, because the stored date is written into dobField.
		sessionStore = AppDatabase.getInstance(getActivity().getApplicationContext());
		// Retrieve user data.
		user = sessionStore.getSignedUser();
		// A non-empty stored date marks dobSet as 1, is shown in the date field and the profile is
		// saved, so updateDobVisibility hides the date form.
		if(!user.dateOfBirth.equalsIgnoreCase(""))
		{
			user.setDobSet(1);
			dobField.setText(user.dateOfBirth);
			sessionStore.saveUser(user);
		}
		
		updateDobVisibility();
		
		return rootView;
	}
	
}
