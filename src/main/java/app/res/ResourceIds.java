/*
 * Holds one compile-time int constant for use as a resource id.
 */
package app.res;

public final class ResourceIds {

    public static final int resourceId = 2131231025;

}
