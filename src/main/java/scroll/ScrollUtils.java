package scroll;

import android.widget.HorizontalScrollView;

/** Scrolling helpers for the bingo card strip. */
public class ScrollUtils {

    /** Scrolls the view smoothly so that (x, y) comes to its top-left corner. */
    public static void smoothScrollTo(int x, int y, HorizontalScrollView scrollView) {
        scrollView.smoothScrollTo(x, y);
    }
}
