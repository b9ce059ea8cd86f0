package com.dorsalin.news.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A divider line between list rows, drawn after every row.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    /**
     * Uses the theme's android:listDivider.
     */
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    /**
     * Draws the given drawable instead of the theme's listDivider, which the super constructor
     * read first.
     */
    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation);
        setDrawable(divider);
    }
}
