/*
 * Serializable holder for four string slots, first to fourth, with no logic.
 */
package app.model;

import java.io.Serializable;

public class DataHolder implements Serializable {
    public String first;
    public String second;
    public String third;
    public String fourth;
}
