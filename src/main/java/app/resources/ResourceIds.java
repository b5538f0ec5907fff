package app.resources;

/**
 * The value belongs to the resource table it was generated with and is only valid there.
 */
public final class ResourceIds {

    // Android string resource id
    public static final int resourceId = 2131821137;
}
