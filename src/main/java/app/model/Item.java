/*
 * Holds an ordered, named record with a status, read from JSON by Gson, plus an active flag;
 * toString joins all five values with colons.
 */
package app.model;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the JSON keys ordering, status, name and id onto these fields, with id going into
 * recordId; active has no annotation, so Gson matches it by its field name.
 */
public class Item {

    @SerializedName("ordering")
    public int ordering;

    @SerializedName("status")
    private int status;

    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private int recordId;
    
    /**
     * Has no @SerializedName; it is false until setActive is called.
     */
    private boolean active;
    
    /**
     * A new Gson is built on each call; malformed JSON, or JSON whose values do not fit the field
     * types, makes Gson throw JsonSyntaxException.
     */
    public static Item fromJson(String json) {
    	return new Gson().fromJson(json, Item.class);
    }
    
    public int getRecordId() {
        return recordId;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    
    @Override
    public String toString() { 
        // For example, ordering 2, status 1, name A, id 7 and inactive gives 2:1:A:7:false.
        return ordering + ":" + status + ":" + name + ":" +  recordId + ":" + active; 
    } 
}
