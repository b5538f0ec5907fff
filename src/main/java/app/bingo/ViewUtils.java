package app.bingo;

import android.view.View;

/** View helpers for the bingo screen. */
class ViewUtils {

    /** Takes the view out of the screen and out of the layout. */
    static void hideView(View view) {
        view.setVisibility(View.GONE);
    }
}
