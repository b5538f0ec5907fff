/*
 * Holds one cashback transaction read from JSON: order and creation dates, cashback value,
 * details, status id, user name and balance. fromJson fills the public fields through CommonUtils
 * in one pass. The class is Serializable, so these fields can be passed along with the instance.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONObject;

import app.util.CommonUtils;

public class CashbackTransaction implements Serializable
{
    public String orderDate;
    /**
     * Read as a double from the "cashbackValue" key.
     */
    public double cashbackValue;
    public String details;
    public int statusId;
    public String userName;
    /**
     * Balance amount, read as a double.
     */
    public double saldo;
    public String dateCreated;


    public static CashbackTransaction fromJson(JSONObject jsonTransaction)
    {
        CashbackTransaction transaction = new CashbackTransaction();

        CommonUtils.getJsonString(jsonTransaction, "direction");
        CommonUtils.parseJsonInt(jsonTransaction, "orderValue");
        transaction.orderDate = CommonUtils.getJsonString(jsonTransaction, "orderDate");
        // The balance key is capitalised as "Saldo" and must match that casing exactly, unlike the
        // camelCase keys around it.
        transaction.saldo = CommonUtils.parseJsonDouble(jsonTransaction, "Saldo");
        transaction.dateCreated = CommonUtils.getJsonString(jsonTransaction, "dateCreated");
        transaction.userName = CommonUtils.getJsonString(jsonTransaction, "userName");
        transaction.cashbackValue = CommonUtils.parseJsonDouble(jsonTransaction, "cashbackValue");
        transaction.details = CommonUtils.getJsonString(jsonTransaction, "details");
        CommonUtils.parseJsonInt(jsonTransaction, "cashbackId");
        CommonUtils.parseJsonInt(jsonTransaction, "isProfileBonus");
        // The status arrives as an int id and is kept as a number, not as text.
        transaction.statusId = CommonUtils.parseJsonInt(jsonTransaction, "statusId");

        return transaction;
    }


}
