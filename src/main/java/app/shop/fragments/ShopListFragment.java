/*
 * Shows the user's favourite shops from ShopServices.loadFavouriteShops a few rows at a time, with
 * pull-to-refresh and three sort options. onCreateView binds views, creates the database handle
 * and loader in setupViews, and loads when online; onResume and refresh load again. Each result
 * goes through showShops, which updates the adapter and then calls sortShops. sortShops builds a
 * fresh adapter over the list in the chosen order. visibleCount starts at 3 and grows by 5 as the
 * user nears the end of the rows shown.
 */
package app.shop.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.PagedList;

import com.orangebuddies.iPay.NL.R;

import app.model.Store2;
import app.database.AppDatabase;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.api.ShopServices;
import app.adapters.ShopProductAdapter;
import app.callback.NetworkUtil;
import app.callback.ResultListener;

public class ShopListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {
    private Context context;

    private PagedList<Store2> shops = new PagedList<Store2>();
    private ShopProductAdapter adapter;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefresh;
    private ShopServices loader;
    private Menu optionsMenu;
    /**
     * The last chosen sort, which showShops reapplies to every load.
     */
    private int sortMode = 0;
    private ProgressBar progressBar;

    int itemCount;
    private int lastVisiblePos;
    private int firstVisiblePos;

    private AppDatabase repository;

