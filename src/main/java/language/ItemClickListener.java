package language;

import java.io.Serializable;

import org.json.JSONObject;

import app.util.CommonUtils;

/**
 * The testimonial screens' texts from the "testimonial" general setting: the rating title of each
 * row, and the favourite-shops, title, extra-information (HTML) and review texts of the form.
 * Serializable, because TestimonialFragment hands it to TestimonialActivity as an extra.
 */
public class ItemClickListener implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ratingTitle;
    private String favoriteText;
    private String titleText;
    private String extraInfoText;
    private String reviewText;

    public static ItemClickListener fromJson(JSONObject data) {
        ItemClickListener labels = new ItemClickListener();
        labels.ratingTitle = CommonUtils.getJsonString(data, "lbl_testimonial_rating_title");
        labels.favoriteText = CommonUtils.getJsonString(data, "lbl_testimonial_favorite_shops");
        labels.titleText = CommonUtils.getJsonString(data, "lbl_testimonial_title");
        labels.extraInfoText = CommonUtils.getJsonString(data, "lbl_testimonial_extra_info");
        labels.reviewText = CommonUtils.getJsonString(data, "lbl_testimonial_review");
        return labels;
    }

    public String getRatingTitle() {
        return ratingTitle;
    }

    public String getFavoriteText() {
        return favoriteText;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getExtraInfoText() {
        return extraInfoText;
    }

    public String getReviewText() {
        return reviewText;
    }
}
