/*
 * Wraps the shop-related HTTP calls of the app. Every public method builds a header list with a
 * Key header from AppState.stagingKey, adds Authorization from AppGlobals.authorization for
 * user-specific calls, and gives the URL, headers and optional form pairs to a RequestSender using
 * HttpMethod2.GET; it registers a ResponseCallback before calling send(). Responses are parsed as
 * JSON whose "status" string (compared case-insensitively) and "data" array or "message" are
 * mapped to Result, PagedList or model objects. Results reach the caller only through
 * ResultListener.onResult, and any value a method returns is built before the request and is not
 * the object the listener receives. Several success paths write the parsed shops to AppDatabase
 * before notifying the listener.
 */
package app.api;

import android.content.Context;

import com.koushikdutta.async.http.BasicNameValuePair;

import app.model.Result;
import app.model.Store2;
import app.model.Question;
import app.model.Review;
import app.model.StoreListing;
import app.model.Store3;
import app.model.Offer;
import app.ui.PagedList;
import app.database.AppDatabase;
import app.util.AppGlobals;
import app.util.AppState;
import app.util.CommonUtils;
import app.callback.ApiUrls;
import app.callback.HttpMethod2;
import app.callback.RequestSender;
import app.callback.ResponseCallback;
import app.callback.ResultListener;
import com.velderen.general.ResultStatus;
import app.model.Banner;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only a Context and a database handle; every call builds its own header list, sender and
 * result objects, so calls share no per-request state.
 */
public class ShopServices {
    /**
     * Passed to every RequestSender; being public, callers can read or replace it between calls.
     */
    public Context context;
    /**
     * Cache target written from inside the response callbacks of loadShopsPage,
     * loadFavouriteShops, loadShopsByIdentifier and loadUserShops.
     */
    AppDatabase db;

    /**
     * The database is fetched with the application context, so it is not tied to the lifetime of
     * the Context passed in. ApiUrls.initUrls() runs here so the static URL fields read by every
     * method are filled before the first request; it runs again for each new instance.
     */
    public ShopServices(Context _context) {
        this.context = _context;
        db = AppDatabase.getInstance(this.context.getApplicationContext());
        ApiUrls.initUrls();
    }

