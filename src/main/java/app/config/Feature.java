package app.config;

/**
 * Which optional parts this build of the app offers. Read by reflection under the names in
 * app.util.ContentTypes (CommonUtils.getStaticBooleanFieldOrTrue): a flag that is not declared
 * here reads as true.
 */
public class Feature {

    /** The bank form asks for a BIC; an IBAN alone is enough here. */
    public static boolean BICCODE = false;
}
