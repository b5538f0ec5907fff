/*
 * Holds one payment record read from JSON, keeping its year, paid amount and cashout id.
 */
package app.model;

import org.json.JSONObject;

import app.util.CommonUtils;

public class PaymentRecord{
    public int year;
    /**
     * A boxed Float, unlike the primitive year, so it is null until fromJson assigns it.
     */
    public Float paidAmount;
    public Float cashoutId;

    public static PaymentRecord fromJson(JSONObject jsonRecord)
    {
        PaymentRecord record = new PaymentRecord();
        CommonUtils.getJsonString(jsonRecord, "accountTitle");
        CommonUtils.getJsonString(jsonRecord, "accountNumber");
        CommonUtils.parseJsonInt(jsonRecord, "userid");
        CommonUtils.getJsonString(jsonRecord, "paymentDate");
        // Key casing varies from field to field: "Year" is capitalised, "paidAmount" is camelCase
        // and "cashoutid" is all lower case. Each must match the JSON exactly.
        record.year = CommonUtils.parseJsonInt(jsonRecord, "Year");
        record.paidAmount = CommonUtils.parseJsonFloat(jsonRecord, "paidAmount");
        record.cashoutId = CommonUtils.parseJsonFloat(jsonRecord, "cashoutid");
        CommonUtils.getJsonString(jsonRecord, "location");

        return record;
    }
}
