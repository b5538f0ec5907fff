/*
 * Models a sport-bet question read from JSON: texts, dates, images, reward, id, name and avatar,
 * plus an optional list of answer options. Both factories read the same single keys from one
 * object. fromJsonWithOptions also fills options and optionIds from a second object, while
 * fromJson leaves both lists empty. The reward is stored as text with two decimals and a comma as
 * decimal mark, not as a number.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.CommonUtils;
import com.velderen.general.ResultStatus;

public class SportbetQuestion {

    public String image;
    public String startDate;
    public String terms;
    public String imageCountry1;
    public String imageCountry2;
    public String title;
    public String imageUrl;
    public String question;
    public String endDate;
    public String drawDate;
    /**
     * Formatted text such as "12,50", not a number. Code that needs the numeric value must parse
     * it back with a comma as decimal mark.
     */
    public String reward;
    public int sportbetId;
    public ResultStatus resultCode;
    public String summary;
    /**
     * Kept parallel to optionIds: entry i is the text of the option whose id is optionIds.get(i).
     */
    public ArrayList<String> options = new ArrayList<>();
    public ArrayList<Integer> optionIds = new ArrayList<>();
    public String name;
    public String avatar;


    /**
     * Builds a question from its data, with the answer options read from the "1" array of the first object.
     */
    public static SportbetQuestion fromJsonWithOptions(JSONObject jsonData, JSONObject jsonData2)
    {
        // The single fields come from jsonData2. Only the options array below is read from
        // jsonData, so swapping the two arguments loses the options or the fields.
        SportbetQuestion question = new SportbetQuestion();

        question.image = CommonUtils.getJsonString(jsonData2,"image_1");
        question.startDate = CommonUtils.getJsonString(jsonData2,"startDate");
        question.terms = CommonUtils.getJsonString(jsonData2,"terms");
        question.imageCountry1 = CommonUtils.getJsonString(jsonData2,"imageCountry1");
        question.imageCountry2 = CommonUtils.getJsonString(jsonData2,"imageCountry2");
        question.title = CommonUtils.getJsonString(jsonData2,"title");
        question.imageUrl = CommonUtils.getJsonString(jsonData2,"imageUrl");
        question.question = CommonUtils.getJsonString(jsonData2,"question");
        question.endDate = CommonUtils.getJsonString(jsonData2,"endDate");
        question.drawDate = CommonUtils.getJsonString(jsonData2,"drawDate");
        // String.format formats with the default locale, and then the dot is replaced. A reward of
        // 12.5 becomes "12.50" and then "12,50". In a locale that already writes a comma, there is
        // no dot to replace and the result is the same.
        question.reward = String.format("%.2f",CommonUtils.parseJsonFloat(jsonData2,"reward")).replace(".",",");
        question.sportbetId = CommonUtils.parseJsonInt(jsonData2,"sportbetId");
        CommonUtils.parseJsonInt(jsonData2,"joinCost");
        question.name = CommonUtils.getJsonString(jsonData2,"name");
        question.avatar = CommonUtils.getJsonString(jsonData2,"Avatar");

        JSONArray jsonOptions = CommonUtils.getJsonArray(jsonData,"1");

        for(int i=0; i < jsonOptions.length(); i++)
        {

            // If an element is not a JSON object, getJSONObject throws. The exception is printed
            // and option stays null, so that element is skipped and the loop moves on to the next
            // one.
            JSONObject option = null;
            try
            {
                option = jsonOptions.getJSONObject(i);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // This is the only place either list grows, and both grow together, so options and
            // optionIds always have the same length and matching indexes.
            if(option != null)
            {
                int optionsId = CommonUtils.parseJsonInt(option,"optionId");
                question.optionIds.add(optionsId);
                String title = CommonUtils.getJsonString(option,"option");
                question.options.add(title);
            }
        }

        return question;
    }

    /**
     * Runs the same single-field parsing as fromJsonWithOptions but leaves options and optionIds
     * empty. The two key lists have to be kept in step when either one changes.
     */
    public static SportbetQuestion fromJson(JSONObject jsonData2)
    {
        SportbetQuestion question = new SportbetQuestion();

        question.image = CommonUtils.getJsonString(jsonData2,"image_1");
        question.startDate = CommonUtils.getJsonString(jsonData2,"startDate");
        question.terms = CommonUtils.getJsonString(jsonData2,"terms");
        question.imageCountry1 = CommonUtils.getJsonString(jsonData2,"imageCountry1");
        question.imageCountry2 = CommonUtils.getJsonString(jsonData2,"imageCountry2");
        question.title = CommonUtils.getJsonString(jsonData2,"title");
        question.imageUrl = CommonUtils.getJsonString(jsonData2,"imageUrl");
        question.question = CommonUtils.getJsonString(jsonData2,"question");
        question.endDate = CommonUtils.getJsonString(jsonData2,"endDate");
        question.drawDate = CommonUtils.getJsonString(jsonData2,"drawDate");
        question.reward = String.format("%.2f",CommonUtils.parseJsonFloat(jsonData2,"reward")).replace(".",",");
        question.sportbetId = CommonUtils.parseJsonInt(jsonData2,"sportbetId");
        CommonUtils.parseJsonInt(jsonData2,"joinCost");
        question.name = CommonUtils.getJsonString(jsonData2,"name");
        question.avatar = CommonUtils.getJsonString(jsonData2,"Avatar");

        return question;
    }
}
