/*
 * Holds a theme's title, description and full image read from JSON by Gson through the
 * @SerializedName keys. Only these three values are kept; the setters at the end, for thumbnails,
 * type and top-three names, discard their argument.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Theme implements Serializable{

    /**
     * Any key missing from the JSON leaves its field null.
     */
    @SerializedName("description")
    private String description;
    @SerializedName("fullImage")
    private String fullImage;
    @SerializedName("themeTitle")
    private String themeTitle;

    public String getFullImage() {
        return fullImage;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getDescription() {
        return description;
    }

    // the following values are accepted but not stored
    public void setThumbImage(String s) {}

    public void setThumbnail(String s) {}

    public void setTitle(String s) {}

    public void setType(String s) {}

    public void setTop3StoreName(String s) {}

    public void setTop3VoucherName(String s) {}

    public void setVoucherTitle(String s) {}
}
