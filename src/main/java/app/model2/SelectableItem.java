/*
 * Holds the state of one pickable row: title and subtitle text, a list index, selected and enabled
 * flags, and a key with its Section category. Only the two-argument constructor sets the key and
 * category, since neither has a setter.
 */
package app.model2;

import com.velderen.general.Section;

public class SelectableItem {

    private String title;
    private String subtitle;
    private boolean selected;
    private int index;
    private String key;
    private Section category;
    private boolean enabled;

    public SelectableItem() {
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public Section getCategory() {
        return category;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKey() {
        return key;
    }
    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Both constructors leave enabled false, this one explicitly and the empty one by default, so
     * an item stays disabled until setEnabled(true) is called.
     */
    public SelectableItem(String key, Section category) {
        this.key = key;
        this.category = category;
        this.enabled = false;
    }
}
