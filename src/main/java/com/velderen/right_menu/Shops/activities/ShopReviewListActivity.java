/*
 * Shows a store's reviews and opens the review form for that store. onCreate reads the store data
 * from the launching intent and builds the views, then showLoading fetches the reviews through
 * ShopServices. The callback replaces reviews with the returned PagedList, and onReviewsLoaded
 * switches the empty text, feeds the adapter and hides the spinner. The adapter shows only
 * visibleLimit items, and the scroll listener raises that limit as the user nears the end. When
 * the form returns RESULT_OK, the list is fetched again; if the user has now reviewed the store,
 * the add button is hidden and the flag is passed on to this screen's caller.
 */
package com.velderen.right_menu.Shops.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ReviewAdapter;
import app.api.ShopServices;
import app.model.Review;
import app.callback.ApiUrls;
import app.callback.ResultListener;
import app.ui.PagedList;
import app.util.AppGlobals;
import app.util.CommonUtils;

import com.github.clans.fab.FloatingActionButton;
import com.orangebuddies.iPay.NL.R;

import app.util.ActivityTransitions;

public class ShopReviewListActivity extends AppCompatActivity implements View.OnClickListener {

    private int storeId;
    private Context context;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ReviewAdapter adapter;
    private TextView emptyView;
    private String shopName, imageUrl;
    private FloatingActionButton addReviewButton;
    private int isReview;
    /**
     * Static, so it is one value for all instances; it both starts UserReviewActivity in onClick
     * and identifies that reply in onActivityResult.
     */
    private static int requestCode = 1;
    private int lastVisiblePosition;
    int totalItemCount;
    /**
     * Caps how many loaded reviews the adapter shows. It grows by 5 near the end of the list and a
     * reload sets it back to 10.
     */
    private int visibleLimit = 10;
    /**
     * Built at field initialisation and attached to the RecyclerView only once, when updateAdapter
     * first creates the adapter.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    private PagedList<Review> reviews = new PagedList<>();
    private ShopServices reviewService;

    private void bindListeners() {

        addScrollListener();
        addReviewButton.setOnClickListener(this);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_shop_review_list);
        addReviewButton = findViewById(R.id.shop_add_review_button);
        emptyView = findViewById(R.id.shop_review_empty);
        toolbar = findViewById(R.id.top_main_toolbar);
        progressBar = findViewById(R.id.progress_shop_review_list);
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(context,R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        setupToolbar();

    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras returns null otherwise and
        // these reads would throw.
        storeId = bundle.getInt("StoreId");
        isReview = bundle.getInt("isReview");
        imageUrl = bundle.getString("ImageUrl");
        shopName = bundle.getString("Name");
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(CommonUtils.getStringWithAppName(this, R.string.REVIEW_LABEL_STRING));
        }
    }

    private void showEmptyState() {
        emptyView.setText(CommonUtils.getStringWithAppName(this, R.string.SHOP_REVIEW_EMPTY_STRING));
    }

    /**
     * Asynchronous: the request is filtered by storeId and AppGlobals.selectedTab, the method
     * returns null at once, and the reviews arrive later through the listener.
     */
    protected String[] loadReviews() {
        reviewService.loadUserReviews(new ResultListener() {
            @Override
            public void onResult(Object result) {

                // The result replaces the whole list, so the adapter must be pointed at the new
                // object, which onReviewsLoaded does through updateAdapter.
                reviews = (PagedList<Review>) result;
                onReviewsLoaded();
            }
        },storeId,AppGlobals.selectedTab);
        return null;
    }

    /**
     * This also starts the request, so every call shows the spinner and fetches the whole list
     * again, shown from its first 10 reviews.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        visibleLimit = 10;
        reloadReviews();
    }

    public void updateAdapter() {

        if (adapter == null) {
            recyclerView.setLayoutManager(layoutManager);
            // The item count is the smaller of the list size and visibleLimit: 7 loaded reviews
            // show 7, and 23 show 10.
            adapter = new ReviewAdapter(this,context, reviews, (reviews.size() <= visibleLimit) ? reviews.size() : visibleLimit);
            recyclerView.setAdapter(adapter);
        } else {
            // Later loads reuse the adapter with the new list.
            adapter.reviews = reviews;
            adapter.itemCount = (reviews.size() <= visibleLimit) ? reviews.size() : visibleLimit;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The qualifier is needed because the parameter of the same name hides the static field.
        if (resultCode == RESULT_OK && requestCode == ShopReviewListActivity.requestCode) {
            showLoading();
            // UserReviewActivity sends RESULT_OK only together with an intent that has isReview
            // set to 1, so data is present on this path.
            isReview = data.getIntExtra("isReview", 0);
            if (isReview == 1) {
                addReviewButton.setVisibility(View.GONE);
                Intent intent = new Intent().putExtra("isReview", 1);
                // Passes the new review state back to whichever screen opened this list.
                setResult(RESULT_OK, intent);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.applyBackTransition(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, UserReviewActivity.class);
        intent.putExtra("ImageUrl", imageUrl);
        intent.putExtra("Name", shopName);
        intent.putExtra("StoreId", storeId);
        intent.putExtra("isReview", isReview);
        // No Position extra is sent, so the form uses its default of -1; that default is the case
        // in which it reports RESULT_OK after a successful submit.
        startActivityForResult(intent, requestCode);
        ActivityTransitions.applyTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_review_list);
        ApiUrls.initUrls();
        context = this;
        reviewService = new ShopServices(this);
        readIntentExtras();
        initViews();
        // This only sets the text; onReviewsLoaded decides whether the empty view is visible.
        showEmptyState();
        bindListeners();
        // This runs last because it needs reviewService and the views that were set up above.
        showLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onReviewsLoaded() {

        // A null list and an empty list are treated the same way. In both cases the adapter is not
        // touched, so any list it already holds stays as it is.
        if (reviews == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (reviews.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            updateAdapter();
        }

        progressBar.setVisibility(View.GONE);
    }

    protected void reloadReviews() {
        loadReviews();
    }

    public void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // onScrolled fires for each scroll step, so one fling near the end can raise the
                // limit several times.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // Near the end of the list: show five more reviews, up to all loaded ones.
                if (lastVisiblePosition >= totalItemCount - 2) {
                    visibleLimit += 5;
                    if (visibleLimit > reviews.size()) {
                        visibleLimit = reviews.size();
                    }
                    adapter.itemCount = visibleLimit;
                    adapter.notifyDataSetChanged();


                }
            }
        });
    }

}
