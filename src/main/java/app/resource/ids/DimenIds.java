/*
 * Holds one dimension resource id for code that refers to it through this class.
 */
package app.resource.ids;

public final class DimenIds {
    public static final int resId = 0x7f07007d;
}
