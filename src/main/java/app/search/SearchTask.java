/*
 * Runs one shop search and turns the JSON reply into store, deal and category lists. search
 * creates fresh lists and starts the request through ShopServices with this object as listener;
 * onResult fills those lists, records the status on the store list and hands all three to the
 * SearchCallback. The getters return the same list objects, which SearchTabsFragment compares by
 * identity to spot the latest task's reply, so search must run before onResult.
 */
package app.search;

import android.content.Context;

import app.api.ShopServices;
import app.callback.ResultListener;
import app.model.StoreDeal;
import app.model.Voucher;
import app.ui.OptionItem;
import app.ui.PagedList;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTask implements ResultListener {

    Context context;
    SearchCallback callback;
    PagedList<StoreDeal> stores;
    PagedList<Voucher> deals;
    ArrayList<OptionItem> categories;

    public SearchTask(Context context, SearchCallback callback, boolean showLoader) {
        this.context = context;

        this.callback = callback;
    }

    @Override
    public void onResult(Object response) {

        try {
            // The response is read as a JSON string. A JSONException from parsing or from a
            // missing key ends the work early, and the catch still reports whatever the lists hold
            // by then.
            JSONObject obj = new JSONObject((String) response);
            String requestStatus = CommonUtils.getJsonString(obj, "status");

            if (requestStatus.equalsIgnoreCase("Success")) {
                // Each object in data holds its own stores, deals and categories arrays, and the
                // three passes walk data in turn. With two objects, the stores of both come first,
                // then the deals of both, then the categories.
                JSONArray data = obj.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject searchEntries = data.getJSONObject(i);
                    JSONArray entries = searchEntries.getJSONArray("stores");
                    for (int j = 0; j < entries.length(); j++) {
                        JSONObject entry = entries.getJSONObject(j);
                        stores.add(StoreDeal.fromJson(entry));

                    }
                }

                for (int i = 0; i < data.length(); i++) {
                    JSONObject searchEntries = data.getJSONObject(i);
                    JSONArray entries = searchEntries.getJSONArray("deals");
                    for (int j = 0; j < entries.length(); j++) {
                        JSONObject entry = entries.getJSONObject(j);
                        deals.add(Voucher.fromJson(entry));

                    }
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONObject searchEntries = data.getJSONObject(i);
                    JSONArray entries = searchEntries.getJSONArray("categories");
                    for (int j = 0; j < entries.length(); j++) {
                        JSONObject entry = entries.getJSONObject(j);
                        int categoryId = CommonUtils.parseJsonInt(entry, "categoryId");
                        String name = CommonUtils.getJsonString(entry, "name");
                        OptionItem o = new OptionItem(name, categoryId);
                        categories.add(o);
                    }
                }
                // The status goes only on the store list, the one that search also returns.
                stores.pagination = ResultStatus.SUCCESS;
            } else if (requestStatus.equalsIgnoreCase("Failure")) {
                stores.pagination = ResultStatus.FAILURE;
            } else {
                stores.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            }
            // Reached for Success, Failure and any other status alike, so the caller hears back
            // even when nothing was found.
            callback.onSearchResults(deals, stores, categories);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onSearchResults(deals, stores, categories);
        }
    }

    public ArrayList<OptionItem> getCategories() {
        return categories;
    }

    public PagedList<Voucher> getDeals() {
        return deals;
    }

    /**
     * Replaces all three lists before sending, so the reply fills empty lists and the getters
     * identify this request. If starting the request throws, the store list is marked
     * SOME_THING_WENT_WRONG and no callback comes from here.
     */
    public PagedList<StoreDeal> search(String key, int page, int count) {
        stores = new PagedList<>();
        deals = new PagedList<>();
        categories = new ArrayList<>();
        try {
            new ShopServices(context).searchShops(this, key, page, count);
        } catch (Exception e) {
            stores.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e);
        }
        return stores;
    }


    public PagedList<StoreDeal> getStores() {
        return stores;
    }
}
