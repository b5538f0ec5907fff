package com.velderen.helper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid of the shop and deal lists. Its callers scroll it as a LinearLayoutManager, so it is a
 * GridLayoutManager; both pass 1, for a grid of one column.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    public GridAutofitLayoutManager(Context context, int columns) {
        super(context, columns);
    }
}
