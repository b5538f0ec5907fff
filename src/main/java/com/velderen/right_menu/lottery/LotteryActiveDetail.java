/*
 * Shows one open lottery from values passed in the launching intent, and lets the user choose how
 * many lots to buy and submit an entry. onCreate binds views, reads extras, then fills the toolbar
 * and views and wires the three buttons, so readExtras has to run before setupToolbar and
 * populateViews. A join runs submitJoin, showProgressAndLoad, requestJoin and then handleResult,
 * which on success calls fetchTicketState and applyTicketState to rebuild the lot rows from fresh
 * draw data. The static progressDialog is shared by the request start, the result handler and the
 * pause and destroy callbacks.
 */
package com.velderen.right_menu.lottery;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orangebuddies.iPay.NL.R;

import app.util.ActivityTransitions;
import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.lottery.LotteryMainFragment;
import app.model.LotteryDraw;
import app.model.Result;
import app.util.CommonUtils;
import app.util.ImageLoader;

import java.util.ArrayList;

public class LotteryActiveDetail extends AppCompatActivity implements View.OnClickListener {
    LotteryDraw ticketDetail = new LotteryDraw();
    /**
     * Static, so the reference is not tied to this instance; showProgressAndLoad sets it and
     * dismissProgress clears it.
     */
    public static ProgressDialog progressDialog;

    private Result joinResult = new Result();
    private Toolbar toolbar;
    /**
     * Balance of the signed-in user, read once in readExtras; submitJoin only checks that it is
     * above zero.
     */
    private float balance;

    private Button submitButton;
    private ImageButton positiveButton;
    private ImageButton negativeButton;
    private WebView conditionsWebView;
    private TextView informationValue;
    private TextView closeDateValue;
    private TextView drawDateValue;
    private TextView lotsCountView;
    private ListView prizesList;
    private ListView myLotNumbersList;
    private ImageView headerImage;
    private ArrayAdapter<String> lotNumberAdapter;
    private String titleString;
    private String headerImageUrl;
    private String informationText;
    private String closeDate;
    private String drawDate;
    private ArrayList<String> prizeList;
    private ArrayList<String> lotNumbers;
    /**
     * Upper bound for the lot counter; it starts as the intent value and becomes the number of
     * lots still open once applyTicketState runs.
     */
    private int maxLots;
    private String conditions;
    private ApiService apiService;
    private int lotteryId;

    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * Setting the field to null after dismissing lets a later call, such as onDestroy after
     * onPause, skip the dialog that is already gone.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The counter text is the only place the chosen count is kept; this button never takes it
     * below 1, so a count of 1 stays 1.
     */
    private void decrementLots() {
        int currentLots = Integer.parseInt(lotsCountView.getText().toString());
        if (currentLots > 1) {
            currentLots--;
            lotsCountView.setText(currentLots + "");
        }

    }

    /**
     * Counts up to maxLots: with maxLots 3, presses give 1, 2, 3 and then stop. When maxLots is 0
     * the counter shows 0 and stays there, since 0 < 0 is false.
     */
    private void incrementLots() {
        int currentLots = Integer.parseInt(lotsCountView.getText().toString());
        if (currentLots < maxLots) {
            currentLots++;
            lotsCountView.setText(currentLots + "");
        }

    }

    private void populateViews() {
        // With no lots left the counter shows 0; otherwise it starts at 1.
        if (maxLots == 0){
            lotsCountView.setText(maxLots+"");
        } else {
            lotsCountView.setText("1");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, prizeList);
        prizesList.setAdapter(adapter);
        prizesList.setDividerHeight(0);
        // Height is fixed only after the adapter is set, because fitListHeight measures the rows
        // that the adapter builds.
        fitListHeight(prizesList);

        lotNumberAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lotNumbers);
        myLotNumbersList.setAdapter(lotNumberAdapter);
        myLotNumbersList.setDividerHeight(0);
        fitListHeight(myLotNumbersList);

        ImageLoader loader = new ImageLoader();
        loader.loadImage(R.drawable.empty_frame, headerImageUrl, headerImage, this);

