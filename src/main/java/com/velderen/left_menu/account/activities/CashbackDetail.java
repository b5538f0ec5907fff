/*
 * Shows the cashback transactions that the server returns for the "ISVALUE" and "IDENTIFIER"
 * extras of the launching intent, with the "TITLE" extra as the toolbar title. onCreate reads the
 * extras, then binds the views, which also sets up the toolbar from title, and only then starts
 * the request, because setupToolbar needs title and the load needs the bound progress and empty
 * views. The request callback hides the progress container, then either shows the empty view or
 * attaches an adapter built from the list.
 */
package com.velderen.left_menu.account.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ui.adapters.CashbackListAdapter;
import app.api.ApiService;
import app.model.CashbackTransaction;
import app.callback.ApiUrls;
import app.callback.ResultListener;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

/**
 * This activity shows the cashback details for the value and identifier
 * passed in the intent.
 */
public class CashbackDetail extends AppCompatActivity {
    /**
     * Sent to the service as the last argument, after value.
     */
    String identifier;
    /**
     * Used twice: as a request argument and as an argument of the list adapter.
     */
    String value;
    String title;
    CashbackListAdapter adapter;
    Toolbar toolbar;
    LinearLayout progressContainer, emptyView;
    ProgressBar progressBar;
    ArrayList<CashbackTransaction> cashbackList;
    ListView listView;

    /**
     * this method is used to load all the cashback details
     * from the server api
     */
    private void loadCashbackDetails() {
        // Shown before the request starts; the callback hides it again for every result, including
        // null and empty ones.
        progressContainer.setVisibility(View.VISIBLE);
        ApiService service = new ApiService(this);
        service.loadCashbackTransactions(new ResultListener() {
            @Override
            public void onResult(Object result) {
                progressContainer.setVisibility(View.GONE);
                // The result is cast without a check. A null list and an empty list both end on
                // the empty view, and in those cases the list view gets no adapter.
                cashbackList = (ArrayList<CashbackTransaction>) result;
                if (cashbackList == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                if (cashbackList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                adapter = new CashbackListAdapter(CashbackDetail.this, cashbackList, value);
                listView.setAdapter(adapter);

            }
        }, value, identifier);

    }

    /**
     * this method is used to bind the view components with
     * java objects.
     */
    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_activity_cashback_detail_list);
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        progressContainer = (LinearLayout) findViewById(R.id.activity_cashback_detail_progress_container);
        progressBar = (ProgressBar) findViewById(R.id.activity_cashback_detail_progress_bar);
        // Tints the spinner with the primary colour, using MULTIPLY blending over the drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        emptyView = (LinearLayout) findViewById(R.id.activity_cashback_detail_nodatafound);

        // Runs last because setupToolbar needs the toolbar field bound here and title already read
        // in onCreate.
        setupToolbar();
    }

    /**
     * this method used to setup the toolbar
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is set after finish so that it applies to this closing transition.
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback_detail);

        // URLs are set up before any ApiService request is made from this screen.
        ApiUrls.initUrls();
        Intent intent = getIntent();
        value = intent.getStringExtra("ISVALUE");
        identifier = intent.getStringExtra("IDENTIFIER");
        title = intent.getStringExtra("TITLE");
        bindViews();
        loadCashbackDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it closes with the same slide
            // animation as the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
