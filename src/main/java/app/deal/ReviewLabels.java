/*
 * Holds the text labels for a store review screen. Gson fills them from a JSON object whose lbl_
 * keys map to the fields through @SerializedName, and callers read them through the getters.
 */
package app.deal;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

public class ReviewLabels {

    @SerializedName("lbl_rating")
    private String ratingLabel;
    @SerializedName("lbl_price")
    private String priceLabel;
    @SerializedName("lbl_review_store")
    private String reviewStoreLabel;
    @SerializedName("lbl_comments")
    private String commentsLabel;
    @SerializedName("lbl_your_name")
    private String yourNameLabel;
    @SerializedName("lbl_cashback_speed")
    private String cashbackSpeedLabel;
    @SerializedName("lbl_service")
    private String serviceLabel;
    @SerializedName("lbl_review_instruction")
    private String reviewInstructionLabel;
    @SerializedName("lbl_shipping_price")
    private String shippingPriceLabel;
    @SerializedName("lbl_submit")
    private String submitLabel;

    /**
     * Returns null when Gson throws, for example on malformed JSON, so callers must check for
     * null. Keys missing from the JSON leave their field null: {"lbl_submit":"Send"} gives "Send"
     * from getSubmitLabel and null from every other getter.
     */
    public static ReviewLabels fromJson(String text) {

        try {

            Gson gson = new Gson();

            // A new Gson is built on each call; it sets the private fields by reflection, so no
            // setters are needed.
            return gson.fromJson(text, ReviewLabels.class);

        } catch (Exception ex) {
            return null;
        }

    }

    public String getCashbackSpeedLabel() {
        return cashbackSpeedLabel;
    }

    public String getCommentsLabel() {
        return commentsLabel;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getRatingLabel() {
        return ratingLabel;
    }

    public String getReviewInstructionLabel() {
        return reviewInstructionLabel;
    }

    public String getReviewStoreLabel() {
        return reviewStoreLabel;
    }

    public String getServiceLabel() {
        return serviceLabel;
    }

    public String getShippingPriceLabel() {
        return shippingPriceLabel;
    }

    public String getSubmitLabel() {
        return submitLabel;
    }

    public String getYourNameLabel() {
        return yourNameLabel;
    }
}
