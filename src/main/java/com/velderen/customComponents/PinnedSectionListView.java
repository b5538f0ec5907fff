/*
 * After the list draws its rows, dispatchDraw finds the header at or above the first visible row
 * and draws a copy of it over the top. The copy is built and measured only when the pinned section
 * changes, and is then kept in pinnedView and pinnedPosition between frames. When the next header
 * comes near, the copy is shifted up by the overlap. Nothing is pinned unless the adapter
 * implements PinnedSectionListAdapter.
 */
package com.velderen.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section headers stay pinned at the top while their section scrolls under
 * them. The adapter says which view types are headers.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter whose rows of a pinned view type are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * -1 means that no header is pinned; it is reset to -1 whenever pinning stops, so the view is
     * rebuilt the next time.
     */
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks backward from position, clamped to the last row, to the nearest row whose view type is
     * pinned. With headers at 0 and 5, position 7 gives 5 and position 3 gives 0. It returns -1 if
     * no such row exists or if the adapter lacks the interface.
     */
    private int sectionOf(int position) {
        if (!(getAdapter() instanceof PinnedSectionListAdapter)) {
            return -1;
        }
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
        for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
            if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        int section = getChildCount() == 0 ? -1 : sectionOf(first);
        // No copy is needed when the first visible row is the header itself and its top is still
        // at or below the top padding, because the real header is fully in view.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            pinnedPosition = -1;
            pinnedView = null;
            return;
        }
        if (section != pinnedPosition) {
            // A null convertView makes the adapter supply a new view, separate from the list's own
            // rows.
            pinnedView = getAdapter().getView(section, null, this);
            pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section's header pushes the pinned one up as it arrives.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (sectionOf(first + i) == first + i) {
                // Example: the pinned copy is 40 high, the top padding is 0 and the next header's
                // top is at 25, so the offset is -15 and the copy is drawn 15 pixels higher. From
                // a top of 40 down, the offset stays 0.
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - pinnedView.getHeight());
                break;
            }
        }
        canvas.save();
        // The copy was measured to the width inside the paddings, so it is drawn from the left
        // padding.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
