package app.model3;

import h8.c_2;

import java.io.Serializable;

public class StoreBanner implements Serializable{

    @c_2("activeDealsCount")
    private Integer activeDealsCount;
    @c_2("bannerType")
    private String bannerType;
    @c_2("bannerImage")
    private String bannerImage;
    @c_2("storeId")
    private Integer storeId;
    @c_2("storeLinkUser")
    private String storeLinkUser;
    @c_2("cashbackType")
    private String cashbackType;
    @c_2("cashBack")
    private Float cashBack;
    @c_2("name")
    private String name;
    @c_2("imageUrl")
    private String imageUrl;

    public Integer getActiveDealsCount() {
        return activeDealsCount;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getBannerType() {
        return bannerType;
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

    public Integer getStoreId() {
        return storeId;
    }

    public String getStoreLinkUser() {
        return storeLinkUser;
    }

    public void setActiveDealsCount(Integer activeDealsCount) {
        this.activeDealsCount = activeDealsCount;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public void setCashBack(Float cashBack) {
        this.cashBack = cashBack;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setStoreLinkUser(String user) {
        this.storeLinkUser = user;
    }

    // the following values are accepted but not stored
    public void setCashBackText(String s) {}

    public void setDescription(String s) {}

    public void setLink(String s) {}

    public void setLogoUrl(String s) {}

    public void setShortDesc(String s) {}

    public void setStoreDescription(String s) {}
}
