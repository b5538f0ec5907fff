/*
 * Builds a tabbed payout screen whose first page always shows bank payouts. It adds a gifts page
 * and an annual page when their Feature flags read true. Tabs and page fragments are appended in
 * the same order, so a tab's position is also its page index, and the pager and the tab bar are
 * linked in both directions. The tab bar is hidden when only the bank page exists.
 */
package app.cashout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapters.PayoutPagerAdapter;
import app.config.Feature;
import app.util.CommonUtils;
import app.util.ContentTypes;

import com.google.android.material.tabs.TabLayout;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

public class PayoutStatusFragment2 extends Fragment {

    /**
     * Holds the page fragments in tab order. setupTabs fills it and it is then passed to the pager
     * adapter.
     */
    ArrayList<Fragment> fragments;
    PayoutPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;

    private void setupTabs() {
        // Counts the tabs added beyond the bank tab. With both flags on it reaches 2 and the
        // screen has three tabs.
        int additionalTabNo = 0;
        tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.BANK_SEGMENT_LABEL_STRING)));
        // Adding each fragment right after its tab keeps tab positions and page indices aligned.
        fragments.add(PayoutStatusDetailFragment.newInstance("bank"));
        if (CommonUtils.getStaticBooleanFieldOrTrue(Feature.class, ContentTypes.gifts)) {
            tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.CADEAUS_SEGMENT_LABEL_STRING)));
            fragments.add(PayoutStatusDetailFragment.newInstance("cadeaus"));
            additionalTabNo++;
        }
        // The annual tab is added when this flag reads true, as with the gifts tab.
        if (CommonUtils.getStaticBooleanFieldOrTrue(Feature.class, ContentTypes.annual)) {
            tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.ANNUAL_SEGMENT_LABEL_STRING)));
            fragments.add(PayoutStatusFragment.newInstance());
            additionalTabNo++;
        }

        if (additionalTabNo == 0) {// only the bank tab is present, so the tab bar is not needed
            tabLayout.setVisibility(View.GONE);
        }
    }
    private void initFragments() {
        fragments = new ArrayList<>();
    }

    private void bindViews(View view) {
        LinearLayout progressLayout = view.findViewById(R.id.fragment_payout_status_progress_container);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_fragment_payout_status);
        viewPager = (ViewPager) view.findViewById(R.id.pager_fragment_payout_status);
    }

    private void setupPager() {
        // setupTabs must run before the adapter is built, because the adapter receives the filled
        // fragments list.
        setupTabs();
        // Uses the child fragment manager, so the pages are owned by this fragment.
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new PayoutPagerAdapter(fm, fragments);
        viewPager.setAdapter(pagerAdapter);

        // Page swipes move the tab indicator, and the tab listener below does the reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // There are at most three pages, so this limit keeps every page alive once created instead
        // of recreating it when it is swiped away.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is the page index because tabs and fragments were added in
                // step.
                viewPager.setCurrentItem(tab.getPosition());
            }

        });
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payout_status, container, false);
        bindViews(rootView);
        // initFragments creates the list before setupPager fills it.
        initFragments();
        setupPager();
        return rootView;
    }
}
