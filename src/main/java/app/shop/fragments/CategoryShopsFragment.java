/*
 * Shows shop categories as a two-level list, with top-level categories as header rows and their
 * subcategories as tappable rows beneath them. onCreateView binds views, creates the ShopServices
 * loader and, when online, calls loadCategories. Its callback fills categories, turns them into
 * items through prepareItems and buildItems, and attaches a ShopCategoryAdapter built over items.
 * Tapping a subcategory row opens ShopCategoryDetails with that row's id and name. onItemClick
 * indexes the same items list by position, so items must not change without the adapter being
 * rebuilt.
 */
package app.shop.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.OptionItem;
import app.ui.PagedList;

import com.velderen.customComponents.PinnedSectionListView;
import com.velderen.right_menu.Shops.activities.ShopCategoryDetails;
import com.orangebuddies.iPay.NL.R;

import app.model.Offer;
import app.database.AppDatabase;
import app.util.CommonUtils;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.api.ShopServices;
import app.adapters.ShopCategoryAdapter;
import app.util.ActivityTransitions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoryShopsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private PinnedSectionListView listView;
    private TextView emptyView;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private Context context;
    private ShopServices loader;
    private PagedList<Offer> categories = new PagedList<>();
    private ArrayList<OptionItem> items;
    private ShopCategoryAdapter adapter;

    public static Fragment newInstance(String title) {
        Fragment fragType = new CategoryShopsFragment();
        return fragType;
    }

    /**
     * context must already be set, because the progress bar tint is resolved from it; onCreateView
     * assigns it before calling this.
     */
    private void bindViews(View root) {
        listView = (PinnedSectionListView) root.findViewById(R.id.fragment_shop_category_pull_refresh);
        emptyView = (TextView) root.findViewById(R.id.fragment_shop_category_empty_text_view);
        progressContainer = (LinearLayout) root.findViewById(R.id.container_shop_list_progress);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_shop_list);

        progressBar.getIndeterminateDrawable().setColorFilter(CommonUtils.getContextColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Creates the loader that loadCategories calls, so this has to run before any load starts.
     */
    private void setupViews() {
        AppDatabase.getInstance(this.getActivity().getApplicationContext());
        loader = new ShopServices(context);
        listView.setEmptyView(emptyView);
    }

    protected void loadCategories() {
        progressContainer.setVisibility(View.VISIBLE);
        // A null result and an empty result both leave the list empty and show the no-categories
        // text. The progress container is hidden on every path through the callback.
        loader.loadShopCategories(new ResultListener() {
            @Override
            public void onResult(Object result) {
                categories = (PagedList<Offer>) result;
                if (categories == null) {
                    emptyView.setText(CommonUtils.getStringWithAppName(context, R.string.NO_CATEGORIES_AVAILABLE_LABEL_STRING));
                } else if (categories.size() == 0) {
                    emptyView.setText(CommonUtils.getStringWithAppName(context, R.string.NO_CATEGORIES_AVAILABLE_LABEL_STRING));
                } else {
                    emptyView.setText("");
                    prepareItems();
                    // The callback can arrive after the fragment has left its activity. In that
                    // case no adapter is attached and an error dialog is shown instead.
                    if (context != null && isAdded()) {
                        adapter = new ShopCategoryAdapter(context, items);
                        listView.setAdapter(adapter);
                    } else {
                        CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Categories whose parentId is 0 become header rows with type 1. They are sorted by the string
     * each OptionItem's toString returns.
     */
    public void prepareItems() {
        items = new ArrayList<>();

        ArrayList<OptionItem> firstLevel = new ArrayList<>();
        ArrayList<OptionItem> secondLevel = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {
            Offer category = categories.get(i);
            if (category.parentId == 0) {
                firstLevel.add(new OptionItem(1, category.name, category.imageUrl, category.referenceId));
            }
        }

        if (firstLevel.size() > 0) {
            Collections.sort(firstLevel, new Comparator<OptionItem>() {
                public int compare(OptionItem block1, OptionItem block2) {
                    return block1.toString().compareTo(block2.toString());
                }
            });
        }

        // Sorting categories by name here sets the order of the child rows that buildItems adds
        // under each header.
        if (categories.size() > 0) {
            Collections.sort(categories, new Comparator<Offer>() {
                public int compare(Offer block1, Offer block2) {
                    return block1.name.compareTo(block2.name);
                }
            });
        }

        buildItems(firstLevel, secondLevel);
    }

    /**
     * For each header, appends a type 1 row and then every category whose parentId equals that
     * header's value, in name order. For example, a header with value 7 is followed by every
     * category whose parentId is 7, such as "Books" before "Games". A category whose parentId
     * matches no header's value gets no row.
     */
    private void buildItems(ArrayList<OptionItem> parents, ArrayList<OptionItem> children) {
        for (int i = 0; i < parents.size(); i++) {
            OptionItem parent = parents.get(i);
            items.add(new OptionItem(1, parent.toString(), parent.subtitle,parent.value));
            for (int j = 0; j < categories.size(); j++) {
                if (categories.get(j).parentId == parent.value) {
                    items.add(new OptionItem(0, categories.get(j).name, categories.get(j).referenceId));
                }
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.sort_button_shop);
        item.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_shops, container, false);
        setHasOptionsMenu(true);
        // Set first because bindViews and setupViews both read it.
        context = getActivity();

        bindViews(rootView);
        setupViews();
        listView.setOnItemClickListener(this);
        // When offline no request is made, so the list stays empty and only the dialog appears.
        if (NetworkUtil.isConnected2(context)) {
            loadCategories();
        } else {
            CommonUtils.showMessageDialog(context, CommonUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        }
        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OptionItem item = items.get(position);
        if (item.id != 1) {
            int cat_id = item.value;
            String cat_name = item.title;

            Intent intent = new Intent(context, ShopCategoryDetails.class);
            intent.putExtra("CATEGORY_ID", cat_id);
            intent.putExtra("CATEGORY_NAME", cat_name);
            startActivity(intent);
            ActivityTransitions.applyTransition(getActivity());
        }
    }
}
