/*
 * Holds three int counters, each starting at zero.
 */
package app.model;

public class Counts {
    public int first = 0;
    public int second = 0;
    public int third = 0;
}
