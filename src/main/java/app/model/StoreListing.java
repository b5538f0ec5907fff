/*
 * Turns one store entry from JSON into a StoreListing with its name, urlKey, store id, image, two
 * flags and a rating.
 */
package app.model;

import org.json.JSONObject;

import app.util.CommonUtils;

public class StoreListing {

    public String name;
    public String urlKey;
    public int storeId;
    public String imageUrl;
    public int social;
    public int reviewed;
    public float rating;

    public static StoreListing parseListing(JSONObject json) {
        StoreListing listing = new StoreListing();

        listing.name = CommonUtils.getJsonString(json, "name");
        listing.urlKey = CommonUtils.getJsonString(json, "urlKey");
        listing.storeId = CommonUtils.parseJsonInt(json, "storeId");
        listing.imageUrl = CommonUtils.getJsonString(json, "imageUrl");
        // The social and reviewed flags come from the isSocial and is_review keys and are kept as
        // ints, not booleans.
        listing.social = CommonUtils.parseJsonInt(json, "isSocial");
        listing.reviewed = CommonUtils.parseJsonInt(json, "is_review");
        listing.rating = CommonUtils.parseJsonFloat(json, "rating");

        return listing;
    }
}
