package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import app.gratis.GratisListFragment;
import app.model.Banner;

/**
 * The free shops' pages, in the order of their tabs: all free shops (id 0), then one page per
 * category.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Banner> categories;

    public CategoryPagerAdapter(ArrayList<Banner> categories, FragmentManager fm) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        return GratisListFragment.newInstance(position == 0 ? 0 : categories.get(position - 1).itemId);
    }
}
