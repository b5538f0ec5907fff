/*
 * Shows store search results in a NestedListView and opens ShopDetailActivity for a tapped store.
 * newInstance stores the list, and onCreateView finds the list and empty-label views and passes
 * the stored list to showStores. showStores builds a ShopRatingAdapter and registers this fragment
 * as the click listener, or shows a no-result message for a null or empty list. onItemClick reads
 * the tapped StoreDeal from the stores field.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.ActivityTransitions;
import app.model.StoreDeal;
import app.ui.adapters.ShopRatingAdapter;
import app.util.CommonUtils;

import com.velderen.general.NestedListView;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

public class StoreResultsFragment extends Fragment implements AdapterView.OnItemClickListener {
    NestedListView listView;
    ShopRatingAdapter adapter;
    private TextView emptyView;

    ArrayList<StoreDeal> stores;


    public void setStores(ArrayList<StoreDeal> objects) {
        this.stores = objects;
    }

    /**
     * Only keeps the list; it is shown once onCreateView has found the views.
     */
    public static StoreResultsFragment newInstance(ArrayList<StoreDeal> stores, boolean compact) {
        StoreResultsFragment fragment = new StoreResultsFragment();
        fragment.setStores(stores);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_stores, container, false);
        listView = (NestedListView) view.findViewById(R.id.lv_search_stores);
        emptyView = (TextView) view.findViewById(R.id.search_stores_no_item);
        showStores(stores);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Extras are keyed by plain strings, so renaming one here needs the same change wherever
        // it is read; rating4 goes under the key rating.
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        // position indexes stores, the same list given to the adapter.
        intent.putExtra("Cashback", stores.get(position).cashBack);
        intent.putExtra("ImageUrl", stores.get(position).imageUrl);
        intent.putExtra("Name", stores.get(position).name);
        intent.putExtra("rating", stores.get(position).rating4);
        intent.putExtra("shortDesc", stores.get(position).shortDescription);
        intent.putExtra("StoreId", stores.get(position).referenceId);
        intent.putExtra("StoreUserLink", stores.get(position).storeLink);
        intent.putExtra("CashbackType", stores.get(position).cashbackType);
        startActivity(intent);
        ActivityTransitions.applyTransition(getActivity());
        // Dismisses the keyboard once the detail screen has been started.
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * Stores the list first so that onItemClick indexes the same list the adapter shows. The
     * adapter also gets the list's size as its item count, and nothing is bound until listView
     * exists.
     */
    public void showStores(ArrayList<StoreDeal> objects) {
        this.stores = objects;
        if (objects == null || objects.size() == 0) {
            showEmpty();
        } else {
            adapter = new ShopRatingAdapter(getActivity(), objects, objects.size());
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
     * Checks emptyView alone because listView comes from the same layout; it hides the list and
     * shows NO_RESULT_LABEL_STRING through getStringWithAppName.
     */
    private void showEmpty(){
        if (emptyView != null) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        }
    }

}
