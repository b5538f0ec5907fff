/*
 * Holds cashback and store-exit label strings, either built through the constructor or parsed from
 * JSON by Gson using the @SerializedName keys. There is no no-argument constructor, so Gson fills
 * the fields without calling the declared constructor, and any key missing from the JSON leaves
 * its field null. The labels are read only through getters.
 */
package app.labels;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

public class CoinLabels {

    @SerializedName("lbl_cashcoin_delivery_to_account")
    private String cashcoinDelivery;
    @SerializedName("lbl_popup_procced")
    private String popupProceed;
    @SerializedName("lbl_on_the_road")
    private String onTheRoad;
    @SerializedName("lbl_take_long_to_load")
    private String takeLongToLoad;

    @SerializedName("lbl_cashback")
    private String cashback;

    @SerializedName("app_lbl_store_exit_caution")
    private String storeExitCaution;

    /**
     * Takes eight arguments but stores six of them; cashbackInfoCoin and playTagGame are not kept
     * in any field.
     */
    public CoinLabels(String cashcoinDelivery, String popupProceed, String cashbackInfoCoin, String onTheRoad, String takeLongToLoad, String cashback, String playTagGame, String storeExitCaution) {
        this.cashcoinDelivery = cashcoinDelivery;
        this.popupProceed = popupProceed;
        this.onTheRoad = onTheRoad;
        this.takeLongToLoad = takeLongToLoad;
        this.cashback = cashback;
        this.storeExitCaution = storeExitCaution;
    }

    /**
     * Returns null instead of throwing when the JSON cannot be parsed into this class, so callers
     * must handle a null result.
     */
    public static CoinLabels fromJson(String json) {
        try {
            return new Gson().fromJson(json, CoinLabels.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getStoreExitCaution() {
        return storeExitCaution;
    }

    public String getCashback() {
        return cashback;
    }

    public String getCashcoinDelivery() {
        return cashcoinDelivery;
    }

    public String getOnTheRoad() {
        return onTheRoad;
    }


    public String getPopupProceed() {
        return popupProceed;
    }

    public String getTakeLongToLoad() {
        return takeLongToLoad;
    }


}
