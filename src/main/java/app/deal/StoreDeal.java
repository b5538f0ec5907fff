/*
 * Builds a store deal from a JSON object by reading each known key through CommonUtils helpers and
 * passing the value to a setter, then exposes some of those values through getters. rating is read
 * as a float and storeId as an int; every other key is read as a string. The values kept on the
 * object, and readable afterwards, are cashbackType, storeLinkUser, maxCoins, storeId,
 * oldCommission, cashBack, name and imageUrl.
 */
package app.deal;

import app.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * StoreDeal
 * This entity class is basically a Store details acts like a deal
 *
 */
public class StoreDeal implements Serializable {

    /**
     * The fields below are plain String or int values, so the default Java serialization that
     * Serializable enables covers them without extra code.
     */
    private String cashbackType;
    private String storeLinkUser;
    private String maxCoins;
    /**
     * Parsed with parseJsonInt rather than kept as a string, so getStoreId returns a primitive
     * int.
     */
    private int storeId;
    private String oldCommission;
    /**
     * cashBack and oldCommission are kept as the raw strings from JSON; no numeric parsing is
     * done, so whatever formatting the server sends is preserved.
     */
    private String cashBack;
    private String name;
    private String imageUrl;


    /**
     * Creates a new instance on each call. Each value goes through a CommonUtils helper rather
     * than direct JSONObject access, so how a missing or mistyped key is handled is decided there.
     */
    public static StoreDeal fromJson(JSONObject jsonObject) {
        StoreDeal storeDeal = new StoreDeal();

        // rating and storeId are the only keys read as numbers; their values pass through
        // parseJsonFloat and parseJsonInt.
        storeDeal.setRating(CommonUtils.parseJsonFloat(jsonObject, "rating"));
        storeDeal.setUrlKey(CommonUtils.getJsonString(jsonObject, "urlKey"));
        storeDeal.setShortDesc(CommonUtils.getJsonString(jsonObject, "shortDesc"));
        storeDeal.setShowToMembers(CommonUtils.getJsonString(jsonObject, "showToMembers"));
        storeDeal.setCashbackType(CommonUtils.getJsonString(jsonObject, "cashbackType"));
        storeDeal.setCoinType(CommonUtils.getJsonString(jsonObject, "coinType"));
        storeDeal.setStoreLinkUser(CommonUtils.getJsonString(jsonObject, "storeLinkUser"));
        storeDeal.setTitle(CommonUtils.getJsonString(jsonObject, "title"));
        storeDeal.setExpiryDate(CommonUtils.getJsonString(jsonObject, "expiryDate"));
        storeDeal.setCommission(CommonUtils.getJsonString(jsonObject, "commission"));
        storeDeal.setMinCoins(CommonUtils.getJsonString(jsonObject, "minCoins"));
        storeDeal.setDetails(CommonUtils.getJsonString(jsonObject, "details"));
        storeDeal.setMaxCoins(CommonUtils.getJsonString(jsonObject, "maxCoins"));
        storeDeal.setType(CommonUtils.getJsonString(jsonObject, "type"));
        // This key is spelled WebShopInfo, with a leading capital, unlike the other keys.
        storeDeal.setWebShopInfo(CommonUtils.getJsonString(jsonObject, "WebShopInfo"));
        storeDeal.setIsSocial(CommonUtils.getJsonString(jsonObject, "isSocial"));
        storeDeal.setReviewCount(CommonUtils.getJsonString(jsonObject, "reviewCount"));
        storeDeal.setStoreId(CommonUtils.parseJsonInt(jsonObject, "storeId"));
        storeDeal.setOldCommission(CommonUtils.getJsonString(jsonObject, "oldCommission"));
        storeDeal.setDealId(CommonUtils.getJsonString(jsonObject, "dealId"));
        storeDeal.setCashBack(CommonUtils.getJsonString(jsonObject, "cashBack"));
        storeDeal.setCurrencySymbol(CommonUtils.getJsonString(jsonObject, "currencySymbol"));
        storeDeal.setDateCreated(CommonUtils.getJsonString(jsonObject, "dateCreated"));
        storeDeal.setCategories(CommonUtils.getJsonString(jsonObject, "categories"));
        storeDeal.setName(CommonUtils.getJsonString(jsonObject, "name"));
        storeDeal.setImageUrl(CommonUtils.getJsonString(jsonObject, "imageUrl"));
        storeDeal.setShowMax(CommonUtils.getJsonString(jsonObject, "showMax"));
        storeDeal.setStoreLink(CommonUtils.getJsonString(jsonObject, "storeLink"));

        return storeDeal;
    }

    public void setRating(float rating) {

    }

    public void setUrlKey(String urlKey) {

    }

    public void setShortDesc(String shortDesc) {

    }

    public void setShowToMembers(String showToMembers) {

    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public void setCoinType(String coinType) {

    }

    public void setStoreLinkUser(String storeLinkUser) {
        this.storeLinkUser = storeLinkUser;
    }

    public void setTitle(String title) {

    }

    public void setExpiryDate(String expiryDate) {

    }

    public void setCommission(String commission) {

    }

    public void setMinCoins(String minCoins) {

    }

    public void setDetails(String details) {

    }

    public void setMaxCoins(String maxCoins) {
        this.maxCoins = maxCoins;
    }

    public void setType(String type) {

    }

    public void setWebShopInfo(String webShopInfo) {

    }

    public void setIsSocial(String isSocial) {

    }

    public void setReviewCount(String reviewCount) {

    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setOldCommission(String oldCommission) {
        this.oldCommission = oldCommission;
    }

    public void setDealId(String dealId) {

    }

    public void setCashBack(String cashBack) {
        this.cashBack = cashBack;
    }

    public void setCurrencySymbol(String currencySymbol) {

    }

    public void setDateCreated(String dateCreated) {

    }

    public void setCategories(String categories) {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShowMax(String showMax) {

    }

    public void setStoreLink(String storeLink) {

    }

    /**
     * Getters return exactly what fromJson stored, or null (0 for getStoreId) on an instance made
     * with the default constructor and never filled.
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

    public String getOldCommission() {
        return oldCommission;
    }

    public String getName() {
        return name;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreLinkUser() {
        return storeLinkUser;
    }
}
