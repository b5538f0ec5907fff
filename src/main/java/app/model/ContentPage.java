/*
 * Holds a content page's title and body text, both read as strings from one JSON object by
 * fromJson.
 */
package app.model;

import org.json.JSONObject;

import app.util.CommonUtils;

public class ContentPage
{
    public String title;
    public String content;

    public static ContentPage fromJson(JSONObject jsonPage)
    {
        ContentPage page = new ContentPage();
        CommonUtils.parseJsonInt(jsonPage, "status");
        page.title = CommonUtils.getJsonString(jsonPage, "title");
        CommonUtils.getJsonString(jsonPage, "urlKey");
        page.content = CommonUtils.getJsonString(jsonPage, "content");
        return page;

    }
}
