/*
 * Holds compile-time attribute resource IDs in two int arrays, plus index constants into them. The
 * first two indices fit the two-entry pairAttrs, and the next seven, restarting at zero, fit the
 * seven-entry styleableAttrs.
 */
package app.resources3;

/**
 * Styleable attributes bundle class
 */
public final class StyleableAttributes {
    // Attribute indices
    public static final int firstAttrIndex = 0;
    public static final int secondAttrIndex = 1;
    public static final int thirdAttrIndex = 0;
    public static final int fourthAttrIndex = 1;
    public static final int fifthAttrIndex = 2;
    public static final int sixthAttrIndex = 3;
    public static final int seventhAttrIndex = 4;
    public static final int eighthAttrIndex = 5;
    public static final int ninthAttrIndex = 6;

    // Attribute collections
    public static final int[] pairAttrs = { 2130968970, 2130969232 };

    public static final int[] styleableAttrs = {
            16842931, 2130968976, 2130968977, 2130968978,
            2130969022, 2130969031, 2130969032
    };
}
