/*
 * Subclasses SwipeRefreshLayout with only the two standard constructors and adds no behaviour, so
 * layouts can name this class directly.
 */
package com.gartatec.mymooo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The home screen's pull-to-refresh.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
