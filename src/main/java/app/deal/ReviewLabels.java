package app.deal;

import com.google.gson.Gson;

import app.json.JsonKey;

/**
 * Text labels for the store review screen. Each field is filled from the JSON key named in its
 * annotation. A key missing from the input leaves its field null.
 */
public class ReviewLabels {

    @JsonKey("lbl_rating")
    private String ratingLabel;
    @JsonKey("lbl_price")
    private String priceLabel;
    @JsonKey("lbl_review_store")
    private String reviewStoreLabel;
    @JsonKey("lbl_comments")
    private String commentsLabel;
    @JsonKey("lbl_your_name")
    private String yourNameLabel;
    @JsonKey("lbl_cashback_speed")
    private String cashbackSpeedLabel;
    @JsonKey("lbl_service")
    private String serviceLabel;
    @JsonKey("lbl_review_instruction")
    private String reviewInstructionLabel;
    @JsonKey("lbl_shipping_price")
    private String shippingPriceLabel;
    @JsonKey("lbl_submit")
    private String submitLabel;

    /**
     * Callers must check for null. Bad JSON gives null, and Gson also returns null for null or
     * empty text.
     */
    public static ReviewLabels fromJson(String text) {

        try {

            Gson gson = new Gson();

            return gson.fromJson(text, ReviewLabels.class);

        } catch (Exception ex) {
            // Any parse failure is swallowed here and reported only as null.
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
