/*
 * Reads a question's id, title, image URL and options from a JSON object into a serializable
 * Question.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

import app.util.CommonUtils;

public class Question implements Serializable{

    public int questionId;
    public String title;
    public String options;
    public String imageUrl;

    public Question() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    }

    /**
     * Each call returns a new Question; all four of its fields are taken from the JSON keys of the
     * same name, and questionId is parsed as an int.
     */
    public static Question parseQuestion(JSONObject json) {
        Question question = new Question();

        String status = CommonUtils.getJsonString(json, "status");
        question.questionId = CommonUtils.parseJsonInt(json, "questionId");
        question.title = CommonUtils.getJsonString(json, "title");

        int compId = CommonUtils.parseJsonInt(json, "compId");
        question.imageUrl = CommonUtils.getJsonString(json, "imageUrl");
        String dateCreated = CommonUtils.getJsonString(json, "dateCreated");
        String answer = CommonUtils.getJsonString(json, "answer");
        String dateUpdated = CommonUtils.getJsonString(json, "dateUpdated");
        // options stays one raw string as given in the JSON; nothing here splits it into separate
        // choices.
        question.options = CommonUtils.getJsonString(json, "options");

        return question;
    }
}
