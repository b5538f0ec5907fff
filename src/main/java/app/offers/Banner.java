/*
 * Builds a Banner from one JSON object, reading its id, image, store, link, type, name and
 * cashback fields through the CommonUtils readers.
 */
package app.offers;

import app.util.CommonUtils;

import org.json.JSONObject;

public class Banner {
    public int bannerId;
    public String imageUrl;
    public int storeId;
    public String linkUrl;
    public String type;
    public String name;
    public float cashBack;
    public String cashbackType;

    public static Banner parseBanner(JSONObject json) {

        Banner bannerObj = new Banner();
        bannerObj.bannerId  = CommonUtils.parseJsonInt(json, "bannerid");
        bannerObj.imageUrl = CommonUtils.getJsonString(json, "imageUrl");
        bannerObj.storeId  = CommonUtils.parseJsonInt(json, "storeId");
        bannerObj.linkUrl = CommonUtils.getJsonString(json, "linkUrl");
        bannerObj.type = CommonUtils.getJsonString(json, "type");
        bannerObj.name = CommonUtils.getJsonString(json, "name");

        try {
            // cashBack arrives as text and is parsed here; "2.5" gives 2.5, while any parse
            // failure, such as non-numeric text, leaves 0.
            bannerObj.cashBack = Float.parseFloat(CommonUtils.getJsonString(json, "cashBack"));
        } catch (Exception e) {
            bannerObj.cashBack = 0;
        }
        bannerObj.cashbackType = CommonUtils.getJsonString(json, "cashbackType");
        return bannerObj;
    }
}
