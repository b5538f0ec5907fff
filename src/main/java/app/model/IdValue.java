/*
 * Pairs an int id with a string value. The no-argument constructor leaves id at 0 and value at
 * null.
 */
package app.model;

public class IdValue {

    public int id;
    public String value;

    public IdValue()
    {

    }

    public IdValue(int id,String value)
    {
        this.id = id;
        this.value = value;
    }

}
