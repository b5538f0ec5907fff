/*
 * Holds arrays of attribute ids together with named index constants, so callers can pick an entry
 * by name, for example ATTRS_PRIMARY[ATTR_5] instead of ATTRS_PRIMARY[5]. Each group of index
 * constants belongs to the array named in its comment. The arrays differ in length, so an index is
 * only in range for its own array.
 */
package app.resources.ids;

public final class StyleableIds {

    // Indices into ATTRS_PRIMARY
    public static final int ATTR_0       = 0;
    public static final int ATTR_1       = 1;
    public static final int ATTR_2       = 2;
    public static final int ATTR_3       = 3;
    public static final int ATTR_4       = 4;
    public static final int ATTR_5       = 5;
    public static final int ATTR_6       = 6;
    public static final int ATTR_7       = 7;
    public static final int ATTR_8       = 8;

    // Indices into ATTRS_SECONDARY
    public static final int ENUM_0       = 0;
    public static final int ENUM_1       = 1;
    public static final int ENUM_2       = 2;
    public static final int ENUM_3       = 3;

    // Indices into ATTRS_TERTIARY
    public static final int MODE_1      = 1;
    public static final int MODE_2      = 2;
    public static final int MODE_3      = 3;

    // Index into ATTRS_SINGLE
    public static final int FLAG_0   = 0;

    // Indices into ATTRS_PAIR
    public static final int FLAG_A_0  = 0;
    public static final int FLAG_1  = 1;

    /**
     * Nine entries, matching ATTR_0 to ATTR_8. Inserting or reordering values shifts which entry
     * each of those constants selects.
     */
    public static final int[] ATTRS_PRIMARY = {
            16842960,
            2130968805,
            2130968845,
            2130968850,
            2130968973,
            2130969140,
            2130969141,
            2130969142,
            2130969143
    };

    /**
     * Four entries, one for each of ENUM_0 to ENUM_3.
     */
    public static final int[] ATTRS_SECONDARY = {
            16842755,
            16843245,
            2130968625,
            2130969117
    };

    public static final int[] ATTRS_TERTIARY = {
            16844014,
            2130968576,
            2130969106,
            2130969349
    };

    public static final int[] ATTRS_SINGLE = {
            2130969226
    };

    /**
     * Its second entry is the same value as the first entry of ATTRS_PRIMARY.
     */
    public static final int[] ATTRS_PAIR = {
            16842753,
            16842960
    };
}
