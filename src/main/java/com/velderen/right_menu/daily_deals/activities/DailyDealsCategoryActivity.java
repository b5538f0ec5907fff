/*
 * Lists deals in two tabbed pages, with titles taken from the SELECT_CITY and SELECT_HOLIDAY
 * strings. A DealsPagerAdapter supplies the pages. The tabs and the ViewPager are kept in step in
 * both directions: selecting a tab moves the pager, and TabLayoutOnPageChangeListener selects the
 * matching tab when the user swipes. When notified through PageRefreshListener, the activity
 * empties the adapter and removes and hides the tabs.
 */
package com.velderen.right_menu.daily_deals.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orangebuddies.iPay.NL.R;

import app.util.CommonUtils;

import app.util.ActivityTransitions;

import listeners.PageRefreshListener;

import adapters.DealsPagerAdapter;

public class DailyDealsCategoryActivity extends AppCompatActivity
		implements TabLayout.OnTabSelectedListener, PageRefreshListener {

	TabLayout tabLayout;
	Toolbar toolbar;
	private String [] tabTitles;
	private ViewPager dealsPager;
	private DealsPagerAdapter pagerAdapter;
	private Context context;

	private void setupListeners() {
		// Links the two controls both ways. Without the page listener, swiping would leave the
		// wrong tab highlighted.
		tabLayout.addOnTabSelectedListener(this);
		dealsPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
	}

	/**
	 * Tab positions follow the order of tabTitles, so position 0 is SELECT_CITY and position 1 is
	 * SELECT_HOLIDAY. onTabSelected uses these positions as pager indexes.
	 */
	private void setupTabs(){
		tabTitles = new String[] {
				CommonUtils.getStringWithAppName(context, R.string.SELECT_CITY),
				CommonUtils.getStringWithAppName(context, R.string.SELECT_HOLIDAY)
		};

		for (int i = 0; i < tabTitles.length; i++) {

			tabLayout.addTab(
					tabLayout.newTab()
					.setText(tabTitles[i]));
		}
	}

	private void bindViews(){
		tabLayout = findViewById(R.id.tablayout_fragment_daily_deals);
		dealsPager = findViewById(R.id.pager_fragment_daily_deals);
		toolbar = findViewById(R.id.top_main_toolbar);
	}

	private void setupPager() {
		// Passes this activity to the adapter along with the fragment manager.
		pagerAdapter = new DealsPagerAdapter(getSupportFragmentManager(), this);
		dealsPager.setAdapter(pagerAdapter);
	}

	private void setupActionBar() {
		//Sets Support ActionBar.
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(CommonUtils.getStringWithAppName(this, R.string.DAGDEALS_DEALS_SCREEN_TITLE));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		int tabPosition = tab.getPosition();
		dealsPager.setCurrentItem(tabPosition);
	}
	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reports RESULT_CANCELED to the caller before the activity finishes and plays the back
		// animation.
		setResult(RESULT_CANCELED, null);
		finish();
		ActivityTransitions.applyBackTransition(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_daily_deals_category);
		context = this;
		bindViews();
		setupTabs();
		setupActionBar();
		setupListeners();
		setupPager();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh() {
		// Empties the adapter and notifies the pager, then removes every tab and hides the tab
		// bar, so no tabs remain for pages that are gone.
		pagerAdapter.clearPages();
		pagerAdapter.notifyDataSetChanged();
		tabLayout.removeAllTabs();
		tabLayout.setVisibility(View.GONE);
	}
	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}
}
