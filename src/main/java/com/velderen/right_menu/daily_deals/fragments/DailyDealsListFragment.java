/*
 * newInstance stores which list to show in the arguments, and onCreateView reads it back, sets up
 * the views and starts loading the choices. A tap on a choice loads its deals, and the result
 * swaps the choice list for the deal list. Whether the list is CITIES picks both pairs of
 * endpoints and the mode string given to the deal adapter. The choices field links the two steps:
 * the load callback fills it and the click handler reads it by row position.
 */
package com.velderen.right_menu.daily_deals.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orangebuddies.iPay.NL.R;
import com.velderen.general.ResultStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.adapters.CityListAdapter;
import app.adapters.DailyDealsAdapter;
import app.api.DealApi;
import app.callback.NetworkUtil;
import app.callback.ResultListener;
import app.model.IdValue;
import app.offers.StoreOffer;
import app.ui.PagedList;
import app.util.CommonUtils;

/**
 * One page of the daily deals: the cities (or the holiday categories) to pick from, then the deals
 * of the one picked. A city's deals open their detail; a holiday deal goes to the shop.
 */
public class DailyDealsListFragment extends Fragment {

    /**
     * Only CITIES is ever compared; any other value, HOLIDAYS included, takes the category
     * endpoints.
     */
    public static final String CITIES = "cities";
    public static final String HOLIDAYS = "holidays";

    private String list;
    private ListView choiceList;
    private RecyclerView dealList;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * The same list instance is given to the choice adapter, so the click handler's position
     * indexes into it.
     */
    private final ArrayList<IdValue> choices = new ArrayList<>();

    public static DailyDealsListFragment newInstance(String list) {
        DailyDealsListFragment fragment = new DailyDealsListFragment();
        Bundle args = new Bundle();
        args.putString("list", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_deals_list, container, false);
        // The arguments must exist, so the fragment has to be made through newInstance; otherwise
        // this call throws.
        list = getArguments().getString("list");
        choiceList = view.findViewById(R.id.lv_daily_deals_choices);
        dealList = view.findViewById(R.id.rv_daily_deals);
        dealList.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = view.findViewById(R.id.txt_daily_deals_empty);
        emptyView.setText(CommonUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        progressBar = view.findViewById(R.id.progress_daily_deals);
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // This relies on the adapter showing the rows in the order of choices.
                loadDeals(choices.get(position));
            }
        });
        loadChoices();
        return view;
    }

    /**
     * On success it shows the progress bar, and each caller's result callback hides it again.
     * Without a connection it shows a message and the caller sends no request.
     */
    private boolean checkConnection() {
        if (NetworkUtil.isConnected2(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }
        CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        return false;
    }

    private void loadChoices() {
        if (!checkConnection()) {
            return;
        }
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(Object response) {
                // Clearing first means a second load replaces the choices rather than adding to
                // them.
                choices.clear();
                try {
                    // The response must be a JSON string with a "data" array of objects that carry
                    // "id" and "value". If parsing fails partway, the choices read so far stay and
                    // are shown; if none were read, the empty view appears.
                    JSONArray data = new JSONObject((String) response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        choices.add(new IdValue(data.getJSONObject(i).getInt("id"), data.getJSONObject(i).getString("value")));
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                progressBar.setVisibility(View.GONE);
                choiceList.setAdapter(new CityListAdapter(getActivity(), choices));
                emptyView.setVisibility(choices.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        if (CITIES.equals(list)) {
            // The list name is also passed to the fetch call, as well as choosing it.
            new DealApi(getActivity()).fetchCities(listener, list);
        } else {
            new DealApi(getActivity()).fetchHolidayCategories(listener, list);
        }
    }

    private void loadDeals(IdValue choice) {
        if (!checkConnection()) {
            return;
        }
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(Object result) {
                // The result is cast without a check and must be a PagedList of StoreOffer.
                PagedList<StoreOffer> deals = (PagedList<StoreOffer>) result;
                progressBar.setVisibility(View.GONE);
                // The pagination field carries the call's ResultStatus. Any value other than
                // SUCCESS shows an error and leaves the choice list on screen.
                if (deals.pagination != ResultStatus.SUCCESS) {
                    CommonUtils.showMessageDialog(getActivity(), CommonUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    return;
                }
                // Nothing in this fragment shows the choice list again once deals are shown.
                choiceList.setVisibility(View.GONE);
                dealList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(deals.isEmpty() ? View.VISIBLE : View.GONE);
                // The adapter gets the deals, their count and a mode string: "city_deals" for
                // cities and "category_list" otherwise.
                dealList.setAdapter(new DailyDealsAdapter(getActivity(), deals, deals.size(),
                        CITIES.equals(list) ? "city_deals" : "category_list"));
            }
        };
        if (CITIES.equals(list)) {
            // Only the picked choice's id goes to the server; its value is used just for display.
            new DealApi(getActivity()).fetchGeneralDeals(listener, choice.id);
        } else {
            new DealApi(getActivity()).fetchDealsByCategory(listener, choice.id);
        }
    }
}
