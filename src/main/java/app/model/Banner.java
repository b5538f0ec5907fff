/*
 * Holds one banner's ids, title, links, images, description and cashback values, filled from a
 * JSON object by parseBanner.
 */
package app.model;

import org.json.JSONObject;

import app.util.CommonUtils;

public class Banner {

    public int itemId;
    public int storeId;
    public String title;
    public String urlKey;
    public String linkUrl;
    public String imageUrl;
    public String storeImage;
    public String shortDesc;
    public String name;
    public String cashBack;
    public String cashbackType;

    public static Banner parseBanner(JSONObject json) {
        Banner banner = new Banner();

        // Each call builds a fresh Banner and reads every key through the CommonUtils helpers,
        // with no checks of its own; the JSON key id goes into itemId, and storeId keeps its own
        // name.
        banner.itemId = CommonUtils.parseJsonInt(json, "id");
        banner.storeId = CommonUtils.parseJsonInt(json, "storeId");
        banner.title = CommonUtils.getJsonString(json, "title");
        banner.urlKey = CommonUtils.getJsonString(json, "urlKey");
        banner.linkUrl = CommonUtils.getJsonString(json, "linkUrl");
        banner.imageUrl = CommonUtils.getJsonString(json, "imageUrl");
        banner.storeImage = CommonUtils.getJsonString(json, "storeImage");
        banner.shortDesc = CommonUtils.getJsonString(json, "shortDesc");
        banner.name = CommonUtils.getJsonString(json, "name");
        banner.cashBack = CommonUtils.getJsonString(json, "cashBack");
        banner.cashbackType = CommonUtils.getJsonString(json, "cashbackType");

        return banner;
    }

    public String getTitle() {
        return title;
    }
}