    /**
     * Adds the shop to the user's favourites when value is true and removes it when false. The
     * callback maps status Success to SUCCESS, Failure to FAILURE and any other text to
     * SOME_THING_WENT_WRONG, copying the server message. A response that is not JSON or lacks
     * status or message yields SOME_THING_WENT_WRONG. The listener is called once, either from the
     * callback or from the outer catch.
     */
    public void updateFavourite(final ResultListener listener, int userId, int shopId, boolean value) {
        // Delivered only when building or sending the request throws; it then carries an empty
        // message and no status set here.
        final Result result = new Result();
        result.message = "";
        try {
            // For userId 7 and shopId 42 with value true the URL is addFavStoreUrl +
            // "7/storeid/42"; false uses removeFavStoreUrl with the same suffix.
            String url = value ? ApiUrls.addFavStoreUrl + userId + "/storeid/" + shopId : ApiUrls.removeFavStoreUrl + userId + "/storeid/" + shopId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // A fresh Result, separate from the outer one, so the listener receives only
                    // what this response produced.
                    Result result = new Result();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Read before status, so a response missing message goes to the catch even
                        // when status is present.
                        result.message = jsonObject.getString("message");
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            result.status = ResultStatus.SUCCESS;
                        } else if (jsonObject.getString("status").equalsIgnoreCase("Failure")) {
                            result.status = ResultStatus.FAILURE;
                        } else {
                            result.status = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (JSONException e) {
                        result.status = ResultStatus.SOME_THING_WENT_WRONG;
                        CommonUtils.logException(e);
                    }
                    listener.onResult(result);
                }
            });
            sender.send();
        } catch (Exception e2) {
            CommonUtils.logException(e2);
            listener.onResult(result);
        }
    }

    /**
     * Requests one page of shops for a category, with offset and limit sent as HTTP headers rather
     * than query parameters. The returned list stays empty. The parsed page is a new PagedList
     * built in the callback and passed to the listener, while the returned one only gets
     * SOME_THING_WENT_WRONG if setting up the request throws.
     */
    public PagedList<Store2> loadShopsPage(final ResultListener listener, int offset, int limit, final int categoryId) {
        final Offer description = new Offer();
        final PagedList<Store2> shops = new PagedList<>();
        try {
            // categoryId is appended directly, so 15 gives categoriesUrl + "15".
            String str = ApiUrls.categoriesUrl + categoryId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            headers.add(new BasicNameValuePair("limit", String.valueOf(limit)));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, str, headers, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    PagedList<Store2> shops = new PagedList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a Success status is acted on; for any other status the delivered
                        // list is empty.
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                shops.add(Store2.parseBrief(array.getJSONObject(i)));
                            }
                            // Cached before pagination is set. If the save throws, the catch marks
                            // the already filled list SOME_THING_WENT_WRONG and the listener still
                            // gets the parsed shops.
                            db.saveShopsOfCategories(shops, categoryId);
                            shops.pagination = ResultStatus.SUCCESS;
                        }
                    } catch (Exception e) {
                        shops.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onResult(shops);
                }
            });
            sender.send();
        } catch (Exception e2) {
            shops.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e2);
        }
        return shops;
    }

    /**
     * Sends an answer to a competition question as form pairs and reports the server's verdict.
     * The userid pair is taken from AppGlobals.selectedTab, not from a parameter. If anything in
     * the try throws, for example when a null tabName or joinType reaches equalsIgnoreCase, the
     * exception is logged and the listener is never called.
     */
    public void submitQuestionAnswer(final ResultListener listener, int offerId, String questionName, String answerValue, String subPartnerId, String joinType, float amount, String tabName, int tabPosition, String transactionImagePath) {
        String url = ApiUrls.addCompetitionAnswerUrl;
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
        headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
        try {
            ArrayList<BasicNameValuePair> formData = new ArrayList<>();
            formData.add(new BasicNameValuePair("userid", "" + AppGlobals.selectedTab));
            formData.add(new BasicNameValuePair("compid", "" + offerId));
            formData.add(new BasicNameValuePair("questionid", questionName));
            formData.add(new BasicNameValuePair("answer", answerValue));
            formData.add(new BasicNameValuePair("join_type", joinType));
            formData.add(new BasicNameValuePair("os", "andriod"));
            formData.add(new BasicNameValuePair("subpartner", "38and"));
            // There are three cases for tabName, all compared ignoring case. "NO_Type_Parameter"
            // adds no type pairs. "StoreTransaction" adds type, typeid set to tabPosition and,
            // when transactionImagePath is not empty, uploadedFilePath. Any other name adds only
            // type.
            if (!tabName.equalsIgnoreCase("NO_Type_Parameter")) {
                if (tabName.equalsIgnoreCase("StoreTransaction")) {
                    formData.add(new BasicNameValuePair("type", tabName));
                    formData.add(new BasicNameValuePair("typeid", "" + tabPosition));
                    // An empty path leaves the uploadedFilePath pair out rather than sending it
                    // blank; a null path here would throw and be logged by the outer catch.
                    if (!transactionImagePath.equalsIgnoreCase("")) {
                        formData.add(new BasicNameValuePair("uploadedFilePath", "" + transactionImagePath));
                    }
                } else {
                    formData.add(new BasicNameValuePair("type", tabName));
                }
            }
            // join_fee is sent only when joinType is "paid" in any case. The float is turned into
            // a string by concatenation, so 5f becomes "5.0" and 2.5f becomes "2.5".
            if (joinType.equalsIgnoreCase("paid")) {
                formData.add(new BasicNameValuePair("join_fee", "" + amount));
            }
            // The form pairs go to the sender even though the method is GET; how they are encoded
            // is decided by RequestSender.
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, formData);
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    Result result = new Result();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // A status other than SUCCESS or FAILURE leaves result.status and
                        // result.message as a new Result has them.
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            result.status = ResultStatus.SUCCESS;
                            result.message = jsonObject.getString("message");
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            result.status = ResultStatus.FAILURE;
                            result.message = jsonObject.getString("message");
                        }
                    } catch (Exception e) {
                        // Here a parse error maps to FAILURE rather than SOME_THING_WENT_WRONG,
                        // and it is printed instead of going to CommonUtils.logException.
                        result.status = ResultStatus.FAILURE;
                        e.printStackTrace();
                    }
                    listener.onResult(result);
                }
            });
            sender.send();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fetches the questions for competitionQuestionsUrl + shopId and delivers a
     * PagedList<Question>. There is no outer try, so an exception while building the sender
     * reaches the caller instead of the listener.
     */
    public void loadCompetitionQuestions(final ResultListener listener, int shopId) {
        String url = ApiUrls.competitionQuestionsUrl + shopId;
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
        headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
        RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                PagedList<Question> pages = new PagedList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // This status mapping is shared by most list loaders here. Success fills the
                    // list, Failure gives FAILURE with an empty list, and any other value gives
                    // SOME_THING_WENT_WRONG.
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            pages.add(Question.parseQuestion(array.getJSONObject(i)));
                        }
                        pages.pagination = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        pages.pagination = ResultStatus.FAILURE;
                    } else {
                        pages.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                } catch (Exception e) {
                    // A parse failure partway through leaves the questions parsed so far in the
                    // delivered list, flagged SOME_THING_WENT_WRONG.
                    pages.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    CommonUtils.logException(e);
                }
                listener.onResult(pages);
            }
        });
        sender.send();
    }

    /**
     * Loads one page of a user's favourite shops and caches a successful page under that user's
     * id. A userId of 0 returns the empty list at once without sending a request. In that case the
     * listener is never called, so callers must not rely on a callback for it.
     */
    public PagedList<Store2> loadFavouriteShops(final ResultListener listener, int offset, int limit, final int userId) {
        final Offer description = new Offer();
        final PagedList<Store2> shops = new PagedList<>();
        if (userId == 0) {
            return shops;
        }
        try {
            String url = ApiUrls.favStoresUrl + userId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("offset", "" + offset));
            headers.add(new BasicNameValuePair("limit", "" + limit));
            // Unlike loadShopsPage, this request also carries Authorization.
            headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    PagedList<Store2> shops = new PagedList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray dataArr = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArr.length(); i++) {
                                Store2 store = Store2.parseBrief(dataArr.getJSONObject(i));
                                // A null from parseBrief is turned into a JSONException, so the
                                // page is reported as SOME_THING_WENT_WRONG instead of holding a
                                // null entry. Shops parsed before it stay in the delivered list.
                                if (store == null) {
                                    throw new JSONException("Favourite shop JSON failed: ShopsServices.java");
                                }
                                shops.add(store);
                            }
                            // Set before the cache write, so a failing save still ends in
                            // SOME_THING_WENT_WRONG through the catch.
                            shops.pagination = ResultStatus.SUCCESS;
                            db.saveFavouriteShops(shops, userId);
                        } else if (status.equalsIgnoreCase("Failure")) {
                            shops.pagination = ResultStatus.FAILURE;
                        } else {
                            shops.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        shops.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onResult(shops);
                }
            });
            sender.send();
        } catch (Exception e2) {
            shops.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e2);
        }
        return shops;
    }

    /**
     * Asks whether the shop is in the user's favourites. The return value is always 0, and the
     * real flag arrives only through the listener. It is parsed from the "favStatus" string and
     * stays 0 when the response is not JSON or lacks that key.
     */
    public int getFavouriteStatus(final ResultListener listener, int userId, int shopId) {
        try {
            String url = ApiUrls.checkFavStoreUrl + userId + "/storeid/" + shopId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    int status = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The flag is sent as a string, so "1" gives 1.
                        status = Integer.parseInt(jsonObject.getString("favStatus"));
                    } catch (JSONException e) {
                        CommonUtils.logException(e);
                    }
                    listener.onResult(status);
                }
            });
            sender.send();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }

    /**
     * Fetches entries from topCampaignDealsUrl without Authorization and delivers them as a
     * PagedList<Banner>. It uses the same three-way status mapping as loadCompetitionQuestions.
     */
    public void loadGratisCategories(final ResultListener listener) {
        String url = ApiUrls.topCampaignDealsUrl;
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
        RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                PagedList<Banner> pages = new PagedList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            pages.add(Banner.parseBanner(array.getJSONObject(i)));
                        }
                        pages.pagination = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        pages.pagination = ResultStatus.FAILURE;
                    } else {
                        pages.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                } catch (Exception e) {
                    pages.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    CommonUtils.logException(e);
                }
                listener.onResult(pages);
            }
        });
        sender.send();
    }

    /**
     * Same pattern for itemListByIdUrl + shopId, parsing each element with Store3.fromJson; no
     * Authorization header is sent.
     */
    public void loadItemListById(final ResultListener listener, int shopId) {
        String url = ApiUrls.itemListByIdUrl + shopId;
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
        RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                PagedList<Store3> pages = new PagedList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            pages.add(Store3.fromJson(array.getJSONObject(i)));
                        }
                        pages.pagination = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        pages.pagination = ResultStatus.FAILURE;
                    } else {
                        pages.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                } catch (Exception e) {
                    pages.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    CommonUtils.logException(e);
                }
                listener.onResult(pages);
            }
        });
        sender.send();
    }

    /**
     * Returns null immediately in every case; the parsed shop is delivered only through the
     * listener. The callback does not check the status field and reads the data array directly.
     */
    public Store2 getShopDetail(final ResultListener listener, int shopId) {
        final Store2 shop = null;
        try {
            String url = ApiUrls.storesUrl + shopId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("Content-Type", "application/xml"));
            headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
            // The userid header comes from AppGlobals.selectedTab, like the userid form pair in
            // submitQuestionAnswer.
            headers.add(new BasicNameValuePair("userid", "" + AppGlobals.selectedTab));
            RequestSender sender = new RequestSender(this.context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    new ArrayList<>();
                    Store2 shop = null;
                    try {
                        JSONArray array = new JSONObject(response).getJSONArray("data");
                        // Each element overwrites shop. With several entries the last one wins,
                        // and with an empty array the listener gets null.
                        for (int i = 0; i < array.length(); i++) {
                            shop = Store2.parseStore(array.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        CommonUtils.logException(e);
                    }
                    listener.onResult(shop);
                }
            });
            sender.send();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return shop;
    }

    /**
     * Delivers each element of data mapped by Offer.fromDeal. The status field is not checked, so
     * a response without data gives an empty list. The returned list is never filled; only the
     * listener's list holds results.
     */
    public ArrayList<Offer> loadShopDeals(final ResultListener listener, int shopId) {
        ArrayList<Offer> reviews = new ArrayList<>();
        try {
            String url = ApiUrls.storeDealsUrl + shopId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    ArrayList<Offer> activities = new ArrayList<>();
                    try {
                        JSONArray array = new JSONObject(response).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            activities.add(Offer.fromDeal(array.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        CommonUtils.logException(e);
                    }
                    listener.onResult(activities);
                }
            });
            sender.send();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return reviews;
    }

    /**
     * Same shape as loadShopDeals, but it sends Authorization plus offset and limit headers and
     * maps entries with Offer.fromVoucher.
     */
    public ArrayList<Offer> loadShopVouchers(final ResultListener listener, int shopId, int offset, int limit) {
        ArrayList<Offer> reviews = new ArrayList<>();
        try {
            String url = ApiUrls.voucherStoreDetailsUrl + shopId;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
            headers.add(new BasicNameValuePair("offset", "" + offset));
            headers.add(new BasicNameValuePair("limit", "" + limit));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // A new list for each response; the returned reviews list outside the callback
                    // stays empty.
                    ArrayList<Offer> reviews = new ArrayList<>();
                    try {
                        JSONArray array = new JSONObject(response).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            reviews.add(Offer.fromVoucher(array.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        CommonUtils.logException(e);
                    }
                    listener.onResult(reviews);
                }
            });
            sender.send();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return reviews;
    }

    /**
     * Fetches the reviews a user wrote for a shop from userReviewUrl + userId + "/" + shopId, so
     * userId 3 and shopId 9 give userReviewUrl + "3/9". Success, Failure and other statuses map as
     * in loadCompetitionQuestions.
     */
    public void loadUserReviews(final ResultListener listener, int userId, int shopId) {
        String url = ApiUrls.userReviewUrl + userId + "/" + shopId;
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
        headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
        RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Used only by the catch. On that path any reviews already parsed are dropped, and
                // the listener gets an empty list flagged SOME_THING_WENT_WRONG.
                PagedList<Review> pages = new PagedList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    PagedList<Review> reviews = new PagedList<>();
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            reviews.add(Review.parseReview(array.getJSONObject(i)));
                        }
                        reviews.pagination = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("Failure")) {
                        reviews.pagination = ResultStatus.FAILURE;
                    } else {
                        reviews.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onResult(reviews);
                } catch (Exception e) {
                    pages.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    listener.onResult(pages);
                }
            }
        });
        sender.send();
    }

    /**
     * Loads a named shop list from shopsStoresUrl and caches it in the table matching the
     * identifier. A null identifier throws inside the try, so the returned list is marked
     * SOME_THING_WENT_WRONG and the listener is not called.
     */
    public PagedList<Store2> loadShopsByIdentifier(final ResultListener listener, final String identifier) {
        final Offer description = new Offer();
        final PagedList<Store2> shops = new PagedList<>();
        try {
            String url = ApiUrls.shopsStoresUrl;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            // For "top_shops" in any case no identifiername header is sent; every other value is
            // sent as that header.
            if (!identifier.equalsIgnoreCase("top_shops")) {
                headers.add(new BasicNameValuePair("identifiername", identifier));
            }
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    PagedList<Store2> shops = new PagedList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray dataArr = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArr.length(); i++) {
                                Store2 shop = Store2.parseBrief(dataArr.getJSONObject(i));
                                // As in loadFavouriteShops, one unparseable entry fails the whole
                                // page while keeping the shops added before it.
                                if (shop == null) {
                                    throw new JSONException("Shop JSON failed: ShopsServices.java");
                                }
                                shops.add(shop);
                            }
                            shops.pagination = ResultStatus.SUCCESS;
                            // popular, exclusive and new each have their own save method, and any
                            // other identifier, including top_shops, goes to saveShopList.
                            // Pagination is already SUCCESS here, so a failing save turns it into
                            // SOME_THING_WENT_WRONG through the catch.
                            if (identifier.equalsIgnoreCase("popular")) {
                                db.savePopulaireShops(shops);
                            } else if (identifier.equalsIgnoreCase("exclusive")) {
                                db.saveExclusiveShops(shops);
                            } else if (identifier.equalsIgnoreCase("new")) {
                                db.saveNewShops(shops);
                            } else {
                                db.saveShopList(shops);
                            }
                        } else if (status.equalsIgnoreCase("Failure")) {
                            shops.pagination = ResultStatus.FAILURE;
                        } else {
                            shops.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        shops.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onResult(shops);
                }
            });
            sender.send();
        } catch (Exception e) {
            shops.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e);
        }
        return shops;
    }

    /**
     * Loads StoreListing entries from topStoresReviewUrl + AppGlobals.selectedTab and caches them
     * with saveTopShopsForReview. The offset of 0 and limit of 100 are fixed headers, so the
     * caller supplies no paging values.
     */
    public void loadUserShops(final ResultListener listener) {
        String url = ApiUrls.topStoresReviewUrl + AppGlobals.selectedTab;
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
        headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
        headers.add(new BasicNameValuePair("offset", "0"));
        headers.add(new BasicNameValuePair("limit", "100"));
        RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                PagedList<StoreListing> reviews = new PagedList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            reviews.add(StoreListing.parseListing(array.getJSONObject(i)));
                        }
                        // Saved before pagination is set, so a failing save leaves the filled list
                        // flagged SOME_THING_WENT_WRONG.
                        db.saveTopShopsForReview(reviews);
                        reviews.pagination = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("Failure")) {
                        reviews.pagination = ResultStatus.FAILURE;
                    } else {
                        reviews.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                } catch (Exception e) {
                    reviews.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();
                }
                listener.onResult(reviews);
            }
        });
        sender.send();
    }

    /**
     * Keyword search whose listener receives the raw response string unparsed, or the literal
     * "Failure" when building or sending the request throws. Callers must parse the JSON
     * themselves and treat "Failure" as the error case.
     */
    public void searchShops(final ResultListener listener, String query, int offset, int limit) {
        try {
            URI uri;
            try {
                // The query is percent-encoded, so the query "red shoes" makes the URL end in
                // "red%20shoes" and "10%" in "10%25".
                uri = new URI(URLEncoder.encode(query, "UTF-8").replace("+", "%20"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
                uri = null;
            }
            // The URI is concatenated through its toString, which returns the encoded string it
            // was built from with its percent escapes intact.
            String url = ApiUrls.keywordSearchUrl + uri;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            // offset and limit are headers here too, as in the other paged calls.
            headers.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            headers.add(new BasicNameValuePair("limit", "" + limit));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    listener.onResult(response);
                }
            });
            sender.send();
        } catch (Exception e2) {
            listener.onResult("Failure");
            CommonUtils.logException(e2);
        }
    }

    /**
     * Sends a store review with an overall rating and four sub-ratings as form pairs; the rating
     * strings are forwarded unchanged. The message is read only for SUCCESS or FAILURE and is set
     * to "" otherwise. A missing message with SUCCESS or FAILURE raises JSONException and ends as
     * SOME_THING_WENT_WRONG with an empty message.
     */
    public void submitRating(final ResultListener listener, int userId, String storeId, String name, String rating, String priceRating, String shippingRating, String serviceRating, String cashbackRating, String summary) {
        String url = ApiUrls.addStoreReviewUrl;
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
        headers.add(new BasicNameValuePair("Authorization", AppGlobals.authorization));
        ArrayList<BasicNameValuePair> formData = new ArrayList<>(10);
        // userId is sent as its decimal string, while storeId is already a string and goes as
        // given.
        formData.add(new BasicNameValuePair("userid", "" + userId));
        formData.add(new BasicNameValuePair("storeid", storeId));
        formData.add(new BasicNameValuePair("name", name));
        formData.add(new BasicNameValuePair("rating", rating));
        formData.add(new BasicNameValuePair("priceRating", priceRating));
        formData.add(new BasicNameValuePair("shippingRating", shippingRating));
        formData.add(new BasicNameValuePair("serviceRating", serviceRating));
        formData.add(new BasicNameValuePair("cashbackRating", cashbackRating));
        formData.add(new BasicNameValuePair("summary", summary));
        // Built outside any try, so an exception here propagates to the caller and the listener is
        // not called.
        RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, formData);
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                Result result = new Result();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        result.status = ResultStatus.SUCCESS;
                        result.message = jsonObject.getString("message");
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        result.status = ResultStatus.FAILURE;
                        result.message = jsonObject.getString("message");
                    } else {
                        result.status = ResultStatus.SOME_THING_WENT_WRONG;
                        result.message = "";
                    }
                    listener.onResult(result);
                } catch (JSONException e) {
                    result.status = ResultStatus.SOME_THING_WENT_WRONG;
                    result.message = "";
                    CommonUtils.logException(e);
                    listener.onResult(result);
                }
            }
        });
        sender.send();
    }

    /**
     * Reads competitionUrl and maps each data entry with Offer.fromCategory into a PagedList
     * delivered to the listener. Failure sets FAILURE, and other statuses or exceptions set
     * SOME_THING_WENT_WRONG.
     */
    public PagedList<Offer> loadShopCategories(final ResultListener listener) {
        final PagedList<Offer> offers = new PagedList<>();
        try {
            String url = ApiUrls.competitionUrl;
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
            RequestSender sender = new RequestSender(context, HttpMethod2.GET, url, headers, new ArrayList<BasicNameValuePair>());
            sender.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // The list the listener receives; the returned offers list only changes when
                    // setting up the request throws.
                    PagedList<Offer> offers = new PagedList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                offers.add(Offer.fromCategory(array.getJSONObject(i)));
                            }
                        } else if (status.equalsIgnoreCase("Failure")) {
                            offers.pagination = ResultStatus.FAILURE;
                        } else {
                            offers.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        offers.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    listener.onResult(offers);
                }
            });
            sender.send();
        } catch (Exception e2) {
            offers.pagination = ResultStatus.SOME_THING_WENT_WRONG;
            CommonUtils.logException(e2);
        }
        return offers;
    }
}
