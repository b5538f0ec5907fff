/*
 * Plain holder for a label, a numeric code, a text and a note.
 */
package app.model;

public class Detail {
    public String label;
    public int code;
    public String text;
    public String note;
}
