package app.config;

/**
 * Country codes the app supports. codes[0] is the home country; it picks the number and currency
 * formats, and an IBAN must start with one of the codes.
 */
public class CountryCodes {

    public static String[] codes = {"NL"};
}
