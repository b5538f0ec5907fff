/*
 * Shows deal search results in a NestedListView and opens HomeDetailActivity for a tapped deal.
 * newInstance stores the list and compact flag, and onCreateView finds the list and empty-label
 * views and hands the stored list to showDeals. showDeals builds a ShopSearchAdapter and registers
 * this fragment as the click listener. onItemClick reads the tapped Voucher from the deals field,
 * so that field and the adapter's rows must come from the same list.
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
import app.model.Voucher;
import app.ui.PagedList;
import app.ui.adapters.ShopSearchAdapter;
import app.util.CommonUtils;

import com.velderen.general.NestedListView;
import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;
import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

public class DealResultsFragment extends Fragment implements AdapterView.OnItemClickListener {
    NestedListView listView;
    ShopSearchAdapter adapter;
    ArrayList<Voucher> deals;
    private TextView emptyView;

    /**
     * A PagedList is passed to setDeals, which takes an ArrayList, so PagedList has to stay an
     * ArrayList subtype for this to compile.
     */
    public static DealResultsFragment newInstance(PagedList<Voucher> deals, boolean compact) {
        DealResultsFragment fragment = new DealResultsFragment();
        fragment.setDeals(deals);
        fragment.setCompact(compact);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_deals, container, false);
        listView = (NestedListView) view.findViewById(R.id.lv_search_deals);
        emptyView = (TextView) view.findViewById(R.id.search_deals_no_item);
        // Called once the views are found, so the list can actually be shown; a null or empty
        // deals value gives the no-result message.
        showDeals(deals);
        return view;
    }

    public void setDeals(ArrayList<Voucher> objects) {
        this.deals = objects;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each extra is keyed by a plain string, so renaming a key here needs the same change
        // wherever that key is read. Several fields go under other names, such as label as UrlKey
        // and rating3 as rating.
        Intent intent = new Intent(getActivity(), HomeDetailActivity.class);
        // position indexes deals, the same list given to the adapter, so rows and items line up.
        intent.putExtra("ImageUrl", deals.get(position).imageUrl);
        intent.putExtra("Details", deals.get(position).details2);
        intent.putExtra("CashbackType", deals.get(position).cashbackType);
        intent.putExtra("Cashback", deals.get(position).cashBack);
        intent.putExtra("StoreId", deals.get(position).referenceId);
        intent.putExtra("StoreUserLink", deals.get(position).storeLink);
        intent.putExtra("Name", deals.get(position).name);
        intent.putExtra("Title", deals.get(position).voucherTitle);
        intent.putExtra("Code", deals.get(position).code2);
        intent.putExtra("UrlKey", deals.get(position).label);
        intent.putExtra("rating", deals.get(position).rating3);
        intent.putExtra("isSocial", deals.get(position).isSocial);
        intent.putExtra("voucherType", deals.get(position).voucherType);
        intent.putExtra("VoucherId", deals.get(position).voucherId);
        intent.putExtra("DateExpire", deals.get(position).expiryDate2);
        intent.putExtra("discountType", deals.get(position).discountType);
        startActivity(intent);
        ActivityTransitions.applyTransition(getActivity());

    }


    /**
     * Stores the list before building the adapter so that deals and the adapter rows match; the
     * adapter also gets deals.size() as its item count.
     */
    public void showDeals(ArrayList<Voucher> objects) {
        this.deals = objects;
        if(deals == null || deals.size() == 0){
            showEmpty();
        }
        else{
            adapter = new ShopSearchAdapter(getActivity(), deals, deals.size());
            if (listView != null) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
                // Clears the divider drawable as well as its height, so no line shows between
                // rows.
                listView.setDivider(null);
                listView.setDividerHeight(0);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            }
        }
    }

    /**
     * Guarded on emptyView alone because listView is found from the same layout; it hides the list
     * and shows NO_RESULT_LABEL_STRING through getStringWithAppName.
     */
    private void showEmpty(){
        if (emptyView != null) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        }
    }

    public void setCompact(boolean compact) {
    }


}
