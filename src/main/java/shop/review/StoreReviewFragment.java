/*
 * Shows a list of store listings, loading them once through the shop services and revealing them
 * in growing batches. onCreateView binds views first and captures the activity as context only
 * afterwards, just before building the loader. The loader callback replaces the shared items list
 * and calls onDataLoaded. That method uses the pagination status to choose between filling the
 * adapter, an error dialog or the empty label, then slides the progress panel away. visibleLimit
 * starts at 10 and grows by 5 per near-end scroll, capped at the item count.
 */
package shop.review;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TopShopReviewAdapter;
import app.api.ShopServices;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.StoreListing;
import app.ui.PagedList;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;
import com.orangebuddies.iPay.NL.R;

public class StoreReviewFragment extends Fragment {

    private RecyclerView recyclerView;
    private ShopServices dataLoader;
    /**
     * Starts as an empty list so size checks work before the first load; the loader callback
     * replaces it wholesale.
     */
    private PagedList<StoreListing> items = new PagedList<StoreListing>();
    private TopShopReviewAdapter adapter;
    private TextView emptyTextView;
    private int lastVisiblePosition;
    int itemCount;
    /**
     * Upper bound on rows the adapter shows: starts at 10, grows by 5 per near-end scroll, and is
     * capped at items.size().
     */
    private int visibleLimit = 10;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private Context context;

    private void initDependencies() {
        // Relies on onCreateView having set context just before this call.
        AppDatabase.getInstance(context);
        dataLoader = new ShopServices(context);
    }

    protected void fetchData() {

        dataLoader.loadUserShops(new ResultListener() {
            @Override
            public void onResult(Object result) {
                // The listener passes an Object, which is cast to the store list before
                // onDataLoaded reads it.
                items = (PagedList<StoreListing>) result;
                onDataLoaded();
            }
        });


    }

    public void bindViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_fragment_cashboost);
        emptyTextView = (TextView) view.findViewById(R.id.fragment_cashboost_empty_text_view);

        progressContainer = (RelativeLayout) view.findViewById(R.id.container_progress_top_shop_review);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_top_shop_review);
        // Uses getActivity rather than the context field, which is still unset when bindViews
        // runs.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

    }

    public void updateAdapter() {

        if (adapter == null) {
            // Shows min(items.size(), visibleLimit) rows: for example, 4 items give 4 rows, and 30
            // items give 10.
            adapter = new TopShopReviewAdapter(context, items, items.size() <= visibleLimit ? items.size() : visibleLimit);
            recyclerView.setAdapter(adapter);
        } else {
            // Later loads reuse the adapter, reset only its row count with the same rule, and
            // request a full rebind.
            adapter.itemCount = items.size() <= visibleLimit ? items.size() : visibleLimit;
            adapter.notifyDataSetChanged();

        }
    }

    protected void onDataLoaded() {


        // A SUCCESS status fills the adapter, but only while context is set.
        if (items.pagination.equals(ResultStatus.SUCCESS)) {
            if (context != null) {
                updateAdapter();
            }
        } else {
            // A FAILURE status shows the generic error dialog.
            if (items.pagination.equals(ResultStatus.FAILURE)) {

                CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
            } else {
                // Any other status shows the empty label when the list is empty. A non-empty list
                // with such a status still gets the error dialog; for example, 3 items give the
                // dialog, not rows.
                if (items == null) {
                    emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    if (items.size() == 0) {

                        emptyTextView.setVisibility(View.VISIBLE);
                    } else {
                        CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }
        }
        // Runs whatever the outcome: the panel slides up by its own height while fading out over
        // one second, then is set to GONE when the animation ends.
        progressContainer.animate().translationY(progressContainer.getHeight() * -1).alpha(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    protected void startLoading() {
        // Makes the panel visible before loading so that onDataLoaded can animate it away.
        progressContainer.setVisibility(View.VISIBLE);
        fetchData();
    }

    public void attachScrollListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Installs a vertical linear manager if none is set, because the cast below needs
                // one.
                if (StoreReviewFragment.this.recyclerView.getLayoutManager() == null) {
                    StoreReviewFragment.this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) StoreReviewFragment.this.recyclerView.getLayoutManager();
                lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                mLayoutManager.findFirstVisibleItemPosition();
                itemCount = StoreReviewFragment.this.recyclerView.getLayoutManager().getItemCount();

                // Reveal five more items when scrolled close to the end
                if (lastVisiblePosition >= itemCount - 2) {


                    // For example, with 10 rows shown and last visible position 8, the check 8 >=
                    // 10 - 2 holds, so the limit becomes 15, or items.size() if that is smaller.
                    visibleLimit += 5;


                    if (visibleLimit > items.size()) {
                        visibleLimit = items.size();
                    }
                    adapter.itemCount = visibleLimit;
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    public void showEmptyState() {
        // Sets only the label text; onDataLoaded decides when the label becomes visible. It also
        // installs the linear layout manager that the scroll listener casts to.
        emptyTextView.setText(CommonUtils.getStringWithAppName(context,R.string.NO_STORE_AVAILBLE_LABEL_STRING));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the sort and crown menu actions while this fragment is shown.
        MenuItem sortItem = menu.findItem(R.id.sort_button_shop);
        sortItem.setVisible(false);
        MenuItem crownItem = menu.findItem(R.id.menu_button_crown);
        crownItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_top_shop_review,
                container, false);
        bindViews(rootView);
        // Must come before initDependencies, which passes this context to the database and the
        // loader.
        context = getActivity();
        initDependencies();
        showEmptyState();

        // Opts this fragment into options-menu callbacks so that onCreateOptionsMenu runs.
        setHasOptionsMenu(true);
        startLoading();
        attachScrollListener();
        return rootView;
    }
}
