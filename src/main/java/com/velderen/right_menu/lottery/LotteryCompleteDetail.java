/*
 * Shows the winners of a finished lottery. onCreate reads the draw date and a serialized winner
 * list from the intent extras and sets the toolbar title from the lottery string with user
 * placeholders filled. It then passes the winners and date to LotteryWinnerAdapter for the list.
 * Back and up both finish the activity with the shared back transition.
 */
package com.velderen.right_menu.lottery;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orangebuddies.iPay.NL.R;

import app.util.ActivityTransitions;
import app.adapters.LotteryWinnerAdapter;
import app.util.CommonUtils;

import java.util.ArrayList;

public class LotteryCompleteDetail extends AppCompatActivity {
    Toolbar toolbar;


    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(CommonUtils.fillUserPlaceholders(CommonUtils.getStringWithAppName(this, R.string.lottery)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home case has no break, so after onBackPressed the call still reaches the
                // superclass.
                LotteryCompleteDetail.this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lottery_complete_detail);

        // getExtras() returns null when the intent carries no extras, and the next line would then
        // throw. The launching screen supplies DrawDate and WinnerDetail.
        Bundle bundle = getIntent().getExtras();
        String drawDate = bundle.getString("DrawDate");
        bundle.getString("TitleString");
        // The list is read as a raw ArrayList and handed to the adapter without any check on its
        // element type.
        ArrayList winnerDetails = (ArrayList) bundle.getSerializable("WinnerDetail");

        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setupToolbar();

        ListView winnerList = (ListView) findViewById(R.id.lottery_winner_list);

        LotteryWinnerAdapter lotteryWinnerAdapter = new LotteryWinnerAdapter(this, winnerDetails, drawDate);
        winnerList.setAdapter(lotteryWinnerAdapter);
    }
}
