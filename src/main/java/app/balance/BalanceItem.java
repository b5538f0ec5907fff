package app.balance;

import org.json.JSONObject;

import app.util.CommonUtils;

/**
 * One row of the balance list: a transaction type with its amount. identifier and value name the
 * cash-back detail list the row opens; the summary rows carry a second amount.
 */
public class BalanceItem {

    public String identifier;
    public String title;
    public String value;
    public String amount;
    public String secondaryAmount;

    public static BalanceItem fromJson(JSONObject json) {
        BalanceItem item = new BalanceItem();
        item.identifier = CommonUtils.getJsonString(json, "identifier");
        item.title = CommonUtils.getJsonString(json, "title");
        item.value = CommonUtils.getJsonString(json, "value");
        item.amount = CommonUtils.getJsonString(json, "amount");
        item.secondaryAmount = CommonUtils.getJsonString(json, "secondaryAmount");
        return item;
    }
}
