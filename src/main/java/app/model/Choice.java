/*
 * A display item with a title, a subtitle and two int resource ids, one for a picture and one for
 * an icon. None of them change after construction.
 */
package app.model;

public class Choice {
    private String title;
    private int iconResId;
    private String subtitle;
    private int pictureResId;

    /**
     * The parameters are ordered pictureResId, iconResId, title, subtitle, which differs from the
     * field order.
     */
    public Choice(int pictureResId, int iconResId, String title, String subtitle) {
        this.iconResId = iconResId;
        this.title = title;
        this.subtitle = subtitle;
        this.pictureResId = pictureResId;
    }

    public int getPictureResId() {
        return pictureResId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Joins title and subtitle with a newline. A null part prints as "null"; for example,
        // title "Pay" with a null subtitle gives "Pay\nnull".
        return title + "\n" + subtitle;
    }
}
