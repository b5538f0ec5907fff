package app.accountinfo;

import org.json.JSONObject;

import app.util.CommonUtils;

/** One reason for closing the account; requiresAnswer is 1 when the user has to explain it. */
public class Question {

    private int id;
    private String text = "";
    private int requiresAnswer;

    public static Question fromJson(JSONObject json) {
        Question question = new Question();
        question.id = CommonUtils.parseJsonInt(json, "id");
        question.text = CommonUtils.getJsonString(json, "text");
        question.requiresAnswer = CommonUtils.parseJsonInt(json, "requires_answer");
        return question;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getRequiresAnswer() {
        return requiresAnswer;
    }
}
