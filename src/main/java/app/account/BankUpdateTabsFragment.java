/*
 * Hosts the account update screens as tabs over a ViewPager. The bank account tab is always added,
 * and a Mastercard tab is added only when its Feature flag lookup returns true. With a single
 * page, the tab bar is hidden. Swipes in the pager move the selected tab through
 * TabLayoutOnPageChangeListener, and tab taps move the pager through onTabSelected.
 */
package app.account;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orangebuddies.iPay.NL.R;

import app.adapters.PayoutPagerAdapter;
import app.config.Feature;
import app.util.CommonUtils;
import app.util.ContentTypes;

import java.util.ArrayList;

public class BankUpdateTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    PayoutPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Page list handed to the adapter; its order must match the order tabs are added, because tab
     * positions are used as pager indexes.
     */
    ArrayList<Fragment> fragments;

    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_update_bank_detail, container, false);
        // bindViews creates the fragments list, so it must run before addTabs fills it, and
        // addTabs must finish before setupPager passes the list to the adapter.
        bindViews(v);
        addTabs();
        setupPager();
        return v;
    }

    private void addTabs() {
        BankAccountUpdateFragment fragment1 = new BankAccountUpdateFragment();
        tabLayout.addTab(tabLayout.newTab().setText(R.string.BANK_ACCOUNT_UPDATE_SCREEN_TITLE));
        fragments.add(fragment1);

        boolean mCardAdded = false;

        if (CommonUtils.getStaticBooleanFieldOrTrue(Feature.class, ContentTypes.mastercard)) {
            MasterCardUpdateFragment fragment2 = new MasterCardUpdateFragment();
            tabLayout.addTab(tabLayout.newTab().setText(R.string.mastercard));
            fragments.add(fragment2);
            mCardAdded  =true;
        }

        // With only the bank page present, the tab bar would offer one choice, so it is hidden and
        // the pager shows that page alone.
        if (!mCardAdded)
            tabLayout.setVisibility(View.GONE);
    }

    private void bindViews(View v) {
        tabLayout = v.findViewById(R.id.tablayout_fragment_update_bank_detail);
        viewPager = v.findViewById(R.id.pager_fragment_update_bank_detail);

        LinearLayout progressContainer = v.findViewById(R.id.fragment_update_bank_detail_progress_container);

        fragments = new ArrayList<>();

        progressBar = v.findViewById(R.id.fragment_update_bank_detail_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat
                .getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void setupPager() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new PayoutPagerAdapter(fm, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // There are at most two pages, so a limit of 2 keeps both page fragments alive; the card
        // tab does not reload its details each time the user swipes back.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position maps directly to pager index, which holds because tabs and fragments are
        // added in the same order.
        viewPager.setCurrentItem(tab.getPosition());
    }
}
