/*
 * Holds one store banner's data read from JSON by Gson, each @SerializedName key filling the
 * matching field. All nine fields are object types, so any key missing from the JSON leaves its
 * field null, and the getters return that null. The setters at the end accept values such as
 * shortDesc or showToMembers that this class does not keep, though Store keeps them.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreBanner implements Serializable{

    @SerializedName("activeDealsCount")
    private Integer activeDealsCount;
    @SerializedName("bannerType")
    private String bannerType;
    @SerializedName("bannerImage")
    private String bannerImage;
    @SerializedName("storeId")
    private Integer storeId;
    @SerializedName("storeLinkUser")
    private String storeLinkUser;
    @SerializedName("cashbackType")
    private String cashbackType;
    /**
     * Float rather than float as in Store, so callers must check for null before unboxing.
     */
    @SerializedName("cashBack")
    private Float cashBack;
    @SerializedName("name")
    private String name;
    @SerializedName("imageUrl")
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

    public void setIsSocial(String s) {}

    /**
     * Takes a String here, while Store.setShowToMembers takes an int.
     */
    public void setShowToMembers(String s) {}

    public void setCurrencyId(String s) {}

    public void setLpPoints(String s) {}

    public void setCashbackPercentage(String s) {}
}
