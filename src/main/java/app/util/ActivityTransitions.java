package app.util;

import android.app.Activity;

import com.orangebuddies.iPay.NL.R;

/**
 * The slide animations between screens: forward when a screen opens, back when it closes.
 */
public class ActivityTransitions {

    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
