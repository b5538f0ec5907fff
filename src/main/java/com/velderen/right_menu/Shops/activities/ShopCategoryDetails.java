/*
 * Lists the shops of one category in a RecyclerView inside a swipe-to-refresh container. loadShops
 * requests page 0 of up to pageSize shops through ShopServices; its callback stores them in shops
 * and onShopsLoaded sets the empty text and builds or updates the adapter. The adapter starts by
 * showing at most visibleCount shops, and the scroll listener raises that count by five whenever
 * the last shown item is near the end. The options menu re-sorts shops by one of three modes and
 * keeps the choice in sortMode, which onResult re-applies to any result it receives.
 */
package com.velderen.right_menu.Shops.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ShopProductAdapter;
import app.api.ShopServices;
import app.callback.ApiUrls;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.Store2;
import app.ui.PagedList;
import app.util.CommonUtils;

import com.orangebuddies.iPay.NL.R;

import app.util.ActivityTransitions;

public class ShopCategoryDetails extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,ResultListener,View.OnTouchListener {
    Toolbar toolbar;
    private Context context;
    private ShopServices shopLoader;
    private ShopProductAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    /**
     * Number of shops requested in the single page loaded; setupViews sets it to 100, so
     * setupViews must run before loadShops.
     */
    private int pageSize;
    int categoryId;
    String categoryName;
    private PagedList<Store2> shops = new PagedList<>();
    /**
     * 0 means no sort chosen; 1, 2 and 3 match the sortItems cases and the menu choices.
     */
    private int sortMode = 0;
    /**
     * How many shops the adapter shows; it starts at 3, grows by 5 on scrolling and is capped at
     * shops.size().
     */
    private int visibleCount = 3;
    /**
     * Holds the first visible position found in onTouch, where a partly visible item also counts.
     */
    private int firstCompletelyVisible;

    private void setupListeners() {
        recyclerView.setOnTouchListener(this);
        setupScrollListener();
    }

    private void bindViews() {
        toolbar = findViewById(R.id.titlelayout_shop_details);
        recyclerView = findViewById(R.id.rv_fragment_shop_new_refreshable_list);
        emptyText = findViewById(R.id.fragment_shop_new_empty_text_view);
        swipeRefresh = findViewById(R.id.lySwipeRefresh);
        progressContainer = findViewById(R.id.container_shop_list_progress);
        progressBar = findViewById(R.id.progress_shop_list);
        // Tints the indeterminate spinner with colorPrimary using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        categoryId = extras.getInt("CATEGORY_ID");
        categoryName = extras.getString("CATEGORY_NAME");
    }

    private void loadShops() {
        progressContainer.setVisibility(View.VISIBLE);
        shopLoader = new ShopServices(this);
        // The result replaces shops entirely rather than adding to it, so each refresh reloads
        // page 0 from the start.
        shopLoader.loadShopsPage(new ResultListener() {
            @Override
            public void onResult(Object result) {
                shops = (PagedList<Store2>) result;
                onShopsLoaded();
            }
        }, 0, pageSize, categoryId);
    }

