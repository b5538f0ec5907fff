/*
 * Holds one cash-out option's alias, title and description. listFromJson builds one option for
 * each entry of the server's JSON array, keeping the array's order.
 */
package options;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.util.CommonUtils;

/** One way to cash out, as the server's "cashoutPage" lists it. */
public class CashoutOption {

    private String alias;
    private String title;
    private String description;

    public static ArrayList<CashoutOption> listFromJson(JSONArray array) {
        ArrayList<CashoutOption> options = new ArrayList<>();
        // A null array gives an empty list, not an error. The null check sits in the loop
        // condition, so it is tested before each pass.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = CommonUtils.getJsonObjectAt(array, i);
            CashoutOption option = new CashoutOption();
            option.alias = CommonUtils.getJsonString(json, "alias");
            option.title = CommonUtils.getJsonString(json, "title");
            option.description = CommonUtils.getJsonString(json, "description");
            options.add(option);
        }
        return options;
    }

    public String getAlias() {
        return alias;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
