/*
 * Holds shared mutable app state as public static fields: a key, the last event and current
 * screen, ready and debug flags, and three event-name strings.
 */
package app.util;

public class AppState {
    public static String stagingKey  = "STAGING_KEY_PLACEHOLDER";
    public static String lastEvent   = "";
    public static boolean ready      = false;
    public static boolean debugMode  = false;
    public static String currentScreen;
    public static String eventScreenCreated   = "home screen created";
    public static String eventScreenDestroyed = "home screen destroyed";
    public static String eventUpdateBalance   = "update balance";
}
