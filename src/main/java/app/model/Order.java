/*
 * Represents an order with status, total price, id and posting date, plus a list of detail entries
 * that are themselves Order instances. parseOrder reads the top-level fields, then walks the
 * "details" array and turns each element into an entry through parseItem, in array order.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.CommonUtils;

public class Order implements Serializable
{
    public String status;
    public float totalPrice;
    public int id;
    public String datePosted;
    /**
     * Filled only by parseOrder, one entry per element of the "details" array.
     */
    public ArrayList<Order> details = new ArrayList<>();

    public static Order parseOrder(JSONObject jsonOrder)
    {
        Order order = new Order();
        order.status = CommonUtils.getJsonString(jsonOrder,"status");
        order.totalPrice = CommonUtils.parseJsonFloat(jsonOrder,"totalPrice");
        order.id = CommonUtils.parseJsonInt(jsonOrder,"id");

        CommonUtils.parseJsonFloat(jsonOrder,"totalShipping");
        CommonUtils.parseJsonInt(jsonOrder,"totalProducts");
        // This date uses the snake_case key "date_posted", while the other keys here are
        // camelCase.
        order.datePosted = CommonUtils.getJsonString(jsonOrder,"date_posted");

        // Any exception while reading details is printed and swallowed, so the order is still
        // returned with the entries parsed before the failure. For example, if the second of three
        // elements is not an object, details ends up with one entry.
        try
        {
            JSONArray jsonItems = jsonOrder.getJSONArray("details");

            for(int i = 0; i < jsonItems.length(); i++ )
            {
                JSONObject jsonItem = jsonItems.getJSONObject(i);

                Order orderDetails = parseItem(jsonItem);
                order.details.add(orderDetails);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return order;
    }

    /**
     * Turns one element of the "details" array into a new Order. parseOrder calls this once per
     * element.
     */
    public static Order parseItem(JSONObject jsonItem)
    {
        Order orderItem = new Order();
        CommonUtils.parseJsonInt(jsonItem,"id");
        CommonUtils.getJsonString(jsonItem,"title");
        CommonUtils.parseJsonInt(jsonItem,"aantal");
        CommonUtils.parseJsonFloat(jsonItem,"prijs");
        CommonUtils.parseJsonFloat(jsonItem,"pprise");

        return orderItem;
    }



}
