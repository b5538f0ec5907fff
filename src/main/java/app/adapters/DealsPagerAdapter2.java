package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import deals.DealsListFragment;

/**
 * The pages of the deal tabs: one DealsListFragment per tab of R.array.deal_tab_items, each
 * listing the deals of its server tab.
 */
public class DealsPagerAdapter2 extends FragmentPagerAdapter {

    /** The server's deal tab of each page, in the order of the tab titles. */
    private static final String[] DEAL_TABS = {"tip", "new", "latest", "special", "kortingscodes"};

    public DealsPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return DEAL_TABS.length;
    }

    @Override
    public Fragment getItem(int position) {
        return DealsListFragment.newInstance(DEAL_TABS[position]);
    }
}
