/*
 * Shows a refreshable list of Store3 entries for the type passed to newInstance and reveals them
 * in growing batches as the user scrolls. onCreateView binds views, installs the scroll listener,
 * creates the ShopServices repository and starts a load. The loaded PagedList goes to
 * onItemsLoaded, which fills or updates the ShopListAdapter, shows the empty view when needed and
 * reapplies the chosen sort. visibleLimit caps how many loaded items the adapter reports, and the
 * scroll listener raises it. Sort menu choices are kept in sortOptionSelected so that a
 * pull-to-refresh keeps the same order.
 */
package app.gratis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ShopListAdapter;
import app.api.ShopServices;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.Store3;
import app.ui.PagedList;
import app.util.CommonUtils;

import com.orangebuddies.iPay.NL.R;

import java.util.Collections;
import java.util.Comparator;

public class GratisListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    int totalItemCount;
    private RecyclerView recyclerView;
    /**
     * Starts empty so size checks work before the first load; each load result replaces it.
     */
    private PagedList<Store3> items = new PagedList<>();
    private ShopListAdapter adapter;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private ShopServices gratisRepository;
    private Context context;

    /**
     * 0 means no sort, 1 rating, 2 the CommonUtils currency-first order and 3 amount; kept so that
     * each load reapplies it.
     */
    private int sortOptionSelected = 0;
    private MenuItem sortMenuItem;
    private Menu menu;
    private int lastVisiblePosition;
    /**
     * Upper bound on the adapter's item count; it starts at 10 and grows by 5 each time scrolling
     * reaches the end.
     */
    private int visibleLimit = 10;
    private int gratisType;
    /**
     * Read by the touch listener to decide whether pull-to-refresh is allowed; updated on each
     * scroll.
     */
    private int firstVisiblePosition;

    private void setupPagination() {
        addScrollListener();
    }

    private void bindViews(View v) {
        progressContainer = (RelativeLayout) v.findViewById(R.id.container_progress_gratis_list);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_gratis_list);
        // Tints the spinner with the primary color; MULTIPLY blends that color with the drawable's
        // own colors.
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_fragment_gratis_refreshing_list);
        emptyView = (TextView) v.findViewById(R.id.fragment_gratis_list_empty_view);
    }

    private void setupRecyclerView(View v) {

        // Keeps a layout manager the layout may already have set and otherwise uses the field's.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(layoutManager);
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Taken once here; later values come from the scroll listener.
        firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();


        // Pull-to-refresh is only enabled while the list is scrolled to its top
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first attached child matters: its top at 0 together with first position
                // 0 means the list is fully scrolled up.
                View view = recyclerView.getChildAt(0);
                if (view != null) {

                    int topy = view.getTop();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (topy == 0 && firstVisiblePosition == 0) {
                                refreshLayout.setEnabled(true);
                            } else {
                                refreshLayout.setEnabled(false);
                            }
                    }
                }
                // Returning false leaves the event to the RecyclerView, so scrolling still works.
                return false;
            }
        });

        refreshLayout = (SwipeRefreshLayout)
                v.findViewById(R.id.lySwipeRefresh_gratis_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.colorPrimary, R.color.colorPrimary);
        refreshLayout.setEnabled(true);
    }

    /**
     * Stores the type under gratis_type, and onCreate reads it back from the arguments.
     */
    public static GratisListFragment newInstance(int shopType) {
        GratisListFragment offerListFragment = new GratisListFragment();
        Bundle args = new Bundle();
        args.putInt("gratis_type", shopType);
        offerListFragment.setArguments(args);
        return offerListFragment;
    }

    private void initRepository() {
        AppDatabase.getInstance(context);
        gratisRepository = new ShopServices(context);
        emptyView.setText(CommonUtils.getStringWithAppName(context, R.string.NO_STORE_AVAILBLE_LABEL_STRING));
    }

    private void hideRefresh() {
        refreshLayout.setRefreshing(false);
    }

    protected void loadData() {
        gratisRepository.loadItemListById(new ResultListener() {
            @Override
            public void onResult(Object result) {
                // The result is cast without a check; a null result is handled in onItemsLoaded,
                // which substitutes an empty list.
                items = (PagedList<Store3>) result;
                onItemsLoaded();
            }
        }, gratisType);
    }

    public void updateAdapter() {
        if (adapter == null) {
            // The adapter is given at most visibleLimit items: 4 loaded items give a count of 4,
            // and 30 give 10.
            adapter = new ShopListAdapter(context, items, items.size() <= visibleLimit ? items.size() : visibleLimit);
            recyclerView.setAdapter(adapter);
        } else {
            // Reusing the adapter swaps in the new list and count and redraws.
            adapter.items = items;
            adapter.itemCount = items.size() <= visibleLimit ? items.size() : visibleLimit;
            adapter.notifyDataSetChanged();
        }
    }

    protected void onItemsLoaded() {
        // Runs on every load result, so the refresh spinner stops whether or not data arrived.
        hideRefresh();

        // Connectivity is checked after the load; when offline only the message is shown and the
        // adapter keeps its previous list.
        if (!NetworkUtil.isConnected2(context)) {
            CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else {
            if (items == null) {
                items = new PagedList<>();
                updateAdapter();
                emptyView.setVisibility(View.VISIBLE);
            } else if (items.size() == 0) {
                updateAdapter();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                updateAdapter();
                // Reapplies the last menu sort to fresh data; with 0 the server order stays.
                sortBy(sortOptionSelected);
            }
        }

        // Slides the progress container up by its own height while fading it out over one second,
        // then removes it from the layout.
        progressContainer.animate()
                .translationY(progressContainer.getHeight() * -1)
                .alpha(0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progressContainer.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Makes the progress container visible again and starts a new load.
     */
    protected void showLoading() {
        progressContainer.setVisibility(View.VISIBLE);
        loadData();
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
                // Uses the fragment's RecyclerView field, which is the view this listener was
                // added to.
                LinearLayoutManager llm = (LinearLayoutManager) GratisListFragment.this.recyclerView.getLayoutManager();
                lastVisiblePosition = llm.findLastVisibleItemPosition();
                // Also after each layout, so pull to refresh knows whether the list is at its top.
                firstVisiblePosition = llm.findFirstVisibleItemPosition();
                totalItemCount = GratisListFragment.this.recyclerView.getLayoutManager().getItemCount();

                // Show five more items once the end of the visible part is reached
                if (lastVisiblePosition >= totalItemCount - 2) {
                    visibleLimit += 5;

                    // Clamping keeps the count within the loaded list: with 23 items the limit
                    // goes 10, 15, 20, then 25 becomes 23.
                    if (visibleLimit > items.size()) {
                        visibleLimit = items.size();
                    }
                    // Each scroll event at the end adds 5 before clamping, so once every item
                    // shows, the count stays at items.size().
                    adapter.itemCount = visibleLimit;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each sort is skipped while no adapter exists yet; onItemsLoaded reapplies sortOptionSelected
     * once one does.
     */
    public void sortBy(int sortBy) {
        switch (sortBy) {
            case 1:
                if (adapter != null) {
                    // Sorts the adapter's list in place, so the order holds until the next load.
                    Collections.sort(adapter.items, new RatingComparator());
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;
            case 2:
                if (adapter != null) {
                    // This option replaces the list with the one CommonUtils returns and hands it
                    // to the adapter instead of sorting in place.
                    items = CommonUtils.sortCurrencyFirstItems(items);
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }

                break;
            case 3:
                if (adapter != null) {
                    Collections.sort(adapter.items, new AmountComparator());
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;

            case 0:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // When offline the spinner is stopped at once and the current list stays.
        if (NetworkUtil.isConnected2(getActivity())) {
            showLoading();
        } else {
            hideRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, gratisType stays 0.
        if (getArguments() != null) {
            gratisType = getArguments().getInt("gratis_type");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Expects the host menu to already hold sort_button_shop; onDetach hides it again.
        sortMenuItem = menu.findItem(R.id.sort_button_shop);
        sortMenuItem.setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gratis_list, container, false);
        bindViews(v);
        setHasOptionsMenu(true);
        setupPagination();
        context = getActivity();
        initRepository();
        setupRecyclerView(v);
        showLoading();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (sortMenuItem != null) {
            sortMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // menu is set in onPrepareOptionsMenu, so these lookups depend on it having run. The
            // three sort entries act as one choice: the other checked entry is cleared, the chosen
            // one is checked, and its sort is applied and remembered.
            case R.id.waardering:
                if (menu.findItem(R.id.percentage).isChecked()) {
                    menu.findItem(R.id.percentage).setChecked(false);
                } else if (menu.findItem(R.id.bedrag).isChecked()) {
                    menu.findItem(R.id.bedrag).setChecked(false);
                }
                item.setChecked(true);
                sortBy(1);
                sortOptionSelected = 1;
                break;
            case R.id.percentage:
                if (menu.findItem(R.id.waardering).isChecked()) {
                    menu.findItem(R.id.waardering).setChecked(false);
                } else if (menu.findItem(R.id.bedrag).isChecked()) {
                    menu.findItem(R.id.bedrag).setChecked(false);
                }
                item.setChecked(true);
                sortBy(2);
                sortOptionSelected = 2;
                break;
            case R.id.bedrag:
                if (menu.findItem(R.id.waardering).isChecked()) {
                    menu.findItem(R.id.waardering).setChecked(false);
                } else if (menu.findItem(R.id.percentage).isChecked()) {
                    menu.findItem(R.id.percentage).setChecked(false);
                }
                item.setChecked(true);
                sortBy(3);
                sortOptionSelected = 3;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * Float.compare with the arguments swapped gives descending order: ratings 4.5 and 3.0 put 4.5
     * first.
     */
    public class RatingComparator implements Comparator<Store3> {
        @Override
        public int compare(Store3 store, Store3 store2) {
            return Float.compare(store2.rating5, store.rating5);
        }
    }

    /**
     * Same descending pattern on cashBack2, so the highest amount comes first.
     */
    public class AmountComparator implements Comparator<Store3> {
        @Override
        public int compare(Store3 amountComparator, Store3 amountComparator2) {
            return Float.compare(amountComparator2.cashBack2, amountComparator.cashBack2);
        }
    }
}
