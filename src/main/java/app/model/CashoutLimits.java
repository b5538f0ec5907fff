/*
 * Holds cashout limits read from JSON: four float limits, plus the cashout value kept as raw text.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONObject;

import app.util.CommonUtils;

public class CashoutLimits implements Serializable
{
    /**
     * The zero initializers only matter for instances made with new. fromJson overwrites all four
     * limits with what parseJsonFloat returns.
     */
    public float cashoutLimit = 0;
    public float cadeaukaartLimit = 0;
    public float cadeausLimit = 0;
    public float cashoutLimitCreditcards = 0;
    /**
     * Kept as a string from "cashout_value", not parsed into a number like the limits.
     */
    public String cashoutValue;


    public static CashoutLimits fromJson(JSONObject jsonData)
    {
        CashoutLimits limit = new CashoutLimits();

        limit.cashoutValue = CommonUtils.getJsonString(jsonData,"cashout_value");
        limit.cashoutLimit = CommonUtils.parseJsonFloat(jsonData,"cashout_limit");
        limit.cadeaukaartLimit = CommonUtils.parseJsonFloat(jsonData,"cadeaukaart_limit");
        limit.cadeausLimit = CommonUtils.parseJsonFloat(jsonData,"cadeaus_limit");
        limit.cashoutLimitCreditcards = CommonUtils.parseJsonFloat(jsonData,"cashout_limit_creditcards");

        return limit;
    }
}
