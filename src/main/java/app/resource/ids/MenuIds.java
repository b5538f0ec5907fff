/*
 * Holds a one-element array of menu resource ids, along with a zero-valued constant named none.
 */
package app.resource.ids;

public final class MenuIds {
    public static final int none = 0;
    public static final int[] resIds = {
        0x7f040107,
    };
}
