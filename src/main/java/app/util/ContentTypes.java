/*
 * Defines content-type names as public static String fields; they are not final, so any code can
 * reassign them for the whole app.
 */
package app.util;

public class ContentTypes {
    public static String mastercard   = "MASTERCARD";
    public static String cards        = "KAARTEN";
    public static String noVideo      = "NO_VIDEO";
    public static String competition  = "COMPETITION";
    public static String gifts        = "CADEAUS";
    public static String bicCode      = "BICCODE";
    public static String annual       = "ANNUAL";
    public static String howItWorks   = "HOW_IT_WORKS";
}
