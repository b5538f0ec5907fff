/*
 * Shows the shops of one named list (listName, set through newInstance), loaded through
 * ShopServices and revealed a few rows at a time. onCreateView and pull-to-refresh both call
 * loadShopsByIdentifier with this fragment as the callback. onResult then refreshes the adapter
 * and reapplies the sort the user last picked from the options menu. visibleCount caps how many
 * rows the adapter shows: it starts at 5 and the scroll listener raises it as the end nears, up to
 * the number of shops. A touch listener enables pull-to-refresh only while the list sits at its
 * very top.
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

import com.velderen.helper.GridAutofitLayoutManager;
import com.orangebuddies.iPay.NL.R;

import app.model.Store2;
import app.database.AppDatabase;
import app.util.CommonUtils;
import app.api.ShopServices;
import app.adapters.ShopProductAdapter;
import app.callback.NetworkUtil;
import app.callback.ResultListener;

public class GridShopsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ResultListener, View.OnTouchListener {
    private Context context;
    private PagedList<Store2> shops = new PagedList<Store2>();
    private ShopProductAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefresh;
    private ShopServices loader;
    private Menu optionsMenu;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private MenuItem sortItem;

    int itemCount;
    private int lastVisiblePos;
    private int firstVisiblePos;

    /**
     * 0 keeps the load order. Values 1 to 3 are set by the three sort menu items and reapplied
     * after each load.
     */
    private int sortMode = 0;
    /**
     * Number of rows the adapter shows. It grows by 5 while scrolling and is never reset, so a
     * refresh keeps the count already reached.
     */
    private int visibleCount = 5;

    private String listName;

    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_fragment_shop_new_refreshable_list);
        emptyView = (TextView) rootView.findViewById(R.id.fragment_shop_new_empty_text_view);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.lySwipeRefresh);
        progressContainer = (LinearLayout) rootView.findViewById(R.id.container_shop_list_progress);
        progressBar = rootView.findViewById(R.id.progress_shop_list);

        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.colorPrimary, R.color.colorPrimary);

        setHasOptionsMenu(true);
    }

    private void attachListeners() {
        recyclerView.setOnTouchListener(this);
        addScrollListener();
    }

    private void setupViews() {
        // onResult uses context, so it is set here before onCreateView starts any load.
        context = getActivity();
        AppDatabase.getInstance(getActivity().getApplicationContext());
        swipeRefresh.setOnRefreshListener(this);
        // Replaces the colors set in bindViews, so all four refresh colors end up as colorPrimary.
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_STORE_AVAILBLE_LABEL_STRING));
        // A plain linear manager until the first updateAdapter call swaps in the grid manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public static Fragment newInstance(String listName) {
        GridShopsFragment fragType = new GridShopsFragment();
        fragType.setListName(listName);
        return fragType;
    }

    private void stopRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResult(Object result) {
        // The field takes the result before the connectivity check, so even when offline, later
        // scrolls and sorts see the new list.
        shops = (PagedList<Store2>) result;

        // When offline at callback time, only the dialog is shown and the list is not redrawn. The
        // spinners are still stopped below.
        if (!NetworkUtil.isConnected2(context)) {
            CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else {
            if (shops == null) {
                // Replaced with an empty list so that updateAdapter can read its size.
                shops = new PagedList<>();
                updateAdapter();
                emptyView.setVisibility(View.VISIBLE);
            } else if (shops.size() == 0) {
                updateAdapter();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                updateAdapter();
                // sortShops does nothing until an adapter exists, so it runs after updateAdapter.
                sortShops(sortMode);
            }
        }
        progressContainer.setVisibility(View.GONE);
        stopRefresh();
    }

    /**
     * The first call swaps in the grid layout manager and creates the adapter. Later calls hand it
     * the new list and change how many rows are shown.
     */
    public void updateAdapter() {
        if (adapter == null) {
            GridAutofitLayoutManager gridLayoutManager = new GridAutofitLayoutManager(getActivity(), 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            // The row count is the smaller of shops.size() and visibleCount. For example, 3 shops
            // show 3 rows, and 20 shops show 5 at first.
            adapter = new ShopProductAdapter(context, shops, shops.size() <= visibleCount ? shops.size() : visibleCount);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.items = shops;
            adapter.itemCount = shops.size() <= visibleCount ? shops.size() : visibleCount;
            adapter.notifyDataSetChanged();
        }
    }

    public void setListName(String listName) {
        this.listName = listName;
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

                // Falls back to a linear manager when none is set, because the cast and calls
                // below need one.
                if (recyclerView.getLayoutManager() == null)
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
                itemCount = recyclerView.getLayoutManager().getItemCount();

                // Show five more items once the end of the list is near
                if ((lastVisiblePos) >= (itemCount - 2)) {
                    // Example with 12 shops: 5 rows show at first. Once the last visible position
                    // reaches 3 of 5, the count rises to 10, and the next step's 15 is cut back to
                    // 12.
                    visibleCount += 5;
                    // The cap keeps the adapter from claiming more rows than shops holds.
                    if (visibleCount > shops.size()) {
                        visibleCount = shops.size();
                    }
                    adapter.itemCount = visibleCount;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void sortShops(int mode) {
        // Mode 0 keeps the load order. Modes 1 to 3 replace shops with the list a CommonUtils sort
        // returns and point the adapter at it. Every mode is skipped while adapter is null, and
        // other values do nothing.
        switch (mode) {
            case 0:
                break;
            case 1:
                if (adapter != null) {
                    shops = CommonUtils.sortByValueDescending(shops);
                    adapter.items = shops;
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;
            case 2:
                if (adapter != null) {
                    shops = CommonUtils.sortPercentFirst(shops);
                    adapter.items = shops;
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;
            case 3:
                if (adapter != null) {
                    shops = CommonUtils.sortCurrencyFirst(shops);
                    adapter.items = shops;
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isConnected2(getActivity())) {
            // The loader is only created in onCreateView when online at that moment
            if (loader == null) {
                loader = new ShopServices(getActivity());
            }
            // Results come back through onResult, which stops the refresh spinner.
            loader.loadShopsByIdentifier(this, listName);
        } else {
            this.stopRefresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // sortItem is kept so that onDetach can hide the sort action again.
        sortItem = menu.findItem(R.id.sort_button_shop).setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shops_list, container, false);
        bindViews(rootView);
        attachListeners();
        setupViews();

        // When offline nothing is requested and the progress container stays hidden; a
        // pull-to-refresh can load the list later.
        if (NetworkUtil.isConnected2(getActivity())) {
            progressContainer.setVisibility(View.VISIBLE);
            loader = new ShopServices(getActivity());
            loader.loadShopsByIdentifier(this, listName);
        }
        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (sortItem != null) {
            sortItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.waardering:
                // Clearing the first other checked item is enough, because these branches leave at
                // most one of the three sort items checked. optionsMenu comes from
                // onPrepareOptionsMenu, which runs before the menu is shown.
                if (optionsMenu.findItem(R.id.percentage).isChecked()) {
                    optionsMenu.findItem(R.id.percentage).setChecked(false);
                } else if (optionsMenu.findItem(R.id.bedrag).isChecked()) {
                    optionsMenu.findItem(R.id.bedrag).setChecked(false);
                }
                sortShops(1);
                item.setChecked(true);
                // Stored so that onResult reapplies this sort after every reload.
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
    public boolean onTouch(View v, MotionEvent event) {
        // The child at index 0 is the first laid-out row. Its top edge at 0, together with adapter
        // position 0, means the list is scrolled fully up.
        View firstVisibleChildView = recyclerView.getChildAt(0);
        if (firstVisibleChildView != null) {
            int topOffset = firstVisibleChildView.getTop();

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();

            // Only move events change the setting. Returning false lets the RecyclerView handle
            // the touch as usual.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (topOffset == 0 && firstVisiblePos == 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        }
        return false;
    }
}
