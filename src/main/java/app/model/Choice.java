package app.model;

/**
 * Immutable once built; there are no setters.
 */
public class Choice {
    private String title;
    private int count;
    private String subtitle;
    private int id;

    /**
     * The parameters are ordered id, count, title, subtitle, which differs from the field order.
     */
    public Choice(int id, int count, String title, String subtitle) {
        this.count = count;
        this.title = title;
        this.subtitle = subtitle;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Prints on two lines; a null part appears as "null".
     */
    @Override
    public String toString() {
        return title + "\n" + subtitle;
    }
}
