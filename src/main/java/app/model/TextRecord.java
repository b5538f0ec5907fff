/*
 * A Serializable holder of five public string fields.
 */
package app.model;

import java.io.Serializable;

public class TextRecord implements Serializable
{
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
}
