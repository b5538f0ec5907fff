package app.cashmail;

import java.util.ArrayList;

import org.json.JSONObject;

import app.util.CommonUtils;

/**
 * One cash mail of the signed-in user, as the cash-mail list shows it: the subject (encodedBody,
 * Base64), the dialog's header, footer and content (an image, several images, or an HTML body),
 * the link it leads to and the cashcoins it pays. Read from the same keys as EmailCampaign; the
 * loader fills the image and link lists of "multiple_image" mails and sets the read flag.
 */
public class CashmailSummary {

    private int id;
    private String header, footer, url, type, body, image, encodedBody, date;
    private float compensation;
    private boolean read;
    public ArrayList<String> multiImages = new ArrayList<>();
    public ArrayList<String> multiLinks = new ArrayList<>();

    public static CashmailSummary fromJson(JSONObject json) {
        CashmailSummary item = new CashmailSummary();
        item.id = CommonUtils.parseJsonInt(json, "id");
        item.header = CommonUtils.getJsonString(json, "header");
        item.footer = CommonUtils.getJsonString(json, "footer");
        item.url = CommonUtils.getJsonString(json, "linkUrl");
        item.type = CommonUtils.getJsonString(json, "cashmailType");
        item.body = CommonUtils.getJsonString(json, "htmlContent");
        item.image = CommonUtils.getJsonString(json, "image");
        item.encodedBody = CommonUtils.getJsonString(json, "encodedBody");
        item.date = CommonUtils.getJsonString(json, "sendDatetime");
        item.compensation = CommonUtils.parseJsonFloat(json, "verg");
        return item;
    }

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getEncodedBody() {
        return encodedBody;
    }

    public String getDate() {
        return date;
    }

    public float getCompensation() {
        return compensation;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
