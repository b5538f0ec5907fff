/*
 * Holds one winner of a draw: position, name, avatar, product and cashback amount, read from JSON.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONObject;

import app.util.CommonUtils;

public class WinnerEntry implements Serializable
{
    public String product;
    public String name;
    public float cashBack;
    public String avatar;
    public int position;


    public static WinnerEntry fromJson(JSONObject json) {

        WinnerEntry winner = new WinnerEntry();
        winner.product = CommonUtils.getJsonString(json, "product");
        winner.name = CommonUtils.getJsonString(json, "name");
        winner.cashBack = CommonUtils.parseJsonFloat(json, "cashBack");
        // The avatar key is capitalised as "Avatar", the same key SportbetQuestion reads. A
        // lower-case key would not match.
        winner.avatar = CommonUtils.getJsonString(json, "Avatar");
        winner.position = CommonUtils.parseJsonInt(json, "position");
        return winner;
    }
}