        informationValue.setText(informationText);
        closeDateValue.setText(closeDate);
        drawDateValue.setText(drawDate);
        conditionsWebView.loadDataWithBaseURL(null, "<html><body>" + Html.fromHtml(conditions) + "</body></html>", "text/html", "UTF-8", null);
        // A transparent background lets the layout behind show through the WebView.
        conditionsWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(CommonUtils.fillUserPlaceholders(titleString));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Sends lotteryId and the count currently shown in the counter; the listener casts the reply
     * to Result and passes it to handleResult. Any exception thrown while starting the request,
     * such as counter text that does not parse as a number, is logged and handleResult is not
     * reached.
     */
    protected void requestJoin() {
        try {
            apiService.submitLotteryEntry(new ResultListener() {
                @Override
                public void onResult(Object object) {
                    joinResult = (Result) object;
                    handleResult();

                }

            }, lotteryId, Integer.parseInt(lotsCountView.getText().toString()));
        } catch ( Exception e ) {
            CommonUtils.logException( e );
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(this);
    }

    public void bindViews() {
        submitButton = (Button) findViewById(R.id.fragment_lottery_submit_button);
        positiveButton = (ImageButton) findViewById(R.id.fragment_lottery_image_positive);
        negativeButton = (ImageButton) findViewById(R.id.fragment_lottery_image_negative);
        headerImage = (ImageView) findViewById(R.id.fragment_lottery_image);
        informationValue = (TextView) findViewById(R.id.fragment_lottery_imformation_value);
        closeDateValue = (TextView) findViewById(R.id.fragment_lottery_close_date_value);
        drawDateValue = (TextView) findViewById(R.id.fragment_lottery_draw_date_value);
        prizesList = (ListView) findViewById(R.id.fragment_lottery_prices_list);
        myLotNumbersList = (ListView) findViewById(R.id.fragment_lottery_my_lotnumber_list);
        lotsCountView = (TextView) findViewById(R.id.fragment_lottery_number_of_lots_value);
        conditionsWebView = (WebView) findViewById(R.id.fragment_lottery_contitions_webview);
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                LotteryActiveDetail.this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the draw after a successful join; the reply is cast to LotteryDraw and shown by
     * applyTicketState.
     */
    protected void fetchTicketState() {

        apiService.loadLotteryDraw(new ResultListener() {
            @Override
            public void onResult(Object object) {
                ticketDetail = (LotteryDraw) object;
                applyTicketState();

            }
        });
    }

    /**
     * Takes every display value from the intent extras; the keys must match the ones the launching
     * screen set, and a missing string key comes back as null.
     */
    public void readExtras() {
        Bundle bundle = getIntent().getExtras();
        // The balance comes from the signed-in user stored in the app database, not from the
        // intent.
        balance = AppDatabase.getInstance(getApplicationContext()).getSignedUser().getBalance();
        maxLots = bundle.getInt("MaxLots");
        lotteryId = bundle.getInt("LotteryId");
        titleString = bundle.getString("TitleString");
        headerImageUrl = bundle.getString("HeaderImageUrl");
        informationText = bundle.getString("InformationText");
        closeDate = bundle.getString("CloseDate");
        drawDate = bundle.getString("DrawDate");
        prizeList = bundle.getStringArrayList("PrizeList");
        lotNumbers = bundle.getStringArrayList("LotNumber");
        conditions = bundle.getString("Conditions");
        bundle.getInt("JoinCost");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lottery_active_detail);
        apiService = new ApiService(this);

        // Views are bound first, because setupToolbar uses the toolbar field that bindViews fills.
        bindViews();
        readExtras();
        setupToolbar();
        populateViews();
        bindClickListeners();
    }

    /**
     * Copies the fresh lot numbers and lot cap into the first entry of
     * LotteryMainFragment.lotteryList. It then sets maxLots to the number of lots still open,
     * resets the counter and rebuilds the lot list.
     */
    protected void applyTicketState() {
        LotteryMainFragment.lotteryList.get(0).lotNumbers = ticketDetail.lotNumbers;
        LotteryMainFragment.lotteryList.get(0).maxLots = ticketDetail.maxLots;

        // For example, a cap of 5 with 2 lots taken leaves 3 for the counter.
        maxLots = ticketDetail.maxLots - ticketDetail.lotNumbers.size();

        if (maxLots == 0){
            lotsCountView.setText(maxLots+"");
        } else {
            lotsCountView.setText("1");
        }

        // The size given here is only an initial capacity; the list starts empty.
        ArrayList<String> lotRows = new ArrayList<>(ticketDetail.rewards.size());

        int i=1;
        // Taken lots are listed first as "Lot 1: …" and "Lot 2: …"; i keeps counting so the unused
        // slots added below carry on the numbering.
        for (String lotNumber : ticketDetail.lotNumbers) {
            lotRows.add("Lot "+ i + ": " + lotNumber);
            i++;
        }

        // Adds one not-activated row per unused slot: with a cap of 5 and 2 taken, j runs 2, 3, 4
        // and adds Lot 3 to Lot 5.
        for (int j=ticketDetail.lotNumbers.size(); j<ticketDetail.maxLots; j++) {
            lotRows.add("Lot "+ i + ": " +  CommonUtils.getStringWithAppName(this, R.string.NOT_ACTIVATED_STRING));
            i++;
        }

        lotNumberAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lotRows);
        myLotNumbersList.setAdapter(lotNumberAdapter);
        myLotNumbersList.setDividerHeight(0);
        fitListHeight(myLotNumbersList);

    }

