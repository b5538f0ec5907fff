package app.model3;

import h8.c_2;

import java.io.Serializable;

public class Theme implements Serializable{

    @c_2("description")
    private String description;
    @c_2("fullImage")
    private String fullImage;
    @c_2("themeTitle")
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
}
