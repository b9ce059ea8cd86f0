package com.dorsalin.news.utils;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that pages: a fling or a drag settles on exactly one item, centred. Used with a
 * horizontal LinearLayoutManager whose items fill the width.
 */
public class SnappyRecyclerView extends RecyclerView {

    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper takes over the view's fling listener, so setting another one later would stop
        // the paging.
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