    private void setupViews() {
        context = this;
        AppDatabase.getInstance(getApplicationContext());
        pageSize = 100;
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        emptyText.setText(CommonUtils.getStringWithAppName(this, R.string.NO_STORE_AVAILBLE_LABEL_STRING));
        // onTouch and the scroll listener both cast the layout manager to LinearLayoutManager,
        // which this line provides.
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResult(Object result) {
        shops = (PagedList<Store2>) result;
        // An empty result shows the empty text but leaves the progress container as it is; a
        // non-empty one hides it, re-applies the saved sort and refreshes the adapter, and
        // stopRefreshing runs after either branch.
        if (shops.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else if (shops == null) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            progressContainer.setVisibility(View.GONE);
            if (sortMode != 0) {
                sortItems(sortMode);
            }
            updateAdapter();
        }
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        // Without a connection the spinner stops at once and the current list stays as it is.
        if (NetworkUtil.isConnected2(this)) {
            loadShops();
        } else {
            stopRefreshing();
        }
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
        setContentView(R.layout.activity_shop_category_details);
        ApiUrls.initUrls();

        readIntentExtras();
        bindViews();

        setupToolbar();
        setupListeners();
        // setupViews runs before loadShops because it sets pageSize and the layout manager the
        // load and adapter rely on.
        setupViews();
        loadShops();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Each menu choice sorts first and then stores its mode: bedrag uses 3, percentage 2,
            // waardering 1.
            case R.id.bedrag:
                sortItems(3);
                sortMode = 3;
                break;
            case R.id.percentage:
                sortItems(2);
                sortMode = 2;
                break;
            case R.id.waardering:
                sortItems(1);
                sortMode = 1;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only MOVE events change the refresh state, and only while a child view is attached;
        // returning false leaves the touch for the RecyclerView to scroll.
        View childView = recyclerView.getChildAt(0);
        if (childView != null) {
            int currentPixel = childView.getTop();
            firstCompletelyVisible = ((androidx.recyclerview.widget.LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Pull-to-refresh only when the list is scrolled to the very top
                    if (currentPixel == 0 && firstCompletelyVisible == 0) {
                        swipeRefresh.setEnabled(true);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
            }

        }
        return false;
    }

    public void updateAdapter() {
        if (adapter == null) {
            // Example: with 10 shops and visibleCount 3 the adapter shows 3; with 2 shops it shows
            // 2.
            adapter = new ShopProductAdapter(context, shops, shops.size() <= visibleCount ? shops.size() : visibleCount);
            recyclerView.setAdapter(adapter);
        } else {
            // A later load reuses the adapter by swapping its items and count, and
            // notifyDataSetChanged redraws the rows.
            adapter.items = shops;
            adapter.itemCount = shops.size() <= visibleCount ? shops.size() : visibleCount;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The empty message is set or cleared as text, so the empty view only reads something when
     * there are no shops.
     */
    protected void onShopsLoaded() {
        if (shops.size() == 0) {
            emptyText.setText(CommonUtils.getStringWithAppName(this, R.string.NO_STORE_AVAILBLE_LABEL_STRING));
        } else {
            emptyText.setText("");
        }
        updateAdapter();
        progressContainer.setVisibility(View.GONE);
        stopRefreshing();
    }

    private int lastVisibleItem;
    int itemCount;

    public void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A LinearLayoutManager is installed if none is set, since the cast below needs
                // one.
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
                }

                androidx.recyclerview.widget.LinearLayoutManager layoutManager = ((androidx.recyclerview.widget.LinearLayoutManager) recyclerView.getLayoutManager());

                lastVisibleItem = (layoutManager).findLastVisibleItemPosition();
                itemCount = recyclerView.getLayoutManager().getItemCount();
                // Near the end of the shown items: show five more
                if (lastVisibleItem >= itemCount - 2) {
                    // Example: with 12 shops and 3 shown, reaching position 1 (3 − 2) raises the
                    // count to 8; next time 13 is capped to 12.
                    visibleCount = visibleCount + 5;
                    if (visibleCount > shops.size()) {
                        visibleCount = shops.size();
                    }
                    adapter.itemCount = visibleCount;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sorts through CommonUtils by the given mode, then replaces the adapter with a new one
     * showing every shop rather than the visibleCount window; any other mode keeps the order but
     * still rebuilds the adapter.
     */
    public void sortItems(int type) {
        switch (type) {
            case 1:
                shops = CommonUtils.sortByValueDescending(shops);
                break;
            case 2:
                shops = CommonUtils.sortPercentFirst(shops);
                break;
            case 3:
                shops = CommonUtils.sortCurrencyFirst(shops);
                break;
            default:
                break;
        }
        adapter = new ShopProductAdapter(context, shops, shops.size());
        recyclerView.setAdapter(adapter);
    }
}
