package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments, in list order; the tab strips above these pagers add
 * their tabs in the same order. The code names it under app.adapters, app.adapter and payout:
 * this is the one class.
 */
public class PayoutPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public PayoutPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
