/*
 * Shows a paged list of gift or gift card products for cashout, chosen by the payType intent
 * extra, and lets the user open the matching order screen. onCreate reads the cashout limits,
 * resets the static adapters and lists, binds views, installs the click and scroll listeners, then
 * starts one network load. The load callback stores its result in responseItems, which the scroll
 * listener later reads to cap the rows shown. The active adapter holds the whole result list plus
 * a visible count, and scrolling near the end raises that count by five until it reaches the list
 * size.
 */
package com.velderen.left_menu.account.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiService;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.CashoutLimits;
import app.model.Product;
import app.ui.PagedList;
import app.ui.adapters.CardiousAdapter;
import app.ui.adapters.CardiousAdapter2;
import app.util.ActivityTransitions;
import app.util.AppState;
import app.util.CommonUtils;
import app.util.ContentTypes;

import com.velderen.general.ResultStatus;
import com.velderen.left_menu.account.activities.CashoutCardActivity;
import com.velderen.left_menu.account.activities.CashoutGiftActivity;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

public class CashoutCardGiftActivity extends AppCompatActivity implements View.OnClickListener {

    TextView emptyText;
    RecyclerView recyclerView;
    Button orderButton;
    LinearLayout progressContainer;
    RelativeLayout buttonLayout;
    FrameLayout submitLayout;

    /**
     * Shared by both adapter setups; whichever adapter is built first installs it on the
     * RecyclerView.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * Number of rows the active adapter is told to show: it starts at 10, grows by 5 on each
     * scroll trigger and is capped at the size of responseItems.
     */
    private int pageSize = 10;

    private ProgressBar progressBar;

    /**
     * Static, so they outlive this activity instance; onCreate nulls them so each new instance
     * builds adapters attached to its own RecyclerView instead of updating one bound to an earlier
     * view.
     */
    public static CardiousAdapter giftAdapter;
    public static CardiousAdapter2 cardAdapter;
    /**
     * Static lists that onClick checks before opening the order screen; onCreate clears them so
     * items left from an earlier visit cannot enable the button.
     */
    public static ArrayList<Product> cardItems = new PagedList<>();
    public static ArrayList<Product> giftItems = new PagedList<>();

    String payType;

    /**
     * Written by the load callback and read by the scroll listener to cap pageSize, so it always
     * reflects the latest response.
     */
    PagedList<Product> responseItems = new PagedList<>();

    Context context;

    /**
     * Filled from the intent in onCreate and forwarded to the order screen as float extras.
     */
    float giftLimit, cardLimit;

    private Toolbar toolbar;

