/*
 * Holds the six texts of the close-account page, read from one JSON object by the static parse
 * method. parse builds a fresh instance and sets every field from its own key, and the getters
 * only read those values. Nothing in the class changes a field after parse returns.
 */
package app.accountinfo;

import org.json.JSONObject;

import app.util.CommonUtils;

/** The close-account page's texts (the "accountClose" setting); each is "" until parsed. */
public class AccountContent {

    private String questionText = "";
    private String submitText = "";
    private String detailHtml = "";
    private String reactivateText = "";
    private String reactivateDetail = "";
    private String alreadyAvailText = "";

    /**
     * parse replaces all six fields with whatever CommonUtils.getJsonString returns for each key,
     * so the "" initial values remain only on instances not built here.
     */
    public static AccountContent parse(JSONObject data) {
        AccountContent content = new AccountContent();
        content.questionText = CommonUtils.getJsonString(data, "lbl_question");
        content.submitText = CommonUtils.getJsonString(data, "lbl_submit");
        content.detailHtml = CommonUtils.getJsonString(data, "detail");
        content.reactivateText = CommonUtils.getJsonString(data, "lbl_reactivate");
        content.reactivateDetail = CommonUtils.getJsonString(data, "reactivate_detail");
        content.alreadyAvailText = CommonUtils.getJsonString(data, "already_avail");
        return content;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getSubmitText() {
        return submitText;
    }

    public String getDetailHtml() {
        return detailHtml;
    }

    public String getReactivateText() {
        return reactivateText;
    }

    public String getReactivateDetail() {
        return reactivateDetail;
    }

    public String getAlreadyAvailText() {
        return alreadyAvailText;
    }
}
