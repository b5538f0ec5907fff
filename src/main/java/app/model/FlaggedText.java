/*
 * A text value paired with a selected flag, which starts false.
 */
package app.model;

public class FlaggedText
{
    public String text;
    public boolean selected;
}
