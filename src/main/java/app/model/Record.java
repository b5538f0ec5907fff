/*
 * A Serializable holder of three strings and one int with public fields.
 */
package app.model;

import java.io.Serializable;

public class Record implements Serializable
{
    public String first;
    public String second;
    public int third ;
    public String fourth;
}
