/*
 * Extends Offer with store details read from JSON. parseStore fills a full store from a store
 * object, writing most values straight into inherited Offer fields. parseBrief first gathers a
 * shorter set of values into a plain Offer, then copies them into a new Store2 through the copying
 * constructor, which also parses the creation date into the inherited date field.
 */
package app.model;

import android.annotation.SuppressLint;

import org.json.JSONObject;

import app.util.CommonUtils;

public class Store2 extends Offer {

    public float minCoins;
    public float maxCoins;

    public String webShopInfo;

    public int activeDeals;
    public float rating;
    public String shortDesc;

    /**
     * Starts from the no-argument constructor. Unlike the copying constructor, this path does not
     * set date from dateCreated.
     */
    public static Store2 parseStore(JSONObject json) {
        Store2 store = new Store2();

        store.rating = CommonUtils.parseJsonFloat(json, "rating");
        store.name = CommonUtils.getJsonString(json, "name");
        store.imageUrl = CommonUtils.getJsonString(json, "imageUrl");
        store.referenceId = CommonUtils.parseJsonInt(json, "storeId");
        store.dateCreated = CommonUtils.getJsonString(json, "dateCreated");
        // The storeLinkUser value becomes storeLink, and further down label takes the urlKey
        // value, as in parseBrief.
        store.storeLink = CommonUtils.getJsonString(json, "storeLinkUser");
        String tracking_url = CommonUtils.getJsonString(json, "storeLinkUser");

        store.shortDesc = CommonUtils.getJsonString(json, "shortDesc");
        store.minCoins = CommonUtils.parseJsonFloat(json, "minCoins");
        store.cashBack = CommonUtils.parseJsonFloat(json, "cashBack");
        store.label = CommonUtils.getJsonString(json, "urlKey");
        store.currencySymbol = CommonUtils.getJsonString(json, "currencySymbol");
        store.webShopInfo = CommonUtils.getJsonString(json, "WebShopInfo");
        String cashbackDetails = CommonUtils.getJsonString(json, "cashbackDetails");
        store.cashbackType = CommonUtils.getJsonString(json, "cashbackType");
        String coinType = CommonUtils.getJsonString(json, "coinType");
        store.maxCoins = CommonUtils.parseJsonFloat(json, "maxCoins");

        // The reviewCount value is kept in the inherited sortOrder field and is_review in
        // pageSize, so code reading those fields on a parsed store sees these values.
        store.sortOrder = CommonUtils.parseJsonInt(json, "reviewCount");
        store.pageSize = CommonUtils.parseJsonInt(json, "is_review");
        store.showToMembers = CommonUtils.parseJsonInt(json, "showToMembers");

        return store;
    }

    /**
     * Any exception while reading or copying returns null instead of a store, so callers must
     * check for null. activeDeals comes from activeDealsCount, rating from rating, and minCoins
     * and maxCoins are passed as zero.
     */
    public static Store2 parseBrief(JSONObject obj) {
        try {

            Offer offer = new Offer();
            offer.cashBack = CommonUtils.parseJsonFloat(obj, "cashBack");
            offer.cashbackType = CommonUtils.getJsonString(obj, "cashbackType");
            offer.label = CommonUtils.getJsonString(obj, "urlKey");
            offer.currencySymbol = CommonUtils.getJsonString(obj, "currencySymbol");
            offer.imageUrl = CommonUtils.getJsonString(obj, "imageUrl");
            offer.name = CommonUtils.getJsonString(obj, "name");
            offer.referenceId = CommonUtils.parseJsonInt(obj, "storeId");
            offer.storeLink = CommonUtils.getJsonString(obj, "storeLinkUser");
            offer.label = CommonUtils.getJsonString(obj, "urlKey");
            offer.dateCreated = CommonUtils.getJsonString(obj, "dateCreated");
            offer.showToMembers = CommonUtils.parseJsonInt(obj, "showToMembers");

            String shortDesc = CommonUtils.getJsonString(obj, "shortDesc");

            Integer activeDeals = CommonUtils.parseJsonInt(obj, "activeDealsCount");
            float rating = CommonUtils.parseJsonFloat(obj, "rating");

            return new Store2(offer, 0, shortDesc, rating,  0f, activeDeals);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Copies the listed Offer fields from offer, then tries to parse offer.dateCreated with the
     * inherited dateFormat into date; a missing or unparseable date is swallowed and leaves date
     * as it was. activeDeals is unboxed, so passing a null Integer throws NullPointerException.
     * sortOrder is copied from offer, and the Offer built in parseBrief never sets it, so it keeps
     * that Offer's default.
     */
    @SuppressLint("SimpleDateFormat")
    public Store2(Offer offer, float minCoins,      String shortDesc, float rating, float maxCoins, Integer activeDeals) {
        super();
        this.cashBack = offer.cashBack;
        this.cashbackType = offer.cashbackType;
        this.currencySymbol = offer.currencySymbol;
        this.imageUrl = offer.imageUrl;
        this.name = offer.name;
        this.label = offer.label;
        this.referenceId = offer.referenceId;
        this.storeLink = offer.storeLink;
        this.dateCreated = offer.dateCreated;

        this.showToMembers = offer.showToMembers;

        this.activeDeals = activeDeals;

        try {
            date = dateFormat.parse(offer.dateCreated);
        } catch (Exception e) {
        }

        this.rating = rating;
        this.shortDesc = shortDesc;

        this.sortOrder = offer.sortOrder;
    }

    /**
     * Leaves every field at its default; parseStore fills them in afterwards.
     */
    public Store2() {
    }
}
