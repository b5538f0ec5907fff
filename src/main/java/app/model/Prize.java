/*
 * Serializable pair of a reward string and its reward type.
 */
package app.model;

import java.io.Serializable;

public class Prize implements Serializable {
    public String reward;
    public String rewardType;
}
