/*
 * Plain holder for an option's id, title, optional subtitle and int value; toString returns only
 * the title.
 */
package app.ui;

public class OptionItem {

    public int id;

    public String title, subtitle;

    public int value;

    public OptionItem(int id, String title, int value){
        this.id = id;
        this.title = title;
        this.value = value;
        subtitle = "";
    }

    /**
     * Leaves id at 0 and subtitle null, whereas the three-argument constructor sets subtitle to
     * "".
     */
    public OptionItem(String title, int value){
        this.title = title;
        this.value = value;
    }

    public OptionItem(int id, String title, String subtitle, int value) {
        this.id = id;
        this.title = title;
        this.value = value;
        this.subtitle = subtitle;
    }

    @Override
    public String toString() {
        return title;
    }
}
