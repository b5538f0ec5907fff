package app.deals;

/** The deal tab names the vouchers endpoint takes in its "dealtab" header. */
public class DealTabs {

    public static final String SPECIAL = "special";
}
