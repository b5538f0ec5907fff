/*
 * Runs the search screen: text from the search view starts a SearchTask, a progress view shows
 * while it runs, and onSearchResults puts the returned lists into a three-tab pager. searchPending
 * tells onSearchResults whether a reply should fill the pager, while searchTask points at the
 * latest request so that only its reply clears the flag. initViews has to run before any query or
 * result callback, since they use the views it looks up.
 */
package app.search;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.model.StoreDeal;
import app.model.Voucher;
import app.ui.OptionItem;
import app.ui.PagedList;
import app.util.CommonUtils;

import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

public class SearchTabsFragment extends Fragment implements MaterialSearchView.OnQueryTextListener, SearchCallback {

    TabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout searchContainer;
    SearchTask searchTask;
    LinearLayout progressContainer;
    ProgressBar progressBar;
    private boolean searchPending;
    private String lastQuery;

    public static SearchTabsFragment newInstance() {

        // Attaches an empty argument bundle; nothing in this class reads it.
        SearchTabsFragment fragment = new SearchTabsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_earch_controller, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        // An empty start lets the first text of three or more characters count as new and start a
        // search.
        lastQuery = "";
        searchContainer = (LinearLayout) v.findViewById(R.id.registration_search_layout_container);
        tabLayout = (TabLayout) v.findViewById(R.id.tablayout_registration);
        viewPager = (ViewPager) v.findViewById(R.id.pager_registration);
        progressContainer = (LinearLayout) v.findViewById(R.id.registration_progress_container);
        progressBar = (ProgressBar) v.findViewById(R.id.registration_search_progress_bar);
        String dealsTitle = CommonUtils.getStringWithAppName(getActivity(), R.string.deal_detail_screen_title);
        String firstTitle = CommonUtils.getStringWithAppName(getActivity(), R.string.search_tab_first_title);
        String categoryTitle = CommonUtils.getStringWithAppName(getActivity(), R.string.search_tab_category_txt);
        // Tabs are added in pager order, so the first tab labels store results, the second deals
        // and the third categories.
        tabLayout.addTab(tabLayout.newTab().setText(firstTitle));
        tabLayout.addTab(tabLayout.newTab().setText(dealsTitle));
        tabLayout.addTab(tabLayout.newTab().setText(categoryTitle));
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        // The results area and progress view stay hidden until a search starts or returns.
        if (searchContainer != null)
            searchContainer.setVisibility(View.GONE);
        if (progressContainer != null)
            progressContainer.setVisibility(View.GONE);

        searchPending = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onSearchResults(PagedList<Voucher> deals, PagedList<StoreDeal> stores, ArrayList<OptionItem> categories) {

        // A reply that arrives while nothing is pending only hides the progress view and leaves
        // the pager as it was.
        if (searchPending) {
            // Lists are the ones passed to this callback by the task that replied.
            SearchPagerAdapter adapter = new SearchPagerAdapter(getChildFragmentManager(), stores, deals, categories, false);
            viewPager.setAdapter(adapter);
            // Links pager and tabs both ways: swiping selects the matching tab, and selecting a
            // tab moves the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            if (progressContainer != null)
                progressContainer.setVisibility(View.GONE);
            if (searchContainer != null)
                searchContainer.setVisibility(View.VISIBLE);

        } else {
            if (progressContainer != null)
                progressContainer.setVisibility(View.GONE);

        }
        // Cleared only by the latest task's reply, whose lists searchTask holds as the same
        // objects it passes to this callback.
        if (searchTask != null && deals == searchTask.getDeals() && stores == searchTask.getStores() && categories == searchTask.getCategories())
            searchPending = false;

    }


    @Override
    public boolean onQueryTextChange(String s) {
        if (s != null) {
            // A search starts only for text of at least three characters that differs from the
            // last text, ignoring case. After "sho", typing "shoe" searches, while "SHO" or "sh"
            // does not and clears searchPending, so a reply still in flight then only hides the
            // progress view.
            if (!s.equalsIgnoreCase(lastQuery) && s.length() >= 3) {
                searchTask = new SearchTask(getActivity(), this, true);
                // Page 0 and count 1000 are passed for every search from this screen.
                searchTask.search(s, 0, 1000);
                if (progressContainer != null)
                    progressContainer.setVisibility(View.VISIBLE);
                searchPending = true;
            } else {
                searchPending = false;
            }
        }
        // Stored on every call, null included, so the next change compares against the text just
        // seen.
        lastQuery = s;
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit searches whatever text it gets, without the length and repeat checks used on text
        // change, and sets searchPending before the request is sent.
        searchPending = true;
        searchTask = new SearchTask(getActivity(), this, true);
        searchTask.search(query, 0, 1000);
        if (progressContainer != null)
            progressContainer.setVisibility(View.VISIBLE);
        return true;
    }



}
