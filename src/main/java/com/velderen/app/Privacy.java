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
	 * Picks the toolbar title from the requested screen name and stores that name in screenClass.
	 */
	private String resolveScreenTitle()
	{
		Intent localIntent = getIntent();
		String t;

		if (localIntent != null)
		{
			screenClass = localIntent.getStringExtra("Class");

			// Without a "Class" extra, the name comes from the launching URI's query parameter.
			if(screenClass == null)
			{
				screenClass =  getIntent().getData().getQueryParameter("Class");
			}

			getIntent().getData();

			// Matching ignores case; the returned title is the resource text, not the incoming
			// value.
			if (screenClass.equalsIgnoreCase(CommonUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE)))
			{
				t = CommonUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE);
			}
			else if (screenClass.equalsIgnoreCase(CommonUtils.getStringWithAppName(this, R.string.PRIVACY_SCREEN_TITLE)))
			{
				t = CommonUtils.getStringWithAppName(this, R.string.PRIVACY_SCREEN_TITLE);
			}
			else if (screenClass.equalsIgnoreCase(CommonUtils.getStringWithAppName(this, R.string.DISCLAIMER_SCREEN_TITLE)))
			{
				t = CommonUtils.getStringWithAppName(this, R.string.DISCLAIMER_SCREEN_TITLE);
			}
			else
			{
				// An unrecognised name shows an error toast, yet still becomes the title as given.
				Toast.makeText(this, CommonUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_SHORT).show();

				t = screenClass;
			}
		}
		else
		{
			// In this branch screenClass stays unset.
			t = CommonUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE);
		}
		return t;
	}

	private void bindViews()
	{
		toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
		FrameLayout flayoutActivityRegister =  (FrameLayout) findViewById(R.id.flayout_activity_privacy);
	}

	private void setupToolbar()
	{
		setSupportActionBar(toolbar);

		if(getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle(resolveScreenTitle());
		}
	}

	public void onBackPressed()
	{
		super.onBackPressed();
		
		finish();
		
		ActivityTransitions.applyBackTransition(this);
	}

	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_privacy);

		// Must precede setupToolbar, which reads the toolbar field.
		bindViews();
		// Must run before the fragment arguments are built: resolving the title is what sets
		// screenClass, which is passed on as "Class".
		setupToolbar();

		Bundle localBundle = new Bundle();
		localBundle.putString("Class", this.screenClass);
		localBundle.putString("source", "register");
		Fragment localSettingsFragment = new PrivacyDisclaimerFragment();
		localSettingsFragment.setArguments(localBundle);
		getSupportFragmentManager().beginTransaction().add(R.id.flayout_activity_privacy, localSettingsFragment).commit();
	}

	public boolean onOptionsItemSelected(MenuItem paramMenuItem)
	{
		switch (paramMenuItem.getItemId()) {
		case android.R.id.home:
			onBackPressed();
		}
		return super.onOptionsItemSelected(paramMenuItem);
	}
}
