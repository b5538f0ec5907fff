/*
 * Sends GET requests to the app's backend and hands the results to a ResultListener. Each public
 * method builds a header list (a Key and an Authorization value, sometimes paging or filter
 * values) and a parameter list, gives them to a RequestSender with a ResponseCallback, and sends
 * it. The list-loading callbacks read a JSON envelope with a "status" field, turn each "data"
 * element into a model object inside a fresh PagedList, and mark the list's pagination with a
 * ResultStatus. Most of them also cache the list through AppDatabase. If building or sending a
 * request throws, the listener gets null, or an empty string in checkStoreStatus. The constructor
 * calls ApiUrls.initUrls() before any method reads the ApiUrls fields.
 */
package app.api;

import android.content.Context;

import com.velderen.general.ResultStatus;
import com.koushikdutta.async.http.BasicNameValuePair;

import app.callback.ApiUrls;
import app.callback.HttpMethod2;
import app.callback.RequestSender;
import app.callback.ResponseCallback;
import app.callback.ResultListener;
import app.cashmail.CashmailSummary;
import app.database.AppDatabase;
import app.model.Advertisement;
import app.model.Coupon;
import app.model.EmailCampaign;
import app.model.StoreListing2;
import app.ui.PagedList;
import app.util.AppGlobals;
import app.util.AppState;
import app.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentApi {

    /**
     * Passed to every RequestSender this class creates.
     */
    private Context context;
    /**
     * Shared database instance that the response callbacks use to cache parsed lists;
     * loadCashmailsByStatus and checkStoreStatus do not write to it.
     */
    private AppDatabase database;

    /**
     * Fetches the database through AppDatabase.getInstance and calls ApiUrls.initUrls(), so the
     * URL fields are set before any request method builds a URL.
     */
    public ContentApi(Context context) {
        this.context = context;
        database = AppDatabase.getInstance(context);
        ApiUrls.initUrls();
    }

    /**
     * Reports a banner reward and passes the raw response string to the listener without parsing
     * it or checking its status. Callers must expect either that string or null, which they get
     * when building or sending the request throws.
     */
    public void sendBannerReward(final ResultListener listener, int bid, float verdien, int verdienType) {
        try {
            String url = ApiUrls.addBannerShareUrl;
            // The authorization is read at call time, so a change to AppGlobals.authorization
            // applies from the next request on.
            String authorization = AppGlobals.authorization;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("Authorization", authorization));
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            // The userid value comes from AppGlobals.selectedTab, not from a parameter;
            // concatenating with an empty string turns the int into its decimal text.
            pairs.add(new BasicNameValuePair("userid", "" + AppGlobals.selectedTab));
            pairs.add(new BasicNameValuePair("bannerid", "" + bid));
            // Float concatenation gives Java's float text, so 2.5f is sent as "2.5" and 3f as
            // "3.0".
            pairs.add(new BasicNameValuePair("verdien", "" + verdien));
            // The verdienType argument travels under the name "isPool".
            pairs.add(new BasicNameValuePair("isPool", "" + verdienType));
            pairs.add(new BasicNameValuePair("os", "andriod"));
            pairs.add(new BasicNameValuePair("subpartner", "38and"));
            RequestSender request = new RequestSender(context, HttpMethod2.GET, url, headers, pairs);
            request.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // Forwarded as received; an error envelope from the server reaches the
                    // listener unchanged.
                    listener.onResult(response);
                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(null);
        }
    }

    /**
     * Loads the signed-in user's offers, stores them through saveBanners, and delivers them as a
     * PagedList.
     */
    public void loadUserOffers(final ResultListener listener, int userId) {
        try {
            // The user id is appended straight onto the base URL, so userId 42 gives
            // bannersUserUrl followed by "42".
            String url = ApiUrls.bannersUserUrl + userId;
            String authorization = AppGlobals.authorization;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("Authorization", authorization));
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            // The parameter list is empty; all request data travels in the URL and headers.
            RequestSender request = new RequestSender(context, HttpMethod2.GET, url, headers, pairs);
            request.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // A new PagedList is built for each response, so every path delivers a
                    // non-null list and only its pagination and errorMessage tell the outcome.
                    PagedList list = new PagedList();
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        // The match ignores case, so "success" and "SUCCESS" also take this
                        // branch.
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray data = obj.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                // Elements are converted in array order. If Advertisement.fromJson
                                // throws on one element, the outer catch marks the list
                                // SOME_THING_WENT_WRONG, and the items added before it stay in the
                                // list.
                                list.add(Advertisement.fromJson(jsonObject));
                            }
                            // The save has its own try, so a storage failure is only logged and
                            // the list is still marked SUCCESS and delivered.
                            try{
                                database.saveBanners(list);
                            }
                            catch(Exception ex){
                                CommonUtils.logException(ex);
                            }
                            list.pagination = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            list.pagination = ResultStatus.FAILURE;
                            list.errorMessage = obj.getString("message");
                        } else {
                            list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        CommonUtils.logException(e);
                    }
                    // Runs once per response after every branch, so the listener always gets the
                    // list, whether it succeeded or not.
                    listener.onResult(list);
                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(null);
        }
    }

    /**
     * Loads deal listings with AppGlobals.authorization, parses each one as StoreListing2, and
     * caches them through saveBannersDeal. Status handling and error paths are the same as in
     * loadUserOffers.
     */
    public void loadOffers(final ResultListener listener) {
        try {
            String url = ApiUrls.bannersDealsUrl;
            String authorization = AppGlobals.authorization;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("Authorization", authorization));
            // Paging values go out as headers, not as parameters: offset 0 and limit 100 ask for
            // the first hundred entries.
            headers.add(new BasicNameValuePair("offset", "0"));
            headers.add(new BasicNameValuePair("limit", "100"));
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            RequestSender request = new RequestSender(context, HttpMethod2.GET, url, headers, pairs);
            request.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    PagedList list = new PagedList();
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray data = obj.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                list.add(StoreListing2.fromJson(jsonObject));
                            }
                            try{
                                // Failure here is logged only; the list is still delivered as
                                // SUCCESS.
                                database.saveBannersDeal(list);
                            }
                            catch(Exception ex){
                                CommonUtils.logException(ex);
                            }
                            list.pagination = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            list.pagination = ResultStatus.FAILURE;
                            list.errorMessage = obj.getString("message");
                        } else {
                            list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        CommonUtils.logException(e);
                    }
                    listener.onResult(list);
                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(null);
        }
    }

    /**
     * Uses the authorization argument for Authorization instead of AppGlobals.authorization.
     */
    public void loadCashmails(final ResultListener listener, int userId, String authorization, String stagingKey) {
        try {
            // The user id is appended directly to cashmailsUserUrl, as in loadUserOffers.
            String url = ApiUrls.cashmailsUserUrl + userId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            // The Key header takes its value from AppState.stagingKey.
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            // HTTP header names ignore case, so "Offset" here and "offset" in loadOffers name the
            // same header.
            headers.add(new BasicNameValuePair("Offset", "0"));
            headers.add(new BasicNameValuePair("limit", "100"));
            headers.add(new BasicNameValuePair("Authorization", authorization));
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            RequestSender request = new RequestSender(context, HttpMethod2.GET, url, headers, pairs);
            request.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    PagedList list = new PagedList();
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray data = obj.getJSONArray("data");
                            // At most 25 entries are parsed even though the request asks for up to
                            // 100: 40 returned entries give 25 items, and 10 give 10.
                            int limitCount = Math.min(data.length(), 25);
                            for (int i = 0; i < limitCount; i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                list.add(EmailCampaign.fromJson(jsonObject));
                            }

                            try{
                                // Only the capped items are stored, so the cache holds the same
                                // entries the listener receives.
                                database.saveCashmailList(list);
                            }
                            catch (Exception ex){
                                CommonUtils.logException(ex);
                            }

                            list.pagination = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            list.pagination = ResultStatus.FAILURE;
                            list.errorMessage = obj.getString("message");
                        } else {
                            list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {

                        list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        CommonUtils.logException(e);
                    }
                    listener.onResult(list);
                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(null);
        }
    }

    /**
     * Loads unread cashmails for one user and caches them through saveCashmailReadedList. The
     * parsing, the 25-item cap and the status handling match loadCashmails.
     */
    public void loadUnreadCashmails(final ResultListener listener, int userId, String authorization, final String stagingKey){
        try{
            String url = ApiUrls.cashmailsReadUrl + userId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            // The Key header carries the stagingKey argument here, not AppState.stagingKey.
            headers.add(new BasicNameValuePair("Key", stagingKey));
            headers.add(new BasicNameValuePair("Authorization", authorization));
            // Selects unread mails through a header rather than through the URL or parameters.
            headers.add(new BasicNameValuePair("emailStatus", "unread"));
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            RequestSender request = new RequestSender(context, HttpMethod2.GET, url, headers, pairs);
            request.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    PagedList list = new PagedList();
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray data = obj.getJSONArray("data");
                            // The same 25-item cap applies as in loadCashmails.
                            int limitCount = Math.min(data.length(), 25);
                            for (int i = 0; i < limitCount; i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                list.add(EmailCampaign.fromJson(jsonObject));
                            }
                            try{
                                // A storage failure is logged and the list is still delivered as
                                // SUCCESS.
                                database.saveCashmailReadedList(list);
                            }
                            catch (Exception ex){
                                CommonUtils.logException(ex);
                            }

                            list.pagination = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            list.pagination = ResultStatus.FAILURE;
                            list.errorMessage = obj.getString("message");
                        } else {
                            list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        CommonUtils.logException(e);
                    }
                    listener.onResult(list);
                }
            });
            request.send();
        }
        catch (Exception e){
            e.printStackTrace();
            listener.onResult(null);
        }
    }

    /**
     * Loads campaign summaries filtered by the status argument. The argument is sent as the
     * "general" header and also sets each item's read flag. Items are not cached in the database
     * and are not capped in number.
     */
    public void loadCashmailsByStatus(final ResultListener listener, int userId, final String authorization, final String stagingKey, final String status){
        try{
            String url = ApiUrls.campaignsUserUrl + userId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", stagingKey));
            // The filter value is sent as given; the read flag set in the callback compares it to
            // "unread" without regard to case.
            headers.add(new BasicNameValuePair("general", status));
            headers.add(new BasicNameValuePair("Authorization", authorization));
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

            RequestSender request = new RequestSender(context, HttpMethod2.GET, url, headers, pairs);
            request.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    PagedList list = new PagedList();
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Named responseStatus so it does not shadow the status parameter that the
                        // callback reads further down.
                        String responseStatus = obj.getString("status");
                        if (responseStatus.equalsIgnoreCase("Success")) {
                            JSONArray data = obj.getJSONArray("data");
                            int Count = data.length();
                            new CashmailSummary();
                            for(int i=0;i<Count;i++){
                                JSONObject jsonObject = data.getJSONObject(i);
                                CashmailSummary item = CashmailSummary.fromJson(jsonObject);
                                // Only a filter equal to "unread" in any case marks items unread;
                                // any other value, such as "read" or "all", marks every item read.
                                if(status.equalsIgnoreCase("unread")) {  //if category is unread
                                    item.setRead(false);
                                } else {
                                    item.setRead(true);
                                }

                                // Extra image and link arrays are read only for items of type
                                // "multiple_image". If getType returns null, the call throws and
                                // the outer catch marks the whole list SOME_THING_WENT_WRONG.
                                if(item.getType().equalsIgnoreCase("multiple_image")) {
                                    // This inner try catches only JSONException. If "multiImages"
                                    // parses and "multiLinks" is missing, the item keeps its
                                    // images, has no links, and is still added.
                                    try {
                                        JSONArray multiImages = jsonObject.getJSONArray("multiImages");
                                        for (int j = 0; j < multiImages.length(); j++) {
                                            item.multiImages.add(multiImages.getString(j));
                                        }

                                        JSONArray multiLinks = jsonObject.getJSONArray("multiLinks");
                                        for (int j = 0; j < multiLinks.length(); j++) {
                                            item.multiLinks.add(multiLinks.getString(j));
                                        }
                                    } catch (JSONException jsonException) {
                                        jsonException.printStackTrace();
                                    }
                                }

                                // Each item is added after its read flag and extras are set, so
                                // the list keeps the server's order.
                                list.add(item);
                            }

                            list.pagination = ResultStatus.SUCCESS;
                        } else if (responseStatus.equalsIgnoreCase("FAILURE")) {
                            list.pagination = ResultStatus.FAILURE;
                            list.errorMessage = obj.getString("message");
                        } else {
                            list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        CommonUtils.logException(e);
                    }
                    listener.onResult(list);
                }
            });
            request.send();
        }
        catch (Exception ex){
            ex.printStackTrace();
            listener.onResult(null);
        }
    }

    /**
     * Loads top coupons with AppGlobals.authorization, keeps at most the first 20 entries, and
     * caches them through saveVerdienList.
     */
    public void loadTopItems(final ResultListener listener) {
        try {
            String url = ApiUrls.topItemsUrl;
            String authorization = AppGlobals.authorization;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("Authorization", authorization));
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            RequestSender request = new RequestSender(context, HttpMethod2.GET, url, headers, pairs);
            request.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    PagedList list = new PagedList();
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray array = obj.getJSONArray("data");
                            // Caps parsing at 20 entries: a 35-entry response yields 20 coupons,
                            // and a 5-entry response yields 5.
                            int limitCount = Math.min(array.length(), 20);
                            for (int i = 0; i < limitCount; i++) {
                                JSONObject ob = array.getJSONObject(i);
                                Coupon mc = Coupon.fromJson(ob);
                                list.add(mc);
                            }
                            try{
                                // A storage failure is logged only and does not change the SUCCESS
                                // outcome.
                                database.saveVerdienList(list);
                            }
                            catch(Exception ex){
                                CommonUtils.logException(ex);
                            }
                            list.pagination = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            list.pagination = ResultStatus.FAILURE;
                            list.errorMessage = obj.getString("message");
                        } else {
                            list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                        // In this method the listener is called inside the try instead of after
                        // it.
                        listener.onResult(list);
                    } catch (Exception e) {
                        // Parse errors deliver the list marked SOME_THING_WENT_WRONG, with any
                        // coupons added before the error, and the log call comes after the
                        // delivery.
                        list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        listener.onResult(list);
                        CommonUtils.logException(e);
                    }
                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(null);
        }
    }

    /**
     * Registers a store share for the given store, IP address and coupon value, and delivers only
     * the response's "status" string. The listener gets "failure" when the response cannot be
     * read, and "" when the request could not be built or sent.
     */
    public void checkStoreStatus(final ResultListener listener, final int storeId, String ipAddress, String couponValue) {
        try {
            String url = ApiUrls.addDelenShareUrl;
            String authorization = AppGlobals.authorization;
            ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("Authorization", authorization));
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(4);
            // As in sendBannerReward, userid comes from AppGlobals.selectedTab.
            pairs.add(new BasicNameValuePair("userid", "" + AppGlobals.selectedTab));
            pairs.add(new BasicNameValuePair("storeid", "" + storeId));
            pairs.add(new BasicNameValuePair("ip", ipAddress));
            // couponValue is sent as given under "verdien", with no conversion.
            pairs.add(new BasicNameValuePair("verdien", couponValue));
            pairs.add(new BasicNameValuePair("os", "android"));
            pairs.add(new BasicNameValuePair("subpartner", "38and"));
            RequestSender request = new RequestSender(context, HttpMethod2.GET, url, headers, pairs);
            request.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // Starts empty and is overwritten on both paths below, so the listener never
                    // gets null from this callback.
                    String status = "";
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The status text is passed on in whatever case the server used; callers
                        // that compare it should ignore case.
                        status = obj.getString("status");

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        // A lowercase "failure" stands in for an unreadable response or one
                        // without a "status" key.
                        status = "failure";
                    }
                    listener.onResult(status);
                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string, unlike "failure", tells the caller that no response was received at
            // all.
            listener.onResult("");
        }
    }
}