    protected void handleResult() {

        // Any exception while cancelling, including when dismissProgress has already cleared the
        // dialog, is printed and the result is still handled.
        try{
            if (progressDialog.isShowing()) progressDialog.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
        switch (joinResult.status) {
            case SUCCESS:
                // On success the draw reloads in the background while the server message is shown.
                fetchTicketState();
                CommonUtils.showMessageDialog(this, joinResult.message);
                break;
            case FAILURE:
                CommonUtils.showMessageDialog(this, joinResult.message);
                break;


            case SOME_THING_WENT_WRONG:
                CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG));
                break;
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until handleResult, onPause or
     * onDestroy closes it.
     */
    protected void showProgressAndLoad() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(CommonUtils.getStringWithAppName(this, R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        requestJoin();
    }

    /**
     * The network is checked first, then the balance; a balance of zero or less shows the
     * not-enough-balance message and sends no request.
     */
    public void submitJoin() {
        if (!NetworkUtil.isConnected2(this)) {
            CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        if ( balance  > 0 ) {
            showProgressAndLoad();
        } else {
            CommonUtils.showMessageDialog(this, CommonUtils.getStringWithAppName(this, R.string.SALDO_NOT_ENOUGH_COMPETITION_JOIN_ERROR_STRING));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_lottery_submit_button:
                submitJoin();
                break;
            case R.id.fragment_lottery_image_positive:
                incrementLots();
                break;
            case R.id.fragment_lottery_image_negative:
                decrementLots();
                break;
        }
    }

    /**
     * Sets a list's height to the full height of its content so every row shows without the list
     * scrolling. It adds the top and bottom padding, each row's measured height and one divider
     * per row.
     */
    public void fitListHeight(ListView myList) {
        ListAdapter adapter = myList.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = myList.getPaddingTop() + myList.getPaddingBottom();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, myList);

            // Row view groups get wrap-content params before measuring; measure(0, 0) passes
            // unspecified specs, so each row reports its natural height.
            if (view instanceof ViewGroup) {
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
	// Example: 3 rows of 48 px with padding 8 and 8 and divider height 0 give 8 + 8 + 144 + 0 =
	// 160.
	totalHeight += myList.getDividerHeight() * adapter.getCount() ;
        ViewGroup.LayoutParams params = myList.getLayoutParams();
        params.height = totalHeight;
        myList.setLayoutParams(params);
    }
}
