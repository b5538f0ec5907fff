/*
 * Shows a terms, privacy or disclaimer page inside this activity. onCreate binds the toolbar and
 * sets its title from a "Class" value taken from the launching intent. It then adds
 * PrivacyDisclaimerFragment with that value and the source "register". The screenClass field is
 * filled only while the title is resolved, so the toolbar setup must run before the fragment
 * arguments are built.
 */
package com.velderen.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui3.PrivacyDisclaimerFragment;
import app.util.CommonUtils;
import com.orangebuddies.iPay.NL.R;
import app.util.ActivityTransitions;

import java.util.ArrayList;

public class Privacy extends AppCompatActivity
{
	private Toolbar toolbar;
	private String screenClass;

	public Privacy()
	{
		new ArrayList<>();
	}

	/**
	 * Compares screenClass, ignoring case, with the three app-named titles and returns the matched
	 * resource text. For example, "PRIVACY" matching a "Privacy" title returns "Privacy". An
	 * unmatched value shows an error toast and becomes the title itself.
	 */
	private String resolveScreenTitle()
	{
		Intent intent = getIntent();
		String title;

		if (intent != null)
		{
			// The intent extra wins; the "Class" query parameter of the intent's data URI is read
			// only when the extra is absent.
			screenClass = intent.getStringExtra("Class");

			if(screenClass == null)
			{
				screenClass =  getIntent().getData().getQueryParameter("Class");
			}

			getIntent().getData();

			if (screenClass.equalsIgnoreCase(CommonUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE)))
			{
				title = CommonUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE);
			}
			else if (screenClass.equalsIgnoreCase(CommonUtils.getStringWithAppName(this, R.string.PRIVACY_SCREEN_TITLE)))
			{
				title = CommonUtils.getStringWithAppName(this, R.string.PRIVACY_SCREEN_TITLE);
			}
			else if (screenClass.equalsIgnoreCase(CommonUtils.getStringWithAppName(this, R.string.DISCLAIMER_SCREEN_TITLE)))
			{
				title = CommonUtils.getStringWithAppName(this, R.string.DISCLAIMER_SCREEN_TITLE);
			}
			else
			{
				Toast.makeText(this, CommonUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_SHORT).show();

				title = screenClass;
			}
		}
		else
		{
			// With no intent, the title defaults to terms and conditions and screenClass stays
			// null.
			title = CommonUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE);
		}
		return title;
	}

	private void bindViews()
	{
		toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
		FrameLayout fragmentContainer =  (FrameLayout) findViewById(R.id.flayout_activity_privacy);
	}

	private void setupToolbar()
	{
		setSupportActionBar(toolbar);

		if(getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			// Resolving the title also stores screenClass as a side effect.
			getSupportActionBar().setTitle(resolveScreenTitle());
		}
	}

	public void onBackPressed()
	{
		super.onBackPressed();
		
		finish();
		
		ActivityTransitions.applyBackTransition(this);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);

		bindViews();
		// Must come before the arguments below, which read screenClass.
		setupToolbar();

		Bundle arguments = new Bundle();
		arguments.putString("Class", this.screenClass);
		arguments.putString("source", "register");
		Fragment disclaimerFragment = new PrivacyDisclaimerFragment();
		disclaimerFragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().add(R.id.flayout_activity_privacy, disclaimerFragment).commit();
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case android.R.id.home:
			// The toolbar's up arrow follows the same path as the back button.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
