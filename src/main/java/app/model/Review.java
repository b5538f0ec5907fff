/*
 * Builds a Review from a JSON object, keeping its rating, name, creation date and summary.
 */
package app.model;

import org.json.JSONObject;

import app.util.CommonUtils;

public class Review {

    public int rating;
    public String name;
    public String dateCreated;
    public String summary;

    public static Review parseReview(JSONObject json) {
        Review review = new Review();

        int status = CommonUtils.parseJsonInt(json, "status");
        // The rating comes from the capitalised key Rating, not rating, and is stored as an int.
        review.rating = CommonUtils.parseJsonInt(json, "Rating");
        review.name = CommonUtils.getJsonString(json, "name");
        int storeId = CommonUtils.parseJsonInt(json, "storeId");
        int userid = CommonUtils.parseJsonInt(json, "userid");
        String isReward = CommonUtils.getJsonString(json, "isReward");
        review.dateCreated = CommonUtils.getJsonString(json, "dateCreated");
        String Avatar = CommonUtils.getJsonString(json, "Avatar");
        review.summary = CommonUtils.getJsonString(json, "summary");
        return review;
    }
}
