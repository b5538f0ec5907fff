package app.config;

import com.orangebuddies.iPay.NL.R;

/**
 * The steps of the how-it-works list, by index: the titles, the descriptions (their count is the
 * number of steps), each step's icon and its picture.
 */
public class HowItWorksData {

    public static String[] titles = {
            "Shop through the app",
            "Earn cash-back",
            "Pay out",
    };

    public static String[] descriptions = {
            "Choose a shop in the app and buy as usual: the app tells the shop you came through us.",
            "The shop pays us a fee and you get a part of it as cash-back, shown as pending within two days.",
            "Once the shop confirms your purchase, the cash-back is yours: pay it out to your bank account.",
    };

    public static int[] icons = {R.drawable.how_it_works_icon_shop, R.drawable.how_it_works_icon_cashback, R.drawable.how_it_works_icon_payout};

    public static int[] pictures = {R.drawable.how_it_works_step_shop, R.drawable.how_it_works_step_cashback, R.drawable.how_it_works_step_payout};
}
