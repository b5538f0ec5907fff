/*
 * Shows category search results as a list and opens a category screen when a row is tapped.
 * newInstance only stores the list, and onCreateView inflates the layout, finds the list and
 * empty-label views, and passes the stored list to showCategories. showCategories either shows a
 * no-result message or binds a CategoryListAdapter and registers this fragment as the click
 * listener. onItemClick then reads the tapped item back from that adapter's items.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.ActivityTransitions;
import app.ui.OptionItem;
import app.ui.adapters.CategoryListAdapter;
import app.util.CommonUtils;

import com.velderen.right_menu.Shops.activities.ShopCategoryDetails;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

public class CategoryResultsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ArrayList<OptionItem> categories;
    private CategoryListAdapter adapter;
    private ListView listView;
    private TextView emptyView;

    public static CategoryResultsFragment newInstance(ArrayList<OptionItem> categories, boolean expanded) {
        CategoryResultsFragment fragment = new CategoryResultsFragment();
        fragment.setCategories(categories);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_category, container, false);
        listView = (ListView) view.findViewById(R.id.lv_search_shop_category);
        emptyView = (TextView) view.findViewById(R.id.search_category_no_item);
        // Runs after both views are found; if showCategories were called before this, it would
        // only replace the list and adapter without showing anything.
        showCategories(categories);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // position is the tapped row position, used as an index into adapter.items.
        int id = adapter.items.get(position).id;
        OptionItem item = adapter.items.get(position);
        // an item with id 1 does not open a category screen
        if (id != 1) {
            Intent intent = new Intent(getActivity(), ShopCategoryDetails.class);
            // The category id sent on is the item's value field; its id field only decides whether
            // to navigate.
            intent.putExtra("CATEGORY_ID", adapter.items.get(position).value);
            intent.putExtra("CATEGORY_NAME", adapter.items.get(position).title);
            startActivity(intent);
            ActivityTransitions.applyTransition(getActivity());
        }


    }

    public void setCategories(ArrayList<OptionItem> objects) {
        this.categories = objects;
    }

    /**
     * Can be called again with a new list: null or empty switches to the no-result message, and
     * anything else rebuilds the adapter and shows the list, provided the views exist.
     */
    public void showCategories(ArrayList<OptionItem> objects) {
        this.categories = objects;
        if(objects == null || objects.size() == 0){
            showEmpty();
        }
        else{
            // Without an attached activity no new adapter is made, and the previous one, if any,
            // is set on the list.
            if (getActivity() != null) {
                adapter = new CategoryListAdapter(getActivity(), this.categories);
            }
            if (listView != null) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
                listView.setDividerHeight(0);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            }
        }
    }

    /**
     * Checks only emptyView, since listView comes from the same inflated layout; the message text
     * is NO_RESULT_LABEL_STRING passed through getStringWithAppName.
     */
    private void showEmpty(){
        if (emptyView != null) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        }
    }


}
