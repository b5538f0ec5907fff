/*
 * Holds two strings, set together through the constructor.
 */
package app.model;

public class StringPair
{
    public String first;
    public String second;

    public StringPair(String first, String second)
    {
        this.first = first;
        this.second = second;
    }
}
