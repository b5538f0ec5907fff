/*
 * Hosts three help pages in a ViewPager with matching tabs: contact, missed check-in and help
 * tickets. Tabs and fragments are added in the same order, so a tab's position equals its page
 * index, and the pager and tab layout follow each other in both directions. The pager opens on the
 * help tickets page.
 */
package app.faq.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orangebuddies.iPay.NL.R;

import app.adapters.PayoutPagerAdapter;
import app.util.CommonUtils;

import java.util.ArrayList;

public class HelpTabsFragment extends Fragment {

    TabLayout tabLayout;
    private ViewPager viewPager;
    PayoutPagerAdapter pagerAdapter;
    /**
     * Page fragments in tab order; created in bindViews and filled by addTabs before setupPager
     * builds the adapter from them.
     */
    ArrayList<Fragment> fragments;


    ArrayList<Object> sortedCategories = new ArrayList<>();
    ArrayList<Object> sortedQuestions = new ArrayList<>();

    private void addTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(CommonUtils.getStringWithAppName(getActivity(), R.string.CONTACT_SEGMENTE_LABEL_STRING)));
        fragments.add(ContactFragment.newInstance());

        tabLayout.addTab(tabLayout.newTab().setText(CommonUtils.getStringWithAppName(getActivity(), R.string.GEMISTE_AANK_SEGMENTE_LABEL_STRING)));
        fragments.add(MissedCheckInFragment.newInstance());

        // Third tab, index 2, the page setupPager opens on.
        HelpTicketListFragment ticketListFragment = new HelpTicketListFragment();
        tabLayout.addTab(tabLayout.newTab().setText(CommonUtils.getStringWithAppName(getActivity(), R.string.HELP_TICKETS_SEGMENTE_LABEL_STRING)));
        fragments.add(ticketListFragment);
    }

    private void bindViews(View view) {
        tabLayout = view.findViewById(R.id.tablayout_fragment_help);
        viewPager = view.findViewById(R.id.pager_fragment_help);

        LinearLayout progressContainer = view.findViewById(R.id.fragment_help_progress_container);


        fragments = new ArrayList<>();
    }

    private void setupPager() {
        pagerAdapter = new PayoutPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of 3 keeps all three pages alive, so switching tabs does not destroy them.
        viewPager.setOffscreenPageLimit(3);
        // Opens on index 2, the help tickets page.
        viewPager.setCurrentItem(2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        bindViews(rootView);
        addTabs();
        setupPager();
        return rootView;
    }
}
