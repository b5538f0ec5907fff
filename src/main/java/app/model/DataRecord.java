/*
 * A plain holder of three strings and two ints with public fields.
 */
package app.model;

public class DataRecord {
    public String label;
    public String code;
    public String note;
    public int index;
    public int count;
}
