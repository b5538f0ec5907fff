/*
 * Holds one menu entry built from a JSON object: fromJson makes an empty instance and fills it
 * through the setters, reading name, childs, position and urlKey as strings and id as an int via
 * the CommonUtils helpers. The getters return those values unchanged, and childs stays the raw
 * string read from JSON.
 */
package app.model2;

import app.util.CommonUtils;

import org.json.JSONObject;

public class MenuItem2 {


    private String childs;
    private String name;
    private String position;
    private String urlKey;
    private int id;

    /**
     * Parsing goes through the setters, so changing what a setter stores also changes what
     * fromJson keeps for that key.
     */
    public static MenuItem2 fromJson(JSONObject jsonObject) {
        MenuItem2 rightMenuItem = new MenuItem2();
        rightMenuItem.setName(CommonUtils.getJsonString(jsonObject, "name"));
        rightMenuItem.setChilds(CommonUtils.getJsonString(jsonObject, "childs"));
        rightMenuItem.setOrdering(CommonUtils.getJsonString(jsonObject, "ordering"));
        rightMenuItem.setPosition(CommonUtils.getJsonString(jsonObject, "position"));
        rightMenuItem.setUrlKey(CommonUtils.getJsonString(jsonObject, "urlKey"));
        rightMenuItem.setId(CommonUtils.parseJsonInt(jsonObject, "id"));
        return rightMenuItem;
    }


    public String getChilds() {
        return childs;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getUrlKey() {
        return urlKey;
    }


    public void setChilds(String childs) {
        this.childs = childs;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdering(String ordering) {

    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

}
