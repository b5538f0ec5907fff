/*
 * Shows a list of deals for the tab named by the "deal_type" argument, fetched through DealApi and
 * rendered by DealsListAdapter2. The list starts with at most ten visible items and reveals five
 * more whenever scrolling nears its end, up to the number of deals. Pull to refresh reloads the
 * deals and is enabled only while the list is at its top. The fetch callback hides both the
 * progress view and the refresh spinner whatever the outcome.
 */
package deals;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import app.api.DealApi;
import app.ui.adapters.DealsListAdapter2;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.offers.StoreOffer;
import app.util.CommonUtils;

import com.velderen.helper.GridAutofitLayoutManager;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

public class DealsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout progressContainer;
    private TextView emptyView;
    private DealsListAdapter2 dealsAdapter;
    private ProgressBar progressBar;
    private String dealType = null;
    /**
     * visibleLimit is the count passed to the adapter. It starts at 10, grows by 5 near the end of
     * the list and is capped at the number of deals. The touch listener reads firstVisibleItem.
     */
    private int firstVisibleItem, lastVisibleItem, visibleLimit = 10;
    int itemCount;
    /**
     * Set in setupEmptyView and used by handleDealsResult and updateAdapter.
     */
    private Context context;
    private ArrayList<StoreOffer> deals;

    /**
     * Connectivity is checked again when the result arrives. Offline, only a dialog is shown and
     * the empty view is left as it was. Null or empty results show the empty view; otherwise the
     * adapter is rebuilt.
     */
    private void handleDealsResult() {
        if(!NetworkUtil.isConnected2(context)) {
            CommonUtils.showMessageDialog(context, getString(R.string.INTERNET_NOT_FOUND_MSG));
        } else if (deals == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (deals.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            updateAdapter();
        }
        // Runs after every branch, so neither the first-load progress view nor the refresh spinner
        // stays visible.
        progressContainer.setVisibility(View.GONE);
        hideRefresh();
    }

    private void setupRecycler(View view) {
        // Falls back to a LinearLayoutManager so the cast below works when the layout sets none.
        if(recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        firstVisibleItem = llm.findFirstVisibleItemPosition();

        // Pull to refresh is only allowed while the list is at its top
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first child's top, together with firstVisibleItem, tells whether the list is
                // scrolled fully up. With no children, the enabled state is left unchanged.
                View view1 = recyclerView.getChildAt(0);
                if (view1 != null) {
                    int topOfView = view1.getTop();

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (topOfView == 0 && firstVisibleItem == 0)
                            swipeRefresh.setEnabled(true);
                        else
                            swipeRefresh.setEnabled(false);
                    }
                }
                // Returning false lets the RecyclerView still handle the touch for scrolling.
                return false;
            }
        });

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.fragment_deal_new_lySwipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.red,
                R.color.colorPrimary,
                R.color.colorPrimary);
        // Starts enabled; the touch listener then switches it on each move.
        swipeRefresh.setEnabled(true);
    }

    /**
     * The "deal_type" key is read by loadDeals and passed to DealApi.
     */
    public static DealsListFragment newInstance(String type) {
        DealsListFragment dealsListFragment = new DealsListFragment();
        Bundle args = new Bundle();
        args.putString("deal_type", type);
        dealsListFragment.setArguments(args);
        return dealsListFragment;
    }

    private void hideRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * isRefresh is true when called from onRefresh, where the refresh spinner is already showing,
     * so the full-screen progress view is shown only on the first load.
     */
    public void loadDeals(boolean isRefresh) {
        if(!isRefresh) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        DealApi dealRepository = new DealApi(getActivity());
        dealType = getArguments().getString("deal_type");
        // The callback uses context and swipeRefresh, which onCreateView sets through
        // setupEmptyView and setupRecycler after it calls this method.
        dealRepository.fetchDealsByTab(new ResultListener() {
            @Override
            public void onResult(Object object) {
                // The result may be null, which handleDealsResult treats like an empty list.
                deals = (ArrayList<StoreOffer>) object;
                handleDealsResult();
            }
        }, dealType);
    }

    public void updateAdapter() {
        if(dealsAdapter == null) {
            // On the first result, this grid layout manager, created with argument 1, replaces the
            // one set in setupRecycler.
            GridAutofitLayoutManager gam = new GridAutofitLayoutManager(getActivity(), 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gam);

            // Example: 7 deals with visibleLimit 10 give a count of 7, and 30 deals give 10.
            dealsAdapter = new DealsListAdapter2(context, deals, (deals.size() <= visibleLimit)? deals.size():visibleLimit);
            recyclerView.setAdapter(dealsAdapter);
        } else {
            // The current visibleLimit is kept, so items already revealed by scrolling stay
            // visible after a refresh. The refreshed deals need an adapter of their own.
            dealsAdapter = new DealsListAdapter2(context, deals, (deals.size() <= visibleLimit)? deals.size(): visibleLimit);
            recyclerView.setAdapter(dealsAdapter);
        }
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

                if(recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                }

                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = llm.findLastVisibleItemPosition();
                // Also after each layout, so pull to refresh knows whether the list is at its top.
                firstVisibleItem = llm.findFirstVisibleItemPosition();
                // itemCount is the adapter's current count as seen by the layout manager.
                itemCount = recyclerView.getLayoutManager().getItemCount();

                // Near the end of the list: show five more items
                if (lastVisibleItem >= itemCount - 2) {
                    visibleLimit += 5;
                    if(visibleLimit > deals.size())
                        visibleLimit = deals.size();
                    dealsAdapter.setCount(visibleLimit);
                    dealsAdapter.refresh();
                }
            }
        });
    }

    public void setupEmptyView() {
        emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        context = getActivity();
    }

    @Override
    public void onRefresh() {
        // Offline, the pull ends at once and no fetch is started.
        if(NetworkUtil.isConnected2(getActivity())) {
            loadDeals(true);
        } else {
            hideRefresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Hides these two menu items while this fragment is shown. setHasOptionsMenu(true) in
        // onCreateView makes this method get called.
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deals_list, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_fragment_deal_new_refreshable_list);
        progressContainer = (LinearLayout) rootView.findViewById(R.id.deals_list_progress_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.deals_list_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        emptyView = (TextView) rootView.findViewById(R.id.fragment_deal_new_empty_view);

        // Starts the fetch with the progress view shown. The calls after it set up the context,
        // the menu, the refresh layout and scrolling.
        loadDeals(false);
        setupEmptyView();
        setHasOptionsMenu(true);
        setupRecycler(rootView);
        addScrollListener();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
