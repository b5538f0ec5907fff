package com.velderen.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The name bar the profile screens show while their app bar is collapsed. */
public class HeaderView extends LinearLayout {

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
