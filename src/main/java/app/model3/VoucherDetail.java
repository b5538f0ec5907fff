package app.model3;

import h8.c_2;

import java.io.Serializable;

public class VoucherDetail implements Serializable{

    @c_2("isSocial")
    private String isSocial;
    @c_2("storeId")
    private String storeId;
    @c_2("voucherId")
    private int voucherId;
    @c_2("activeDealsCount")
    private Integer activeDealsCount;
    @c_2("voucherType")
    private String voucherType;
    @c_2("cashbackType")
    private String cashbackType;
    @c_2("cashBack")
    private Float cashBack;
    @c_2("storeLinkUser")
    private String storeLinkUser;
    @c_2("code")
    private String code;
    @c_2("name")
    private String name;
    @c_2("urlKey")
    private String urlKey;
    @c_2("title")
    private String title;
    @c_2("details")
    private String details;
    @c_2("expiryDate")
    private String expiryDate;
    @c_2("imageUrl")
    private String imageUrl;
    @c_2("showToMembers")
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

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getStoreLinkUser() {
        return storeLinkUser;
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

    public String getIsSocial() {
        return isSocial;
    }

    public int getShowToMembers() {
        return showToMembers;
    }

    public String getStoreId() {
        return storeId;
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

    public void setStoreImage(String s) {}

    public void setWebsite(String s) {}

    public void setDiscount(String s) {}
}
