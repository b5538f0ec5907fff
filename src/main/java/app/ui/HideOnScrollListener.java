/*
 * Tracks how far a toolbar has scrolled away as an offset between 0 and toolbarHeight, driven by
 * RecyclerView scroll events. onScrolled moves the offset and reports it through onOffsetChanged.
 * When scrolling stops, onScrollStateChanged snaps the bar fully open or closed through onExpand
 * or onCollapse. Subclasses move the toolbar, and the list must use a LinearLayoutManager, because
 * the cast in onScrolled requires it.
 */
package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HideOnScrollListener extends RecyclerView.OnScrollListener{

    private int toolbarHeight = 0;

    public HideOnScrollListener(final Context context, int toolbarHeight) {
        this.toolbarHeight = toolbarHeight;
    }

    private int scrollOffset = 0;

    public abstract void onOffsetChanged(int offset);

    public abstract void onExpand();

    public abstract void onCollapse();

    private boolean isExpanded = true;

    /**
     * Keeps the offset within 0 to toolbarHeight after dy has pushed it past either end.
     */
    private void clampScrollOffset() {
        if (scrollOffset > toolbarHeight) {
            scrollOffset = toolbarHeight;
        } else if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    /**
     * onCollapse fires only if the bar was not already fully hidden, but the state always becomes
     * collapsed.
     */
    private void collapseBar() {
        if (scrollOffset < toolbarHeight) {
            onCollapse();
            scrollOffset = toolbarHeight;
        }
        isExpanded = false;
    }

    /**
     * onExpand fires only if the offset was above 0, but the state always becomes expanded.
     */
    private void expandBar() {
        if (scrollOffset > 0) {
            onExpand();
            scrollOffset = 0;
        }
        isExpanded = true;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (isExpanded) {
                // When scrolling stops while expanded, an offset of 10 or less snaps back open and
                // anything larger collapses the bar.
                if (!(scrollOffset > 10.0f)) {
                    expandBar();
                } else {
                    collapseBar();
                }
            } else {
                // When collapsed, the bar expands once more than 70 px of it is back in view. For
                // a 150 px bar, offset 60 leaves 90 px and expands, while offset 100 leaves 50 px
                // and collapses.
                if ((toolbarHeight - scrollOffset) > (70f)) {
                    expandBar();
                } else {
                    collapseBar();
                }
            }
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        // Clamping and reporting happen before dy is added, so the reported value trails by one
        // event. For a 150 px bar at offset 140, a dy of 30 gives 170, which is reported as 150 on
        // the next event.
        clampScrollOffset();
        onOffsetChanged(scrollOffset);

        if (scrollOffset < toolbarHeight && dy > 0) {
            scrollOffset += dy;
        }
        // An upward scroll lowers the offset only while one of the first three items is visible.
        if (scrollOffset > 0 && dy < 0 && firstVisibleItem < 3) {
            scrollOffset += dy;
        }
    }
}
