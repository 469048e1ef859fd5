/*
 * Forwards every scroll change of a ScrollView to a single optional listener, after the superclass
 * has handled it; with no listener set, it behaves as a plain ScrollView.
 */
package com.gartatec.mymooo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll changes (the home toolbar fades in with them).
 */
public class TranslucentScrollView extends ScrollView {
    private OnScrollChangedListener mListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }

    public TranslucentScrollView(Context context) {
        super(context);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes this view as the source so one listener can serve several scroll views; the null
        // check allows scrolling before a listener is attached.
        if (mListener != null) mListener.onScrollChanged(this, l, t, oldl, oldt);
    }
}
