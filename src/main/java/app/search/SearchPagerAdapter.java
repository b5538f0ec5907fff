/*
 * Supplies the three search result tabs to a ViewPager: position 0 gives store results, 1 deal
 * results and 2 category results, the same order in which SearchTabsFragment adds its tabs. Each
 * fragment is built from the constructor's lists on first request and cached in a field, so later
 * getItem calls for that position return the same instance.
 */
package app.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.StoreDeal;
import app.model.Voucher;
import app.ui.OptionItem;
import app.ui.PagedList;

import java.util.ArrayList;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {
    PagedList<StoreDeal> storeList;
    PagedList<Voucher> dealList;
    ArrayList<OptionItem> categoryList;
    boolean expanded;
    StoreResultsFragment storesFragment;
    DealResultsFragment dealsFragment;
    CategoryResultsFragment categoriesFragment;

    public SearchPagerAdapter(FragmentManager fm, PagedList<StoreDeal> stores, PagedList<Voucher> deals, ArrayList<OptionItem> categories, boolean expanded) {
        super(fm);
        this.storeList = stores;
        this.dealList = deals;
        this.categoryList = categories;
        // Passed on to every result fragment's newInstance.
        this.expanded = expanded;

    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {

            case 0:

                if (storesFragment == null)
                    storesFragment = StoreResultsFragment.newInstance(storeList, expanded);
                return storesFragment;
            case 1:

                if (dealsFragment == null)
                    dealsFragment = DealResultsFragment.newInstance(dealList, expanded);
                return dealsFragment;

            case 2:

                if (categoriesFragment == null)
                    categoriesFragment = CategoryResultsFragment.newInstance(categoryList, expanded);
                return categoriesFragment;
            default:
                // Not reached while getCount returns 3, since the pager only asks for positions
                // below the count.
                return null;
        }

    }

    @Override
    public int getCount() {
        return 3;
    }
}
