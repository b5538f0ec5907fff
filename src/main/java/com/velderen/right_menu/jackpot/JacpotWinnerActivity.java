/*
 * Shows the jackpot winners held in the static JackpotFragment.allWinners list, or an empty-result
 * message when that list is null or empty. onCreate finds the toolbar and sets it up with an up
 * arrow and title, binds the list and empty view, sets the empty message text and then fills the
 * list. Back and up both finish the activity with the app's shared back transition.
 */
package com.velderen.right_menu.jackpot;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orangebuddies.iPay.NL.R;

import app.util.ActivityTransitions;
import app.adapters.JackpotWinnerAdapter;
import app.jackpot.JackpotFragment;
import app.util.CommonUtils;

public class JacpotWinnerActivity extends AppCompatActivity {

    private ListView winnerList;
    private TextView emptyView;
    private JackpotWinnerAdapter winnerAdapter;
    Toolbar toolbar;

    private void bindViews() {
        winnerList = (ListView) findViewById(R.id.winner_list);
        emptyView = (TextView) findViewById(R.id.jackpot_winner_empty_view);
    }

    private void loadWinners() {
        // A null list and an empty list are handled the same way: the empty view is made visible
        // and no adapter is attached, so the list stays blank.
        if (JackpotFragment.allWinners == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (JackpotFragment.allWinners.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            winnerAdapter = new JackpotWinnerAdapter(this, JackpotFragment.allWinners);
            winnerList.setAdapter(winnerAdapter);
        }
    }

    private void showEmptyMessage() {
        emptyView.setText(CommonUtils.getStringWithAppName(this, R.string.NO_RESULT_LABEL_STRING));
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(CommonUtils.getStringWithAppName(this, R.string.CLOSE_LOTTERIES_SECTION_STRING));
        }
    }

    /**
     * Runs the default back handling, then finishes and applies the shared back animation; the up
     * arrow in onOptionsItemSelected reuses this, so both exits look the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case has no break, but nothing follows it, so the up arrow runs onBackPressed
        // and then the call still reaches the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                JacpotWinnerActivity.this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jackpot_winner);

        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);

        setupToolbar();
        bindViews();
        // The text is set before loadWinners so the empty view already holds the message when it
        // is made visible.
        showEmptyMessage();
        loadWinners();
    }


}
