/*
 * Holds one lottery draw read from JSON: its texts, dates, images, lot limit, join cost, lot
 * numbers and prize list. fromJson first reads the single fields through CommonUtils, then
 * requires the "lotNumber" and "reward" arrays. A JSONException from either array, or from a lot
 * entry, stops parsing and is passed to the caller instead of returning a partial draw. Lot
 * numbers and rewards keep the order of their arrays; rewards are not sorted by position.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.CommonUtils;
import com.velderen.general.ResultStatus;

public class LotteryDraw
{
    public ResultStatus resultCode;
    public String message;
    public String image;
    public String endDate;
    public String title;
    public int maxLots;
    public String imageUrl;
    public ArrayList<String> lotNumbers = new ArrayList<>();
    public int lotteryId;
    public String fullDescription;
    public String terms;
    public String drawDate;
    public int joinCost;
    public ArrayList<Reward> rewards = new ArrayList<>();
    public ArrayList<WinnerEntry> winners = new ArrayList<>();

    public static LotteryDraw fromJson(JSONObject jsonData) throws JSONException {
        LotteryDraw lotteryDraw = new LotteryDraw();

        // "image_1" and "imageUrl" are separate keys that fill separate fields, image and
        // imageUrl.
        lotteryDraw.image = CommonUtils.getJsonString(jsonData, "image_1");
        CommonUtils.getJsonString(jsonData, "startDate");
        lotteryDraw.endDate = CommonUtils.getJsonString(jsonData, "endDate");
        lotteryDraw.title = CommonUtils.getJsonString(jsonData, "title");
        lotteryDraw.maxLots = CommonUtils.parseJsonInt(jsonData, "maxLots");
        lotteryDraw.imageUrl = CommonUtils.getJsonString(jsonData, "imageUrl");
        lotteryDraw.lotteryId = CommonUtils.parseJsonInt(jsonData, "lotteryId");
        lotteryDraw.fullDescription = CommonUtils.getJsonString(jsonData, "fullDesc");
        lotteryDraw.terms = CommonUtils.getJsonString(jsonData, "terms");
        lotteryDraw.drawDate = CommonUtils.getJsonString(jsonData, "drawDate");
        lotteryDraw.joinCost = CommonUtils.parseJsonInt(jsonData,"joinCost");
        lotteryDraw.lotteryId = CommonUtils.parseJsonInt(jsonData,"lotteryId");

        // getJSONArray throws JSONException when "lotNumber" is absent or not an array. Each
        // element must be an object holding a string under the same "lotNumber" key, or
        // getJSONObject or getString throws.
        JSONArray jsonLotNumbers = jsonData.getJSONArray("lotNumber");
        for(int i=0; i < jsonLotNumbers.length();i++){
            JSONObject jsonLotNumber = jsonLotNumbers.getJSONObject(i);
            String lotNumber = jsonLotNumber.getString("lotNumber");
            lotteryDraw.lotNumbers.add(lotNumber);
        }

        // The same missing-or-not-an-array rule applies to "reward". Inside each element, though,
        // fields are read through CommonUtils instead of the throwing getters.
        JSONArray jsonRewards = jsonData.getJSONArray("reward");
        for(int i=0; i < jsonRewards.length();i++){

            Reward reward = new Reward();
            
            JSONObject jsonReward = jsonRewards.getJSONObject(i);
            
            reward.position = CommonUtils.parseJsonInt(jsonReward,"position");
            // The product key is capitalised as "Product", unlike the other reward keys.
            reward.product = CommonUtils.getJsonString(jsonReward,"Product");

            // A cashback amount per prize position, parsed as a float.
            reward.cashBack = CommonUtils.parseJsonFloat(jsonReward,"cashBack");

            lotteryDraw.rewards.add(reward);
        }

        return lotteryDraw;
    }
}
