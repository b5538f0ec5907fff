/*
 * Holds one voucher as read from JSON by Gson, each field filled from the key in its
 * @SerializedName. Sixteen values are kept with plain getters and setters; the setters after them
 * accept extra values such as website, discount or direct URL and store nothing. VoucherDetail
 * declares the same sixteen fields and keys.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Voucher implements Serializable{

    /**
     * Kept as the String sent in the JSON, not as a boolean.
     */
    @SerializedName("isSocial")
    private String isSocial;
    /**
     * A String here, though Store keeps storeId as an Integer; matching a voucher to a store needs
     * a conversion.
     */
    @SerializedName("storeId")
    private String storeId;
    /**
     * Primitive int: a missing voucherId reads as 0, the same as an id of 0.
     */
    @SerializedName("voucherId")
    private int voucherId;
    /**
     * Nullable, unlike voucherId, so an absent count stays null.
     */
    @SerializedName("activeDealsCount")
    private Integer activeDealsCount;
    @SerializedName("voucherType")
    private String voucherType;
    @SerializedName("cashbackType")
    private String cashbackType;
    /**
     * Stays null when absent; unbox only after a null check.
     */
    @SerializedName("cashBack")
    private Float cashBack;
    @SerializedName("storeLinkUser")
    private String storeLinkUser;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("urlKey")
    private String urlKey;
    @SerializedName("title")
    private String title;
    @SerializedName("details")
    private String details;
    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("expiryDate")
    private String expiryDate;
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * Primitive int: reads 0 when the key is absent.
     */
    @SerializedName("showToMembers")
    private int showToMembers;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsSocial(String isSocial) {
        this.isSocial = isSocial;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowToMembers(int showToMembers) {
        this.showToMembers = showToMembers;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreLinkUser(String storeLinkUser) {
        this.storeLinkUser = storeLinkUser;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public Integer getActiveDealsCount() {
        return activeDealsCount;
    }

    public Float getCashBack() {
        return cashBack;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public String getCode() {
        return code;
    }

    public String getDetails() {
        return details;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsSocial() {
        return isSocial;
    }

    public int getShowToMembers() {
        return showToMembers;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreLinkUser() {
        return storeLinkUser;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public int getVoucherId() {
        return voucherId;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setActiveDealsCount(Integer activeDealsCount) {
        this.activeDealsCount = activeDealsCount;
    }

    public void setCashBack(Float cashBack) {
        this.cashBack = cashBack;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    // the following values are accepted but not stored
    public void setHeaderText(String s) {}

    public void setLink(String s) {}

    public void setWebsite(String s) {}

    public void setDiscount(String s) {}

    public void setVMode(String s) {}

    public void setExtraInfo(String s) {}

    public void setDirectUrl(String s) {}

    public void setIsUpload(String s) {}
}
