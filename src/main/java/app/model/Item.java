package app.model;

import com.google.gson.Gson;

import json.JsonKey;

public class Item {

    @JsonKey("ordering")
    public int ordering;

    @JsonKey("status")
    private int status;

    @JsonKey("name")
    private String name;

    @JsonKey("id")
    private int recordId;
    
    /**
     * Has no JsonKey; it is false until setActive is called.
     */
    private boolean active;
    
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
        return ordering + ":" + status + ":" + name + ":" +  recordId + ":" + active; 
    } 
}
