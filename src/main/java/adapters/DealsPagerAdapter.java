package adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velderen.right_menu.daily_deals.fragments.DailyDealsListFragment;

import java.util.ArrayList;

/**
 * The daily deals' two pages, in the order of the tabs: deals by city, deals by holiday category.
 */
public class DealsPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> pages = new ArrayList<>();

    public DealsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        pages.add(DailyDealsListFragment.newInstance(DailyDealsListFragment.CITIES));
        pages.add(DailyDealsListFragment.newInstance(DailyDealsListFragment.HOLIDAYS));
    }

    /** Drops every page; notifyDataSetChanged then empties the pager. */
    public void clearPages() {
        pages.clear();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return pages.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
