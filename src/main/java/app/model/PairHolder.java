/*
 * A Serializable holder of two strings behind getters and setters; both are null until set.
 */
package app.model;

import java.io.Serializable;

public class PairHolder implements Serializable
    {
    private String second;
    private String first;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
