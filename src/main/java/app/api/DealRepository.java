/*
 * Requests cashout data from the server for the currently selected tab and hands each reply to a
 * ResultListener as a PagedList. All three fetch methods follow one path. Each appends
 * AppGlobals.selectedTab to a base URL from ApiUrls, adds Key and Authorization headers, and sends
 * an empty-parameter GET through RequestSender. The callback then parses the reply's status and
 * data array. They differ only in the base URL and in the factory that turns each data element
 * into an item. The base URLs rely on ApiUrls.initUrls, which the constructor runs.
 */
package app.api;

import android.content.Context;

import app.callback.ApiUrls;
import app.callback.HttpMethod2;
import app.callback.RequestSender;
import app.callback.ResponseCallback;
import app.callback.ResultListener;
import app.database.AppDatabase;
import app.model.Offer;
import app.model.Order;
import app.model.PaymentRecord;
import app.ui.PagedList;
import app.util.AppGlobals;
import app.util.AppState;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealRepository {

    /**
     * Handed to each RequestSender as passed, whereas the database lookup in the constructor goes
     * through the application context.
     */
    public Context context;

    public DealRepository(Context context) {
        // Looks up the database through the application context of the passed one; the returned
        // instance is not stored here.
        AppDatabase.getInstance(context.getApplicationContext());
        this.context = context;
        // Runs when the repository is built, before any fetch method can be called, since each
        // fetch reads a base URL field of ApiUrls.
        ApiUrls.initUrls();
    }

    /**
     * Fetches yearly cashout totals and delivers them as PaymentRecord items through the listener,
     * which is called from the response callback.
     */
    public void fetchPayoutsByYear(final ResultListener listener) {
        try {

            // The tab value is read at call time and concatenated to the base URL, so a later
            // change to AppGlobals.selectedTab does not affect a request already built.
            String url_new = ApiUrls.cashoutSumByYearUrl + AppGlobals.selectedTab;
            String _keysUri = AppState.stagingKey;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();

            // Header values come from static state shared across the app and are read anew on each
            // call, so updating the stored authorization affects only requests built afterward.
            headers.add(new BasicNameValuePair("Key", _keysUri));
            headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));


            ArrayList<BasicNameValuePair> params = new ArrayList<>();

            RequestSender requestSender = new RequestSender(context, HttpMethod2.GET, url_new, headers, params);

            // The callback is attached before send is called below; the reply is handled only
            // through this callback.
            requestSender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String text) {

                    PagedList res = new PagedList();

                    try {

                        // A reply that is not a JSON object, or that lacks a status string, throws
                        // here and ends in SOME_THING_WENT_WRONG via the catch below.
                        JSONObject jsonObject = new JSONObject(text);

                        String status1 = jsonObject.getString("status");

                        // Status is compared without case, so "success" or "SUCCESS" both select
                        // this branch and "failure" selects the next. Any other value, such as
                        // "error", falls to SOME_THING_WENT_WRONG.
                        if (status1.equalsIgnoreCase("SUCCESS")) {
                            res.pagination = ResultStatus.SUCCESS;
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // An empty data array yields SUCCESS with no items. If an element
                            // throws mid-loop, items already added stay in the list, but the catch
                            // replaces SUCCESS with SOME_THING_WENT_WRONG.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);

                                if (json != null) {
                                    res.add(PaymentRecord.fromJson(json));
                                }
                            }
                        } else if (status1.equalsIgnoreCase("Failure")) {
                            res.pagination = ResultStatus.FAILURE;
                            // errorMessage is set only in this FAILURE branch; the other outcomes
                            // leave it as a new PagedList has it.
                            String error = CommonUtils.getJsonString(jsonObject, "message");
                            res.errorMessage = error;

                        } else {
                            res.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();

                        res.pagination = ResultStatus.SOME_THING_WENT_WRONG;

                    }

                    listener.onResult(res);
                }
            });

            requestSender.send();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same request and parsing path as fetchPayoutsByYear, against the bank cashout URL, with each
     * data element turned into an Offer via Offer.fromCashout.
     */
    public void fetchBankPayouts(final ResultListener listener) {

        try {

            String url_new = ApiUrls.cashoutBankDetailUrl + AppGlobals.selectedTab;
            String _keysUri = AppState.stagingKey;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();

            headers.add(new BasicNameValuePair("Key", _keysUri));
            headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));

            ArrayList<BasicNameValuePair> params = new ArrayList<>();

            RequestSender requestSender = new RequestSender(context, HttpMethod2.GET, url_new, headers, params);

            requestSender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String text) {
                    // Created outside the try block, so the listener is always called, even when
                    // parsing fails.
                    PagedList res = new PagedList();
                    try {

                        JSONObject jsonObject = new JSONObject(text);

                        String status1 = jsonObject.getString("status");

                        if (status1.equalsIgnoreCase("SUCCESS")) {
                            res.pagination = ResultStatus.SUCCESS;
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);

                                if (json != null) {
                                    res.add(Offer.fromCashout(json));
                                }
                            }
                        } else if (status1.equalsIgnoreCase("Failure")) {

                            res.pagination = ResultStatus.FAILURE;

                            String error = CommonUtils.getJsonString(jsonObject, "message");

                            res.errorMessage = error;

                        } else {
                            res.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        res.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    // The listener is called once, after parsing finishes or fails.
                    listener.onResult(res);
                }
            });

            requestSender.send();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Same path again for the gift cashout URL; each element becomes an Order via
     * Order.parseOrder.
     */
    public void fetchGiftOrders(final ResultListener listener) {
        try {

            String url_new = ApiUrls.cashoutCadeausDetailsUrl + AppGlobals.selectedTab;
            String _keysUri = AppState.stagingKey;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();

            headers.add(new BasicNameValuePair("Key", _keysUri));
            headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));


            ArrayList<BasicNameValuePair> params = new ArrayList<>();

            RequestSender requestSender = new RequestSender(context, HttpMethod2.GET, url_new, headers, params);

            requestSender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String text) {

                    PagedList res = new PagedList();

                    try {

                        JSONObject jsonObject = new JSONObject(text);

                        String status1 = jsonObject.getString("status");

                        if (status1.equalsIgnoreCase("SUCCESS")) {
                            // Here the data array is read before SUCCESS is set, so a missing data
                            // key leaves the status unset until the catch assigns
                            // SOME_THING_WENT_WRONG. The outcome matches the other two methods.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            res.pagination = ResultStatus.SUCCESS;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);

                                if (json != null) {
                                    res.add(Order.parseOrder(json));
                                }
                            }
                        } else if (status1.equalsIgnoreCase("Failure")) {
                            res.pagination = ResultStatus.FAILURE;
                            String error = CommonUtils.getJsonString(jsonObject, "message");
                            res.errorMessage = error;

                        } else {
                            res.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        res.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    // As in fetchBankPayouts, this call is made even when parsing throws.
                    listener.onResult(res);
                }
            });

            requestSender.send();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


}
