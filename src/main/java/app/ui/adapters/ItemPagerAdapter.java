/*
 * Pages through a PagedList of StoreDeal, creating a new DealDetailFragment for each page from the
 * deal at that position; the page count follows items.size().
 */
package app.ui.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.deal.StoreDeal;
import fragments.DealDetailFragment;
import app.ui.PagedList;

public class ItemPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    /**
     * The empty list is replaced by the constructor's argument.
     */
    PagedList<StoreDeal> items = new PagedList<>();

    public ItemPagerAdapter(androidx.fragment.app.FragmentManager fm, PagedList<StoreDeal> items, Context context) {
        super(fm);
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {


        return DealDetailFragment.newInstance(items.get(position));
    }

}
