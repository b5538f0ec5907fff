/*
 * A plain holder of six public string fields, all null until assigned.
 */
package app.model;

public class TextBundle {

    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;
}
