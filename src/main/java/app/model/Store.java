/*
 * Holds a web shop entry read from JSON. fromJson reads each key through CommonUtils and passes
 * the value to the setter of the same name. The shop's name, image URL, cashback and cashback
 * type, coin limit, commission and user link are then read back through getters. Number-like
 * values such as maxCoins, showMax and cashBack are held as strings exactly as returned; storeId
 * is the only int.
 */
package app.model;

import org.json.JSONObject;

import app.util.CommonUtils;

public class Store {

    /**
     * Filled from the "name" key. The separate "title" key goes to setTitle.
     */
    private String name;
    /**
     * Raw "cashbackType" text.
     */
    private String cashbackType;
    /**
     * Filled from "storeLinkUser", which is a different key from "storeLink".
     */
    private String storeLinkUser;
    /**
     * Kept as text from "maxCoins" without any number parsing.
     */
    private String maxCoins;
    private String imageUrl;
    /**
     * The only field parsed as an int, from "storeId".
     */
    private int storeId;
    /**
     * Raw "showMax" text. No boolean or number conversion is done here.
     */
    private String showMax;
    /**
     * Filled from "oldCommission", which is separate from the "commission" key.
     */
    private String oldCommission;
    /**
     * Raw "cashBack" text. Unlike the reward in SportbetQuestion, it is not reformatted.
     */
    private String cashBack;


    /**
     * Builds a new Store for each JSON object. Keys are case-sensitive and mostly camelCase;
     * "WebShopInfo" is capitalised, and "isSocial" is the key behind setSocial.
     */
    public static Store fromJson(JSONObject jsonStore)
    {
        Store store = new Store();

        // The rating is the one value read as a float. All other keys except storeId are read as
        // strings.
        store.setRating(CommonUtils.parseJsonFloat(jsonStore, "rating"));
        store.setUrlKey(CommonUtils.getJsonString(jsonStore, "urlKey"));
        store.setShortDesc(CommonUtils.getJsonString(jsonStore, "shortDesc"));
        store.setCashbackType(CommonUtils.getJsonString(jsonStore, "cashbackType"));
        store.setCoinType(CommonUtils.getJsonString(jsonStore, "coinType"));
        store.setStoreLinkUser(CommonUtils.getJsonString(jsonStore, "storeLinkUser"));
        store.setTitle(CommonUtils.getJsonString(jsonStore, "title"));
        store.setExpiryDate(CommonUtils.getJsonString(jsonStore, "expiryDate"));
        store.setCommission(CommonUtils.getJsonString(jsonStore, "commission"));
        store.setMinCoins(CommonUtils.getJsonString(jsonStore, "minCoins"));
        store.setDetails(CommonUtils.getJsonString(jsonStore, "details"));
        store.setMaxCoins(CommonUtils.getJsonString(jsonStore, "maxCoins"));
        store.setWebShopInfo(CommonUtils.getJsonString(jsonStore, "WebShopInfo"));
        store.setSocial(CommonUtils.getJsonString(jsonStore, "isSocial"));
        store.setReviewCount(CommonUtils.getJsonString(jsonStore, "reviewCount"));
        // The id read here is what getStoreId returns.
        store.setStoreId(CommonUtils.parseJsonInt(jsonStore, "storeId"));
        store.setOldCommission(CommonUtils.getJsonString(jsonStore, "oldCommission"));
        store.setDealId(CommonUtils.getJsonString(jsonStore, "dealId"));
        store.setCashBack(CommonUtils.getJsonString(jsonStore, "cashBack"));
        store.setCurrencySymbol(CommonUtils.getJsonString(jsonStore, "currencySymbol"));
        store.setDateCreated(CommonUtils.getJsonString(jsonStore, "dateCreated"));
        store.setCategories(CommonUtils.getJsonString(jsonStore, "categories"));
        store.setName(CommonUtils.getJsonString(jsonStore, "name"));
        store.setType(CommonUtils.getJsonString(jsonStore, "type"));
        store.setImageUrl(CommonUtils.getJsonString(jsonStore, "imageUrl"));
        store.setShowMax(CommonUtils.getJsonString(jsonStore, "showMax"));
        store.setStoreLink(CommonUtils.getJsonString(jsonStore, "storeLink"));

        return store;
    }


    public void setShowMax(String showMax) {
        this.showMax = showMax;
    }


    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }


    public void setStoreLinkUser(String storeLinkUser) {
        this.storeLinkUser = storeLinkUser;
    }


    /**
     * Returns the cashback text unchanged. Callers that need a number must parse it themselves.
     */
    public String getCashBack() {
        return cashBack;
    }


    public String getCashbackType() {
        return cashbackType;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    public String getMaxCoins() {
        return maxCoins;
    }


    public String getName() {
        return name;
    }


    public String getOldCommission() {
        return oldCommission;
    }


    public String getShowMax() {
        return showMax;
    }


    /**
     * Returns the int parsed from "storeId" by fromJson, or 0 on an instance never filled.
     */
    public int getStoreId() {
        return storeId;
    }


    public String getStoreLinkUser() {
        return storeLinkUser;
    }



    public void setCashBack(String cashBack) {
        this.cashBack = cashBack;
    }


    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public void setMaxCoins(String maxCoins) {
        this.maxCoins = maxCoins;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setOldCommission(String oldCommission) {
        this.oldCommission = oldCommission;
    }


    public void setCurrencySymbol(String currencySymbol) {
    }


    public void setCategories(String categories) {
    }


    public void setTitle(String title) {
    }


    public void setWebShopInfo(String webShopInfo) {
    }


    public void setStoreLink(String storeLink) {
    }


    public void setCommission(String commission) {
    }


    public void setMinCoins(String minCoins) {
    }


    public void setCoinType(String coinType) {
    }


    public void setDetails(String details) {
    }


    public void setReviewCount(String reviewCount) {
    }


    public void setType(String type) {
    }


    public void setDateCreated(String dateCreated) {
    }


    public void setDealId(String dealId) {
    }


    public void setExpiryDate(String expiryDate) {
    }


    public void setSocial(String social) {
    }


    public void setUrlKey(String urlKey) {
    }


    public void setRating(float rating) {
    }


    public void setShortDesc(String shortDesc) {
    }
}
