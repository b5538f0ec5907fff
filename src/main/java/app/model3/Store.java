/*
 * Holds one store's summary as read from JSON by Gson, which fills each field from the key named
 * in its @SerializedName. Getters and setters give plain access to those nine values; the setters
 * at the end take a value and keep nothing, so data passed to them is dropped. Implementing
 * Serializable lets instances be written with Java serialization.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Store implements Serializable{

    @SerializedName("shortDesc")
    private String shortDesc;
    /**
     * Boxed, so it stays null when the key is absent; primitive fields such as cashBack stay 0
     * instead.
     */
    @SerializedName("activeDealsCount")
    private Integer activeDealsCount;
    @SerializedName("storeId")
    private Integer storeId;
    @SerializedName("rating")
    private Float rating;
    /**
     * A primitive float: an absent or null cashBack reads as 0, unlike the nullable rating.
     */
    @SerializedName("cashBack")
    private float cashBack;
    @SerializedName("name")
    private String name;
    @SerializedName("cashbackType")
    private String cashbackType;
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * An int flag that reads 0 when the key is absent.
     */
    @SerializedName("showToMembers")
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

    /**
     * storeId is nullable too; callers unboxing it to int must handle a missing id.
     */
    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    // the following values are accepted but not stored
    public void setCashBackText(String s) {}

    public void setDescription(String s) {}

    public void setLink(String s) {}

    public void setLogoUrl(String s) {}

    public void setIsSocial(String s) {}

    public void setCurrencyId(String s) {}

    public void setLpPoints(String s) {}

    public void setCashbackPercentage(String s) {}
}
