package app.model3;

import h8.c_2;

import java.io.Serializable;

public class Store implements Serializable{

    @c_2("shortDesc")
    private String shortDesc;
    @c_2("activeDealsCount")
    private Integer activeDealsCount;
    @c_2("storeId")
    private Integer storeId;
    @c_2("rating")
    private Float rating;
    @c_2("cashBack")
    private float cashBack;
    @c_2("name")
    private String name;
    @c_2("cashbackType")
    private String cashbackType;
    @c_2("imageUrl")
    private String imageUrl;
    @c_2("showToMembers")
    private int showToMembers;

    public Integer getActiveDealsCount() {
        return activeDealsCount;
    }

    public float getCashBack() {
        return cashBack;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Float getRating() {
        return rating;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getName() {
        return name;
    }

    public int getShowToMembers() {
        return showToMembers;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setActiveDealsCount(Integer activeDealsCount) {
        this.activeDealsCount = activeDealsCount;
    }

    public void setCashBack(float cashBack) {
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

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setShowToMembers(int showToMembers) {
        this.showToMembers = showToMembers;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    // the following values are accepted but not stored
    public void setCashBackText(String s) {}

    public void setDescription(String s) {}

    public void setLink(String s) {}

    public void setLogoUrl(String s) {}
}
