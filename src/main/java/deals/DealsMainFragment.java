/*
 * Builds the deals screen as a tab bar over a ViewPager whose pages come from DealsPagerAdapter2.
 * Tab titles come from the deal_tab_items string array, and a tab's position is used directly as
 * the page index, so the array order must follow the adapter's page order. Swiping and tapping
 * keep the tab and the page in step.
 */
package deals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapters.DealsPagerAdapter2;

import com.google.android.material.tabs.TabLayout;
import com.orangebuddies.iPay.NL.R;

public class DealsMainFragment extends Fragment {

    private DealsPagerAdapter2 pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deals_main, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_fragment_deals_main);

        String[] tabItems = getResources().getStringArray(R.array.deal_tab_items);

        for (int i = 0; i < tabItems.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabItems[i]));
        }
        // Fill gravity spreads the tabs across the full width of the bar.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager_fragment_deals_main);
        // Uses the child manager, so the pages belong to this fragment.
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new DealsPagerAdapter2(fm);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps up to five pages on each side of the current one alive, so pages are not recreated
        // while switching tabs.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager; the page change listener above moves the
                // indicator when swiping.
                viewPager.setCurrentItem(tab.getPosition());
            }

        });
        return rootView;
    }
}
