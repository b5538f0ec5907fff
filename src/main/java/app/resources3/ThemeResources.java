package app.resources3;

/** Theme resources bundle class */
public final class ThemeResources {
    public static final int themeId;

    static {
        // Assigned in a static block, so it is not a compile-time constant and is not inlined into
        // callers.
        themeId = 2131886641;
    }
}
