/*
 * Shows one help ticket's topic, shop, date and status, each as a bold label paired with a field
 * in the regular typeface. The ticket arrives as a serialized DataHolder under the extra "KEY";
 * populateFields writes its second value to topic, fourth to shop, third to date and first to
 * status. onCreate builds the toolbar, binds the views, applies typefaces and fills the fields,
 * and the last two steps need the views bound first. The up arrow and the back key both leave
 * through the shared back transition.
 */
package com.velderen.left_menu.help.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orangebuddies.iPay.NL.R;

import app.callback.ApiUrls;
import app.model.DataHolder;
import app.util.CommonUtils;

import app.util.ActivityTransitions;

public class HelpTicketDetailActivity extends AppCompatActivity {

    TextView topicLabel, shopLabel, dateLabel, statusLabel;
    EditText topicEdit, shopEdit, dateEdit, statusEdit;

    private void bindViews() {
        topicLabel = findViewById(R.id.txt_activity_help_ticket_detail_topic_string);
        topicEdit = findViewById(R.id.et_activity_help_ticket_detail_topic_edit_text);

        shopLabel = findViewById(R.id.txt_activity_help_ticket_detail_shop_string);
        shopEdit = findViewById(R.id.et_activity_help_ticket_detail_shop_edit_text);

        dateLabel = findViewById(R.id.txt_activity_help_ticket_detail_date_string);
        dateEdit = findViewById(R.id.et_activity_help_ticket_detail_date_edit_text);

        statusLabel = findViewById(R.id.txt_activity_help_ticket_detail_status_string);
        statusEdit = findViewById(R.id.et_activity_help_ticket_detail_status_edit_text);

    }

    private void applyTypefaces() {
        topicLabel.setTypeface(CommonUtils.getBoldTypeface(this));
        topicEdit.setTypeface(CommonUtils.getRegularTypeface(this));

        shopLabel.setTypeface(CommonUtils.getBoldTypeface(this));
        shopEdit.setTypeface(CommonUtils.getRegularTypeface(this));

        dateLabel.setTypeface(CommonUtils.getBoldTypeface(this));
        dateEdit.setTypeface(CommonUtils.getRegularTypeface(this));

        statusLabel.setTypeface(CommonUtils.getBoldTypeface(this));
        statusEdit.setTypeface(CommonUtils.getRegularTypeface(this));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_activity_help_ticket_detail);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The toolbar title comes from a string resource with the app name filled in by
            // getStringWithAppName.
            getSupportActionBar().setTitle(CommonUtils.getStringWithAppName(HelpTicketDetailActivity.this, R.string.HELP_TICKETS_SEGMENTE_LABEL_STRING));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The DataHolder read here must hold non-null fourth, since it is compared as a string before
     * anything else is shown about the shop.
     */
    private void populateFields() {
        Bundle extras = getIntent().getExtras();
        DataHolder dataHolder = (DataHolder) extras.getSerializable("KEY");
        topicEdit.setText(dataHolder.second);
        // A fourth value of "help", in any letter case, leaves the shop field empty instead of
        // showing that word.
        if (!dataHolder.fourth.equalsIgnoreCase("help")) {
            shopEdit.setText(dataHolder.fourth);
        }
        // The third value goes through convertDateDashes before it is shown as the date.
        dateEdit.setText(CommonUtils.convertDateDashes(dataHolder.third));
        statusEdit.setText(dataHolder.first);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_ticket_detail);
        ApiUrls.initUrls();
        // setupToolbar can run before bindViews because it looks up its own toolbar view.
        setupToolbar();
        bindViews();
        applyTypefaces();
        populateFields();
    }

    /**
     * The up arrow is routed through onBackPressed so it gets the same transition as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
