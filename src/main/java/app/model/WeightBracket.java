/*
 * Holds an amount for a weight range from fromWeight to toWeight, read from JSON. No range check
 * is made, so nothing stops fromWeight from exceeding toWeight.
 */
package app.model;

import org.json.JSONObject;

import app.util.CommonUtils;

public class WeightBracket
{
    public float amount = 0;
    public int fromWeight = 0;
    public int toWeight = 0;


    public static WeightBracket fromJson(JSONObject jsonData)
    {
        WeightBracket bracket = new WeightBracket();

        // The amount is read as a float and the two bounds as ints.
        bracket.amount = CommonUtils.parseJsonFloat(jsonData,"amount");
        bracket.fromWeight  = CommonUtils.parseJsonInt(jsonData,"fromWeight");
        bracket.toWeight  = CommonUtils.parseJsonInt(jsonData,"toWeight");

        return bracket;
    }
}
