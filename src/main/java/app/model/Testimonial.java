/*
 * Maps one testimonial JSON object onto a new Testimonial, copying each key into a public field
 * with no checks or defaults of its own.
 */
package app.model;

import org.json.JSONObject;

import app.util.CommonUtils;

public class Testimonial {

    public String testimonialImage;
    public String name;
    public String title;
    public int savedAmount;
    public String isReward;
    public String dateCreated;
    public int testId;
    public String dateUpdated;
    public String details;
    public String storeIds;
    public String storeNames;
    public int rating;

    public static Testimonial parseTestimonial(JSONObject json) {
        Testimonial test = new Testimonial();

        test.testimonialImage = CommonUtils.getJsonString(json, "testimonialImage");
        test.name = CommonUtils.getJsonString(json, "name");
        test.title = CommonUtils.getJsonString(json, "title");
        // savedAmount reads the key bespaard and is stored as an int.
        test.savedAmount = CommonUtils.parseJsonInt(json, "bespaard");
        test.isReward = CommonUtils.getJsonString(json, "isReward");
        test.dateCreated = CommonUtils.getJsonString(json, "dateCreated");
        test.testId = CommonUtils.parseJsonInt(json, "testId");
        test.dateUpdated = CommonUtils.getJsonString(json, "dateUpdated");
        test.details = CommonUtils.getJsonString(json, "details");
        // storeIds and storeNames stay single strings as given; nothing here splits them into
        // lists.
        test.storeIds = CommonUtils.getJsonString(json, "storeIds");
        test.storeNames = CommonUtils.getJsonString(json, "storeNames");
        // The rating reads the capitalised key Rating, not rating, and is stored as an int.
        test.rating = CommonUtils.parseJsonInt(json, "Rating");

        return test;
    }
}
