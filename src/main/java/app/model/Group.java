package app.model;

import java.util.ArrayList;

/**
 * items is never initialised here and may be null; count is separate from items.size().
 */
public class Group {
    public String name;
    public String description;
    public int count;
    public ArrayList<String> items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
