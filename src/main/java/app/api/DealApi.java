/*
 * Fetches deal, voucher, banner, store and city data from the ApiUrls endpoints and hands each
 * result to a ResultListener. Every method follows the same pattern: build a list of name/value
 * pairs holding the Key value and any method-specific parameters, create a GET RequestSender with
 * an empty second list, attach a ResponseCallback, then call send(). Most callbacks parse a JSON
 * object whose "status" decides between SUCCESS, FAILURE and SOME_THING_WENT_WRONG on a PagedList,
 * and they turn the "data" entries into model objects. Several of them also write successful lists
 * into the AppDatabase held in store. How a setup failure reaches the caller differs by method:
 * some listeners get a failed list, some get null, some get no call at all.
 */
package app.api;

import android.content.Context;

import app.callback.ApiUrls;
import app.callback.HttpMethod2;
import app.callback.RequestSender;
import app.callback.ResponseCallback;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.deals.DealTabs;
import app.model.Store3;
import app.model.Store;
import app.model.StringPair;
import app.offers.Banner;
import app.offers.StoreOffer;
import app.ui.PagedList;
import app.util.AppGlobals;
import app.util.AppState;
import app.util.CommonUtils;
import com.velderen.general.ResultStatus;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealApi {
    /**
     * Handed to every RequestSender this class builds.
     */
    public Context context;
    /**
     * Database handle taken from AppDatabase.getInstance in the constructor; the success paths of
     * several callbacks use it to cache the lists they parse.
     */
    AppDatabase store;

    public DealApi(Context context) {
        PagedList<Banner> banners = new PagedList<>();
        ArrayList<Banner> ret = new ArrayList<>();
        this.context = context;
        store = AppDatabase.getInstance(context);

        // Runs on every construction, so initUrls has already run on ApiUrls before any fetch
        // method reads its URL fields.
        ApiUrls.initUrls();
    }

    /**
     * Loads one page of offers, parsed with parseCoupon and then sorted. The offset and limit
     * travel as request name/value pairs, not in the URL.
     */
    public void fetchPage(final int offset, final int limit, final ResultListener listener) {
        final PagedList<StoreOffer> ads = new PagedList<>();

        try {
            ArrayList<BasicNameValuePair> header = new ArrayList<>();
            header.add(new BasicNameValuePair("Key", AppState.stagingKey));
            // String.valueOf(offset) and "" + limit give the same decimal text, e.g. offset 40 and
            // limit 20 are sent as "40" and "20".
            header.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            header.add(new BasicNameValuePair("limit", "" + limit));

            RequestSender sender = new RequestSender(context, HttpMethod2.GET, ApiUrls.actionsUrl, header, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    // A new list is built for each response, separate from the outer ads; the
                    // outer list is used only when setting up the request fails.
                    PagedList<StoreOffer> ads = new PagedList<>();

                    try {
                        JSONObject json = new JSONObject(response);
                        // getString throws when "status" is missing, and that exception ends in
                        // the catch below as SOME_THING_WENT_WRONG.
                        String status = json.getString("status");

                        // The match ignores case, so "SUCCESS" and "success" count as well; any
                        // status other than success or failure falls to SOME_THING_WENT_WRONG.
                        if (status.equalsIgnoreCase("Success")) {

                            JSONArray data = json.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                ads.add(StoreOffer.parseCoupon(data.getJSONObject(i)));
                            }
                            // The sort result replaces the reference, so pagination is set after
                            // it to keep the status on the list that is actually delivered.
                            ads = CommonUtils.sortWithComparator(ads);
                            ads.pagination = ResultStatus.SUCCESS;

                        } else if (status.equalsIgnoreCase("Failure")) {
                            ads.pagination = ResultStatus.FAILURE;
                        } else {
                            ads.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        // Items added before the exception stay in the list, and only the status
                        // marks it as failed, so listeners should check pagination before using
                        // the items.
                        ads.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                    // Every branch of the callback reaches this single listener call.
                    listener.onResult(ads);
                }
            });
            sender.send();
        } catch (Exception e) {
            // If building or sending the request throws, the listener still gets a list, empty and
            // marked SOME_THING_WENT_WRONG.
            ads.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e);
            listener.onResult(ads);
        }
    }

    /**
     * Hands the raw response string to the listener with no parsing or status check. If setting up
     * the request throws, the stack trace is printed and the listener gets no call.
     */
    public void fetchHolidayCategories(final ResultListener listener, final String tab) {
        try {
            ArrayList<BasicNameValuePair> header = new ArrayList<>();
            header.add(new BasicNameValuePair("Key", AppState.stagingKey));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, ApiUrls.holidayDealCategoriesUrl, header, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    listener.onResult(response);
                }
            });
            sender.send();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like fetchHolidayCategories, but for the cities endpoint. On a synchronous failure the listener
     * receives null, so callers must accept a null result.
     */
    public void fetchCities(final ResultListener listener, final String tab) {
        try {
            String url;
            url = ApiUrls.citiesUrl;
            ArrayList<BasicNameValuePair> header = new ArrayList<>();
            header.add(new BasicNameValuePair("Key", AppState.stagingKey));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, header, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    listener.onResult(response);
                }
            });
            sender.send();

        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(null);
        }
    }
    /**
     * Requests one voucher by adding "/" and the id to vouchersUrl, e.g. id "42" gives vouchersUrl
     * + "/42". The reply is still read as a "data" array, so the listener gets a PagedList with
     * one parseVoucher item for each array entry.
     */
    public void fetchDealDetail(final ResultListener listener, final String id) {
        final PagedList<StoreOffer> ads = new PagedList<>();

        try {
            String url = ApiUrls.vouchersUrl + "/" + id;
            ArrayList<BasicNameValuePair> header = new ArrayList<>();
            header.add(new BasicNameValuePair("Key", AppState.stagingKey));

            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, header, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    PagedList<StoreOffer> ads = new PagedList<>();

                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");

                        if (status.equalsIgnoreCase("Success")) {

                            JSONArray data = json.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                ads.add(StoreOffer.parseVoucher(data.getJSONObject(i)));
                            }
                            ads.pagination = ResultStatus.SUCCESS;

                        } else if (status.equalsIgnoreCase("Failure")) {
                            ads.pagination = ResultStatus.FAILURE;
                        } else {
                            ads.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        ads.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                    listener.onResult(ads);
                }
            });
            sender.send();
        } catch (Exception e) {
            ads.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e);
            listener.onResult(ads);
        }
    }

    /**
     * Loads a page of banners with a basic Authorization value built from the login stored in the
     * database. The returned object is the local ret created here. The callback builds and
     * delivers its own list, so the returned list carries a status only when setup throws.
     */
    public PagedList<Banner> fetchUserDeals(final ResultListener listener, final int offset, final int limit) {
        PagedList<Banner> ret = new PagedList<>();
        try {
            AppDatabase database = AppDatabase.getInstance(context);
            // If getLogin yields null, reading login.first throws NullPointerException, and the
            // catch below reports SOME_THING_WENT_WRONG to the listener.
            StringPair login = database.getLogin();

            ArrayList<BasicNameValuePair> header = new ArrayList<>();
            header.add(new BasicNameValuePair("Key", AppState.stagingKey));
            header.add(new BasicNameValuePair("Authorization", CommonUtils.buildBasicAuthHeader(login.first, login.second)));
            header.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            header.add(new BasicNameValuePair("limit", "" + limit));

            RequestSender sender = new RequestSender(context, HttpMethod2.GET, ApiUrls.newBannerUrl, header, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    PagedList<Banner> ret = new PagedList<>();

                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");

                        if (status.equalsIgnoreCase("Success")) {

                            JSONArray data = json.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                ret.add(Banner.parseBanner(data.getJSONObject(i)));
                            }

                            // Caching happens before the status is set, so the cache is written
                            // only on Success. A throw inside saveDealsBanners is caught and turns
                            // a parsed response into SOME_THING_WENT_WRONG.
                            store.saveDealsBanners(ret);

                            ret.pagination = ResultStatus.SUCCESS;

                        } else if (status.equalsIgnoreCase("Failure")) {
                            ret.pagination = ResultStatus.FAILURE;
                        } else {
                            ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                    listener.onResult(ret);
                }
            });
            sender.send();
        } catch (Exception e) {
            ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e);
            listener.onResult(ret);
        }

        return ret;
    }

    /**
     * Loads the vouchers of one deal tab, which is sent as the dealtab pair, and caches a
     * successful result in a store chosen by the tab.
     */
    public PagedList<StoreOffer> fetchDealsByTab(final ResultListener listener, final String dealTab) {
        final PagedList<StoreOffer> ads = new PagedList<>();

        try {
            String url = ApiUrls.vouchersUrl;
            ArrayList<BasicNameValuePair> header = new ArrayList<>();
            header.add(new BasicNameValuePair("Key", AppState.stagingKey));
            header.add(new BasicNameValuePair("dealtab", dealTab));

            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, header, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    PagedList<StoreOffer> ads = new PagedList<>();

                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");

                        if (status.equalsIgnoreCase("Success")) {

                            JSONArray data = json.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                ads.add(StoreOffer.parseVoucher(data.getJSONObject(i)));
                            }

                            // Tab names are matched ignoring case. tip, new, latest, special and
                            // kortingscodes each have their own save call, e.g. "Latest" goes to
                            // saveLastChanceDeals. Any other tab is delivered but not cached. A
                            // null dealTab throws here on Success and is reported as
                            // SOME_THING_WENT_WRONG.
                            if (dealTab.equalsIgnoreCase("tip"))
                                store.saveDealsDetail(ads);
                            else if (dealTab.equalsIgnoreCase("new"))
                                store.saveNewDealsDetail(ads);
                            else if (dealTab.equalsIgnoreCase("latest"))
                                store.saveLastChanceDeals(ads);
                            else if (dealTab.equalsIgnoreCase("special"))
                                store.saveDealsExclusive(ads);
                            else if (dealTab.equalsIgnoreCase("kortingscodes"))
                                store.saveDealsKortingscodes(ads);

                            ads.pagination = ResultStatus.SUCCESS;

                        } else if (status.equalsIgnoreCase("Failure")) {
                            ads.pagination = ResultStatus.FAILURE;
                        } else {
                            ads.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        ads.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                    listener.onResult(ads);
                }
            });
            sender.send();

        } catch (Exception e) {
            ads.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e);
            listener.onResult(ads);
        }

        // This is the outer list, which only the catch path above fills in; parsed results arrive
        // solely through the listener.
        return ads;
    }

    /**
     * tab picks the endpoint, the identifying header and the item type. "topgratis" yields
     * Store3 items, "special" yields StoreOffer items, and anything else yields Store items
     * from the shops endpoint. Listeners must check the type. A null tab throws here, and the
     * listener then receives null.
     */
    public void fetchHomeSection(final ResultListener listener, final String tab) {
        try {
            String url;
            ArrayList<BasicNameValuePair> header = new ArrayList<>();
            // The callback repeats this same three-way test on tab, so the parser it picks always
            // matches the endpoint chosen here.
            if (tab.equalsIgnoreCase("topgratis")) {
                url = ApiUrls.gratisUrl;
                header.add(new BasicNameValuePair("identifiername", "topgratis"));
            } else if (tab.equalsIgnoreCase("special")) {
                url = ApiUrls.vouchersUrl;
                header.add(new BasicNameValuePair("dealtab", DealTabs.SPECIAL));
            } else {
                url = ApiUrls.shopsStoresUrl;
                header.add(new BasicNameValuePair("identifiername", "daycashback"));
            }
            // Here Key is added after the tab-specific pair, while the other methods add it first.
            header.add(new BasicNameValuePair("Key", AppState.stagingKey));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, header, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    if (tab.equalsIgnoreCase("topgratis")) {

                        PagedList<Store3> ret = new PagedList<>();
                        try {
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");

                            if (status.equalsIgnoreCase("Success")) {

                                JSONArray data = json.getJSONArray("data");

                                for (int i = 0; i < data.length(); i++) {
                                    ret.add(Store3.fromJson(data.getJSONObject(i)));
                                }
                                ret.pagination = ResultStatus.SUCCESS;

                            } else if (status.equalsIgnoreCase("FAILURE")) {
                                ret.pagination = ResultStatus.FAILURE;
                            } else {
                                ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                            }
                        } catch (Exception e) {
                            ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                            // The catches in this method also log through
                            // CommonUtils.logException, which the parse catches of fetchPage,
                            // fetchDealDetail and the other list methods do not.
                            CommonUtils.logException(e);
                        }
                        listener.onResult(ret);

                    } else if (tab.equalsIgnoreCase("special")) {

                        PagedList<StoreOffer> ret = new PagedList<>();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only this branch reads status through CommonUtils.getJsonString
                            // instead of json.getString.
                            String status = CommonUtils.getJsonString(json, "status");

                            if (status.equalsIgnoreCase("Success")) {

                                JSONArray data = json.getJSONArray("data");

                                for (int i = 0; i < data.length(); i++) {
                                    ret.add(StoreOffer.parseStoreOffer(data.getJSONObject(i)));
                                }
                                ret.pagination = ResultStatus.SUCCESS;

                            } else if (status.equalsIgnoreCase("FAILURE")) {
                                ret.pagination = ResultStatus.FAILURE;
                            } else {
                                ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                            }
                        } catch (Exception e) {
                            ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                            CommonUtils.logException(e);
                        }
                        listener.onResult(ret);

                    } else {

                        PagedList<Store> ret = new PagedList<>();
                        try {
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");

                            if (status.equalsIgnoreCase("Success")) {

                                JSONArray data = json.getJSONArray("data");

                                for (int i = 0; i < data.length(); i++) {
                                    ret.add(Store.fromJson(data.getJSONObject(i)));
                                }
                                ret.pagination = ResultStatus.SUCCESS;

                            } else if (status.equalsIgnoreCase("FAILURE")) {
                                ret.pagination = ResultStatus.FAILURE;
                            } else {
                                ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                            }
                        } catch (Exception e) {
                            ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                            CommonUtils.logException(e);
                        }
                        listener.onResult(ret);
                    }
                }
            });
            sender.send();

        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(null);
        }
    }

    /**
     * Appends categoryId straight onto holidayDealsUrl with no separator, e.g. 7 gives
     * holidayDealsUrl + "7", and builds each item with parseProduct.
     */
    public PagedList<StoreOffer> fetchDealsByCategory(final ResultListener listener, final int categoryId) {
        final PagedList<StoreOffer> ret = new PagedList<>();

        try {
            String url = ApiUrls.holidayDealsUrl + categoryId;
            ArrayList<BasicNameValuePair> header = new ArrayList<>();
            header.add(new BasicNameValuePair("Key", AppState.stagingKey));

            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, header, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    PagedList<StoreOffer> ret = new PagedList<>();

                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");

                        if (status.equalsIgnoreCase("Success")) {

                            JSONArray data = json.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                ret.add(StoreOffer.parseProduct(data.getJSONObject(i)));
                            }

                            // Cached with the same saveSelectedCityDeals call that
                            // fetchGeneralDeals uses.
                            store.saveSelectedCityDeals(ret);

                            ret.pagination = ResultStatus.SUCCESS;

                        } else if (status.equalsIgnoreCase("Failure")) {
                            ret.pagination = ResultStatus.FAILURE;
                        } else {
                            ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                    listener.onResult(ret);
                }
            });
            sender.send();
        } catch (Exception e) {
            ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e);
            listener.onResult(ret);
        }

        return ret;
    }

    /**
     * Loads up to 100 campaign banners from offset 0, selected by isvalue=campaign and authorized
     * with AppGlobals.authorization rather than the stored login. No try wraps the setup, so an
     * exception while building or sending passes to the caller and the listener is not called.
     */
    public void fetchCampaigns(final ResultListener listener) {
        String url = ApiUrls.featuredDealsUrl;
        ArrayList<BasicNameValuePair> header = new ArrayList<>();
        header.add(new BasicNameValuePair("Key", AppState.stagingKey));
        header.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
        header.add(new BasicNameValuePair("offset", "0"));
        header.add(new BasicNameValuePair("limit", "100"));
        header.add(new BasicNameValuePair("isvalue", "campaign"));

        RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, header, new ArrayList<BasicNameValuePair>());
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {

                // Uses app.model.Banner, a different type from the imported app.offers.Banner used
                // by fetchUserDeals.
                PagedList<app.model.Banner> banners = new PagedList<>();

                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");

                    if (status.equalsIgnoreCase("Success")) {

                        JSONArray data = json.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            banners.add(app.model.Banner.parseBanner(data.getJSONObject(i)));
                        }

                        // Caching runs before the status is set; a throw from saveTopCampaignDeals
                        // ends as SOME_THING_WENT_WRONG, with the stack trace printed.
                        store.saveTopCampaignDeals(banners);

                        banners.pagination = ResultStatus.SUCCESS;

                    } else if (status.equalsIgnoreCase("Failure")) {
                        banners.pagination = ResultStatus.FAILURE;
                    } else {
                        banners.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                } catch (Exception e) {
                    banners.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();
                }

                listener.onResult(banners);
            }
        });
        sender.send();
    }

    /**
     * Sends general as text, e.g. 1 becomes "1", to cityDealsUrl and builds each item with
     * parseDeal. As in the other list methods, the returned list differs from the one delivered on
     * a response.
     */
    public PagedList<StoreOffer> fetchGeneralDeals(final ResultListener listener, final int general) {
        final PagedList<StoreOffer> ret = new PagedList<>();

        try {
            String url = ApiUrls.cityDealsUrl;
            ArrayList<BasicNameValuePair> header = new ArrayList<>();
            header.add(new BasicNameValuePair("Key", AppState.stagingKey));
            header.add(new BasicNameValuePair("general", "" + general));

            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, header, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    PagedList<StoreOffer> ret = new PagedList<>();

                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");

                        if (status.equalsIgnoreCase("Success")) {

                            JSONArray data = json.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                ret.add(StoreOffer.parseDeal(data.getJSONObject(i)));
                            }

                            store.saveSelectedCityDeals(ret);

                            ret.pagination = ResultStatus.SUCCESS;

                        } else if (status.equalsIgnoreCase("Failure")) {
                            ret.pagination = ResultStatus.FAILURE;
                        } else {
                            ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                    listener.onResult(ret);
                }
            });
            sender.send();
        } catch (Exception e) {
            ret.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e);
            listener.onResult(ret);
        }

        return ret;
    }
}