    /**
     * Number of rows shown. It starts at 3, grows by 5 while scrolling up to shops.size(), and is
     * never reset.
     */
    private int visibleCount = 3;
    /**
     * Name passed to the database queries in sortShops modes 2 and 3.
     */
    private String listName = "FavouriteList";

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Makes the sort action visible; CategoryShopsFragment hides the same item.
        MenuItem item = menu.findItem(R.id.sort_button_shop);
        item.setVisible(true);

    }

    private void attachListeners() {
        recyclerView.setOnTouchListener(this);
        addScrollListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shops_list, container, false);
        bindViews(rootView);
        // setupViews creates the loader and repository, so it must run before loadShops.
        setupViews();
        attachListeners();

        if (NetworkUtil.isConnected2(getActivity())) {
            loadShops();
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_fragment_shop_new_refreshable_list);
        emptyView = (TextView) rootView.findViewById(R.id.fragment_shop_new_empty_text_view);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.lySwipeRefresh);
        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.container_shop_list_progress);
        progressBar = rootView.findViewById(R.id.progress_shop_list);

        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.colorPrimary, R.color.colorPrimary);

    }

    public static Fragment newInstance(String title) {
        Fragment fragType = new ShopListFragment();
        return fragType;
    }

    private void setupViews() {
        context = getActivity();
        emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_STORE_AVAILBLE_LABEL_STRING));
        setHasOptionsMenu(true);
        repository = AppDatabase.getInstance(getActivity().getApplicationContext());
        loader = new ShopServices(getActivity());
        swipeRefresh.setOnRefreshListener(this);
        // Replaces the color scheme set in bindViews.
        swipeRefresh.setColorSchemeResources(R.color.purple, R.color.red, R.color.green, R.color.orange);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void stopRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    public void updateAdapter() {
        if (adapter == null) {
            // The row count is the smaller of shops.size() and visibleCount. For example, 2 shops
            // show 2 rows, and 10 shops show 3 at first. The else branch only changes the count,
            // and showShops follows it with sortShops, which installs a new adapter anyway.
            adapter = new ShopProductAdapter(context, shops, shops.size() <= visibleCount ? shops.size() : visibleCount);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.itemCount = shops.size() <= visibleCount ? shops.size() : visibleCount;
            adapter.notifyDataSetChanged();
        }
    }

    protected void showShops() {
        // Null and empty results only show the empty text and stop the spinner. An adapter set by
        // an earlier load stays attached.
        if (shops == null) {
            emptyView.setVisibility(View.VISIBLE);
            stopRefresh();
        } else if (shops.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            stopRefresh();
        } else {
            emptyView.setVisibility(View.GONE);
            updateAdapter();
            // sortShops installs a new adapter showing at most visibleCount rows of the sorted list.
            sortShops(sortMode);
            stopRefresh();
        }
    }

    public void loadShops() {
        // The callback stores the result in shops and hands it to showShops, which also ends any
        // refresh spinner.
        loader.loadFavouriteShops(new ResultListener() {
            @Override
            public void onResult(Object result) {
                shops = (PagedList<Store2>) result;
                showShops();
            }
        }, 0, 100, AppGlobals.selectedTab);
    }

    public void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The cast relies on the linear manager that setupViews installs; this fragment
                // sets no other kind.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
                itemCount = recyclerView.getLayoutManager().getItemCount();

                // Show five more items once the end of the list is near
                if ((lastVisiblePos) >= (itemCount - 2)) {
                    // Example with 10 shops: 3 rows show at first. Once the last visible position
                    // reaches 1, the count rises to 8, and the next step's 13 is cut back to 10.
                    visibleCount += 5;
                    if (visibleCount > shops.size()) {
                        visibleCount = shops.size();
                    }
                    // adapter is read from the field, so this updates whichever adapter sortShops
                    // last installed.
                    adapter.itemCount = visibleCount;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Modes 2 and 3 replace shops with rows read from the database for listName instead of the
     * downloaded list. Any other value keeps the current order. Every call builds a fresh adapter
     * showing at most visibleCount shops.
     */
    public void sortShops(int mode) {
        switch (mode) {
            case 0:
                break;
            case 1:
                shops = CommonUtils.sortByValueDescending(shops);
                break;
            case 2:
                shops = repository.getOrderedShopsPercentFirst(listName, false, 0);
                break;
            case 3:
                shops = repository.getOrderedShopsCurrencyFirst(listName, false, 0);
                break;
        }
        // The new adapter uses the current visibleCount, so rows already revealed by scrolling
        // stay revealed after a re-sort.
        adapter = new ShopProductAdapter(context, shops, shops.size() <= visibleCount ? shops.size() : visibleCount);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isConnected2(getActivity())) {
            // Results return through showShops, which stops the spinner.
            loadShops();
        } else {
            this.stopRefresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.waardering:
                // Clearing the first other checked item is enough, because these branches leave at
                // most one of the three sort items checked.
                if (optionsMenu.findItem(R.id.percentage).isChecked()) {
                    optionsMenu.findItem(R.id.percentage).setChecked(false);
                } else if (optionsMenu.findItem(R.id.bedrag).isChecked()) {
                    optionsMenu.findItem(R.id.bedrag).setChecked(false);
                }
                sortShops(1);
                item.setChecked(true);
                // Stored so that showShops reapplies this sort after each load.
                sortMode = 1;
                break;
            case R.id.percentage:
                if (optionsMenu.findItem(R.id.waardering).isChecked()) {
                    optionsMenu.findItem(R.id.waardering).setChecked(false);
                } else if (optionsMenu.findItem(R.id.bedrag).isChecked()) {
                    optionsMenu.findItem(R.id.bedrag).setChecked(false);
                }
                sortShops(2);
                item.setChecked(true);
                sortMode = 2;
                break;
            case R.id.bedrag:
                if (optionsMenu.findItem(R.id.waardering).isChecked()) {
                    optionsMenu.findItem(R.id.waardering).setChecked(false);
                } else if (optionsMenu.findItem(R.id.percentage).isChecked()) {
                    optionsMenu.findItem(R.id.percentage).setChecked(false);
                }
                item.setChecked(true);
                sortShops(3);
                sortMode = 3;
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        optionsMenu = menu;
    }

    @Override
    public void onResume() {
        // Runs after onCreateView and on every return to the fragment, so the favourites are
        // fetched again each time the fragment becomes active.
        loadShops();
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View firstVisibleChildView = recyclerView.getChildAt(0);

        // Installs a linear manager if none is set, so the cast below has one to read.
        if (recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (linearLayoutManager != null) {
            firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
        }
        int topOffset = firstVisibleChildView == null ? 0 : firstVisibleChildView.getTop();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only the first visible position decides here: any move while row 0 is on screen
            // enables pull-to-refresh. With no rows, findFirstVisibleItemPosition returns
            // RecyclerView.NO_POSITION (-1), which disables it. Returning false lets the
            // RecyclerView handle the touch.
            if (firstVisiblePos == 0) {
                swipeRefresh.setEnabled(true);
            } else {
                swipeRefresh.setEnabled(false);

            }
        }
        return false;
    }
}
