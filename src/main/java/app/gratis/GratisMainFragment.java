/*
 * Builds a tabbed screen of gratis categories loaded through ShopServices. Once the categories
 * arrive, loadTabs adds one fixed title tab plus one tab per category and sets up a
 * CategoryPagerAdapter over the categories. Tabs and pager are linked both ways: swiping the pager
 * moves the tab indicator, and tapping a tab moves the pager.
 */
package app.gratis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.api.ShopServices;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.util.CommonUtils;

import com.google.android.material.tabs.TabLayout;
import com.orangebuddies.iPay.NL.R;

import app.model.Banner;

import pager.CategoryPagerAdapter;

import java.util.ArrayList;

public class GratisMainFragment extends Fragment
        implements TabLayout.OnTabSelectedListener {

    private String[] tabTitles;
    private ArrayList<Banner> categories;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Context context;
    private CategoryPagerAdapter pagerAdapter;

    /**
     * Must run before loadCategories, which builds ShopServices from context.
     */
    private void initUserSession() {
        context = getActivity();
        AppDatabase.getInstance(context.getApplicationContext());
    }

    private void setupPager() {
        if (categories != null && categories.size() > 0) {
            pagerAdapter = new CategoryPagerAdapter(categories, getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Keeps every category page alive offscreen, so switching tabs does not rebuild them.
            viewPager.setOffscreenPageLimit(categories.size());
        }
    }

    private void loadTabs() {
        try {
            // One extra slot for the fixed first title: 3 categories give 4 tabs, with index 0 the
            // title and 1 to 3 the category titles.
            int len = categories.size() + 1;

            tabTitles = new String[len];
            tabTitles[0] = CommonUtils.getStringWithAppName(getActivity(), R.string.GRATIS_SCREEN_TITLE);

            for (int i = 0; i < categories.size(); i++) {
                tabTitles[i + 1] = categories.get(i).getTitle();
            }

            for (String tabTitle : tabTitles) {
                tabLayout.addTab(tabLayout.newTab()
                        .setText(tabTitle));
            }
            setupTabListener();
            setupPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabListener() {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);
    }


    private void bindViews(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.gratis_main_pager);
        tabLayout = (TabLayout) v.findViewById(R.id.tablayout_fragment_gratis_main);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab taps move the pager to the same index as the tapped tab.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gratis_main, container, false);
        bindViews(v);
        initUserSession();
        loadCategories();
        return v;
    }

    public void loadCategories() {
        new ShopServices(context).loadGratisCategories(new ResultListener() {
            @Override
            public void onResult(Object result) {
                categories = (ArrayList<Banner>) result;
                loadTabs();
            }
        });
    }
}