    /**
     * Updated on every scroll event and used only for the near-end check.
     */
    int lastVisibleItem, totalItemCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cashout_card_gift_list);
        context = this;
        // The limits extra must be present; if getSerializableExtra returns null, reading its
        // fields throws before the layout is usable.
        readLimitItemFromIntent();
        AppDatabase.getInstance(context);
        cardAdapter = null;
        giftAdapter = null;
        cardItems.clear();
        giftItems.clear();
        // bindViews must run before setupListeners and loadByPayType, because both use the view
        // fields it assigns and would dereference null otherwise.
        bindViews();
        setupListeners();
        loadByPayType();
    }

    private void readLimitItemFromIntent() {

        CashoutLimits item = (CashoutLimits) getIntent().getSerializableExtra("cashoutLimitItemDetail");
        giftLimit = item.cadeausLimit;
        cardLimit = item.cadeaukaartLimit;
    }

    private void loadByPayType() {
        payType = getIntent().getStringExtra("payType");
        if (payType != "empty") {
            // A gifts pay type calls loadCards and a cards pay type calls loadGifts; the scroll
            // listener uses the same pairing, so change them together. Any other payType value
            // starts no load.
            if (payType.equalsIgnoreCase(ContentTypes.gifts)) {
                loadCards();
            } else if (payType.equalsIgnoreCase(ContentTypes.cards)) {
                loadGifts();
            }
        }

    }


    private void loadGifts() {
        final ApiService apiService = new ApiService(this);
        // The spinner is shown first and hidden again on the offline path, so no progress is left
        // visible when the request is never sent.
        progressContainer.setVisibility(View.VISIBLE);
        if (!NetworkUtil.isConnected2(this)) {
            progressContainer.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        // The callback replaces responseItems and picks one screen state from the result's
        // pagination status and size.
        apiService.loadGiftItems(new ResultListener() {
            @Override
            public void onResult(Object result) {
                responseItems = (PagedList<Product>) result;
                progressContainer.setVisibility(View.GONE);
                // The checks run in order, so any empty result, whatever its status, hides the
                // order controls and shows the no-result label; an error dialog only appears for a
                // FAILURE or SOME_THING_WENT_WRONG result that still holds items. A status
                // matching none of the branches only hides the spinner.
                if (responseItems.pagination == ResultStatus.SUCCESS && responseItems.size() == 0) {
                    orderButton.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    submitLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(CommonUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                } else if (responseItems == null) {
                    orderButton.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    submitLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(CommonUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                } else if (responseItems.size() == 0) {
                    orderButton.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    submitLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(CommonUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                } else if (responseItems.pagination == ResultStatus.SUCCESS && responseItems.size() > 0) {
                    // Only a successful non-empty result builds or refreshes the gift adapter.
                    setupGiftAdapter(responseItems);
                } else if (responseItems.pagination == ResultStatus.FAILURE) {
                    // The dialog text comes from the result's own errorMessage.
                    CommonUtils.showMessageDialog(CashoutCardGiftActivity.this, responseItems.errorMessage);
                } else if (responseItems.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
                    CommonUtils.showMessageDialog(CashoutCardGiftActivity.this, CommonUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }

    /**
     * Same flow as loadGifts, but it calls loadGiftCardItems and a successful non-empty result
     * goes to the card adapter.
     */
    private void loadCards() {
        final ApiService apiService = new ApiService(this);
        progressContainer.setVisibility(View.VISIBLE);
        if (!NetworkUtil.isConnected2(this)) {
            progressContainer.setVisibility(View.GONE);
            CommonUtils.showMessageDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        apiService.loadGiftCardItems(new ResultListener() {
            @Override
            public void onResult(Object result) {
                responseItems = (PagedList<Product>) result;
                progressContainer.setVisibility(View.GONE);
                // Same ordered checks as in loadGifts: empty results show the no-result state
                // before status is considered.
                if (responseItems.pagination == ResultStatus.SUCCESS && responseItems.size() == 0) {
                    orderButton.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    submitLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(CommonUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                } else if (responseItems == null) {
                    orderButton.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    submitLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(CommonUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                } else if (responseItems.size() == 0) {
                    orderButton.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    submitLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(CommonUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                } else if (responseItems.pagination == ResultStatus.SUCCESS && responseItems.size() > 0) {
                    //update card ui
                    setupCardAdapter(responseItems);
                    AppState.debugMode = true;
                } else if (responseItems.pagination == ResultStatus.FAILURE) {
                    CommonUtils.showMessageDialog(CashoutCardGiftActivity.this, responseItems.errorMessage);
                } else if (responseItems.pagination == ResultStatus.SOME_THING_WENT_WRONG) {
                    CommonUtils.showMessageDialog(CashoutCardGiftActivity.this, CommonUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }

    private void bindViews() {
        emptyText = findViewById(R.id.txt_fragment_cashout_card_gift_list_empty_text);
        recyclerView = findViewById(R.id.rv_fragment_cashout_card_gift_list_recyclerview);
        orderButton = findViewById(R.id.btn_fragment_cashout_card_gift_list_ordre_button);
        progressContainer = findViewById(R.id.fragment_cashout_card_gift_list_progress_container);
        CashoutLimits items = new CashoutLimits();
        progressBar = (ProgressBar) findViewById(R.id.fragment_cashout_card_gift_list_progress_bar);
        // Tints the indeterminate spinner drawable with colorPrimary.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        buttonLayout = findViewById(R.id.buttonlayout);
        submitLayout = findViewById(R.id.fl_fragment_update_cashout_submit);

        // The toolbar must be found before setupToolbar hands it to setSupportActionBar.
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setupToolbar();
    }

    private void setupGiftAdapter(PagedList<Product> items) {

        // The first result creates the adapter over the full list with a visible count of the
        // smaller of size and pageSize; later calls only change count, and the adapter keeps the
        // list it was built with. Example: 23 items with pageSize 10 give count 10, while 4 items
        // give count 4.
        if (giftAdapter == null) {
            recyclerView.setLayoutManager(layoutManager);
            giftAdapter = new CardiousAdapter(context, items, items.size() > pageSize ? pageSize : items.size());
            recyclerView.setAdapter(giftAdapter);
        } else {
            giftAdapter.count = items.size() > pageSize ? pageSize : items.size();
            giftAdapter.notifyDataSetChanged();

        }
    }

    private void setupCardAdapter(PagedList<Product> items) {

        // Same create-or-update rule as setupGiftAdapter, applied to the card adapter.
        if (cardAdapter == null) {
            recyclerView.setLayoutManager(layoutManager);
            cardAdapter = new CardiousAdapter2(context, items, items.size() > pageSize ? pageSize : items.size());
            recyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.count = items.size() > pageSize ? pageSize : items.size();
            cardAdapter.notifyDataSetChanged();

        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar can be null, so the up button and the title from the title extra are
        // set only when a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

    }

    private void setupListeners() {
        orderButton.setOnClickListener(this);
        // Paging is driven only by scrolling; no further network request is made here.
        setScrollListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // From Lollipop on, supportFinishAfterTransition lets any exit transition run; older
        // versions finish at once and apply the custom back animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();

            ActivityTransitions.applyBackTransition(this);

        }
    }

    @Override
    public void onClick(View v) {
        // The order button opens the matching order screen only when the related static list has
        // items, passing the limit read in onCreate; with an empty list the click does nothing.
        if (payType.equalsIgnoreCase(ContentTypes.gifts)) {
            if (giftItems.size() > 0) {
                Intent intent = new Intent(this, CashoutGiftActivity.class);
                intent.putExtra("cadeaus_limit", giftLimit);
                startActivity(intent);
            }
        } else if (payType.equalsIgnoreCase(ContentTypes.cards)) {
            if (cardItems.size() > 0) {
                Intent intent = new Intent(this, CashoutCardActivity.class);
                intent.putExtra("cadeaukaart_limit", cardLimit);
                startActivity(intent);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow follows the same exit path as the system back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws whichever adapter exists when the activity comes back to the foreground, so rows
        // reflect their current data.
        if (cardAdapter != null)
            cardAdapter.notifyDataSetChanged();
        if (giftAdapter != null)
            giftAdapter.notifyDataSetChanged();
    }

    public void setScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            // Shows five more items once the list is scrolled near its end.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The gifts branch pages cardAdapter and the cards branch pages giftAdapter,
                // matching the loads chosen in loadByPayType; paging relies on that load having
                // built the adapter.
                if (payType != "empty") {
                    if (payType.equalsIgnoreCase(ContentTypes.gifts)) {
                        LinearLayoutManager layoutManager1 = (LinearLayoutManager)
                                recyclerView.getLayoutManager();
                        lastVisibleItem = layoutManager1.findLastVisibleItemPosition();
                        totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        // The check uses the last visible position, so paging starts when the bottom
                        // visible row is within two of the item count. With 10 items, reaching
                        // position 8 raises pageSize to 15.
                        if (lastVisibleItem >= totalItemCount - 2) {

                            // Continuing the 23-item example, successive triggers move the count
                            // 10, 15, 20, then 25 capped to 23; once capped, further triggers keep
                            // it at 23. Each qualifying scroll event adds five, so several small
                            // events near the end can raise it more than once.
                            pageSize += 5;
                            if (pageSize > responseItems.size())
                                pageSize = responseItems.size();

                            cardAdapter.count = pageSize;
                            cardAdapter.notifyDataSetChanged();
                        }
                    } else if (payType.equalsIgnoreCase(ContentTypes.cards)) {
                        LinearLayoutManager layoutManager1 = (LinearLayoutManager)
                                recyclerView.getLayoutManager();
                        lastVisibleItem = layoutManager1.findLastVisibleItemPosition();
                        totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        // Same near-end check and growth rule as the gifts branch, applied to
                        // giftAdapter.
                        if (lastVisibleItem >= totalItemCount - 2) {

                            pageSize += 5;
                            if (pageSize > responseItems.size())
                                pageSize = responseItems.size();

                            giftAdapter.count = pageSize;
                            giftAdapter.notifyDataSetChanged();
                        }
                    }
                }


            }
        });
    }

}
