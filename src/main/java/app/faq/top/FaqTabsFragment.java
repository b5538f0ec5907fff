/*
 * Hosts two pages in a ViewPager with matching tabs: top FAQs first, then FAQ categories. Both
 * page fragments receive the title argument this fragment was given. Tabs and fragments are added
 * in the same order, so a tab's position is its page index; the pager selects the tab on swipe and
 * the tab listener moves the pager on tap.
 */
package app.faq.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orangebuddies.iPay.NL.R;

import app.adapters.PayoutPagerAdapter;
import app.util.CommonUtils;

import java.util.ArrayList;

public class FaqTabsFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    ArrayList<Fragment> fragments;
    PayoutPagerAdapter pagerAdapter;
    String title;


    private void addTabs(){
        Bundle categoriesArgs = new Bundle();
        // One Bundle, holding only the title, is given to both child fragments.
        categoriesArgs.putString("title", title);
        Fragment topFaqs = new TopFaqsFragment();
        tabLayout.addTab(tabLayout.newTab().setText(CommonUtils.getStringWithAppName(getActivity(), R.string.TOP_10_FAQS_SEGMENT_LABEL_STRING)));
        topFaqs.setArguments(categoriesArgs);
        fragments.add(topFaqs);

        Fragment categoriesList = new FaqCategoriesFragment();
        tabLayout.addTab(tabLayout.newTab().setText(CommonUtils.getStringWithAppName(getActivity(), R.string.FAQ_CATEGORY_SEGMENT_LABEL_STRING)));
        categoriesList.setArguments(categoriesArgs);
        fragments.add(categoriesList);
    }

    private void bindViews(View view){
        tabLayout = view.findViewById(R.id.tablayout_fragment_faq);
        viewPager = view.findViewById(R.id.pager_fragment_faq);
        // The list is created here, so bindViews must run before addTabs fills it.
        fragments = new ArrayList<>();
    }

    private void setupPager(){
        pagerAdapter = new PayoutPagerAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of 2 covers both pages, so neither is torn down while the other is shown.
        viewPager.setOffscreenPageLimit(2);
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
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        bindViews(rootView);

        // Arguments must be set before the view is created; title is null if the key is missing.
        title = getArguments().getString("title");

        addTabs();

        setupPager();

        return rootView;
    }
}
