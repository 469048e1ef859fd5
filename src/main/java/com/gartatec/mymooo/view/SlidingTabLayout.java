/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager fills the
 * inner TabStrip with one inflated tab per adapter page and registers a page-change listener.
 * While the user pages, that listener passes the page and its fractional offset to TabStrip, which
 * redraws the sliding indicator, and scrolls the row so the tab stays in view. Selection state and
 * text colours are reapplied to every tab on each page selection. setCustomTabView must be called
 * before setViewPager, because the tab layout and view ids are read only while the tabs are built.
 */
package com.gartatec.mymooo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * Tab strip for a ViewPager (after the Android SlidingTabLayout sample). Each tab is inflated from
 * the custom tab layout: its title from getPageTitle and, with an icon view, its icon from the
 * adapter's public getPageIconResId(int). The current tab is setSelected (for selectors) and gets
 * the indicator colour as text colour when a default text colour was set.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The only child of this scroll view; it holds the tab views and draws the indicator and
     * dividers.
     */
    private final TabStrip mTabStrip;
    /**
     * Gap kept to the left of a scrolled-to tab: 24dp in pixels, so 48 px at density 2.0.
     */
    private final int mTitleOffset;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    /**
     * Zero means the tabs have no icon view, so no icon lookup is made through the adapter.
     */
    private int mTabViewIconViewId;
    private boolean mDistributeEvenly;
    private int mDefaultTextColor;
    /**
     * Separate flag for updateSelection, because 0 is itself a valid colour value and cannot mean
     * 'unset'.
     */
    private boolean mHasDefaultTextColor;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the viewport width, which evenly weighted tabs need in
        // order to share the full width.
        setFillViewport(true);
        mTitleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        setCustomTabView(layoutResId, textViewId, 0);
    }

    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewIconViewId = iconViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // At least one colour is required, because colorAt takes the tab index modulo the array
        // length.
        mTabStrip.mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    public void setDividerColors(int... colors) {
        mTabStrip.mDividerColors = colors;
        mTabStrip.invalidate();
    }

    /** Text colour of the unselected tabs, as a colour resource id. */
    public void setDefaultTextColor(int colorResId) {
        mDefaultTextColor = ContextCompat.getColor(getContext(), colorResId);
        mHasDefaultTextColor = true;
    }

    public void setViewPager(ViewPager viewPager) {
        // Removes tabs from any earlier pager before rebuilding.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mScrollState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pages that have no tab view are ignored; the strip is built once from the
                // adapter's count.
                if (position >= mTabStrip.getChildCount()) return;
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                View tab = mTabStrip.getChildAt(position);
                // The scroll follows the drag: at positionOffset 0.5 on a 200 px tab, the row
                // scrolls 100 px past that tab's left edge.
                scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }

            @Override
            public void onPageSelected(int position) {
                // Only a selection that arrives while the pager is idle moves the indicator and
                // scroll here; during a drag or settle, onPageScrolled already moves them, and
                // doing it here too would jump ahead of the animation.
                if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    mTabStrip.onViewPagerPageChanged(position, 0f);
                    scrollToTab(position, 0);
                }
                // Selection and colours are updated in every case, even mid-drag, so the selected
                // tab changes as soon as the pager reports it.
                updateSelection(position);
            }
        });
        populateTabStrip();
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Tabs are built from the adapter's count at this moment.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
            // If the layout lacks this id, findViewById returns null and setText throws a
            // NullPointerException.
            TextView title = (TextView) tabView.findViewById(mTabViewTextViewId);
            title.setText(adapter.getPageTitle(i));
            // With an icon view id set, every page needs an icon from the adapter; otherwise
            // pageIconResId throws IllegalStateException.
            if (mTabViewIconViewId != 0) {
                ((ImageView) tabView.findViewById(mTabViewIconViewId)).setImageResource(pageIconResId(adapter, i));
            }
            if (mDistributeEvenly) {
                // Inflating with the strip as parent (attachToRoot false) gives LinearLayout
                // params, so this cast holds; width 0 with weight 1 shares the strip's width
                // equally.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            // Copied to a final local so the anonymous listener can capture it; each tab switches
            // the pager to its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
        }
        // Marks the pager's current page as selected as soon as the tabs exist, without waiting
        // for a page event.
        updateSelection(mViewPager.getCurrentItem());
    }

    /** The adapter's public getPageIconResId(int); adapters are often private inner classes. */
    private static int pageIconResId(PagerAdapter adapter, int position) {
        try {
            // getMethod finds public methods, including inherited ones; setAccessible lets invoke
            // succeed even when the adapter class itself is not public.
            Method m = adapter.getClass().getMethod("getPageIconResId", int.class);
            m.setAccessible(true);
            // Unboxes the returned Integer; any reflection failure, including a missing method, is
            // rethrown as IllegalStateException.
            return (Integer) m.invoke(adapter, position);
        } catch (Exception e) {
            throw new IllegalStateException("adapter needs public int getPageIconResId(int)", e);
        }
    }

    private void updateSelection(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tab = mTabStrip.getChildAt(i);
            // setSelected drives selector drawables and colour state lists in the tab layout.
            tab.setSelected(i == position);
            // Text colours are overwritten only when a default colour is set: the current tab
            // takes its indicator colour and the others take the default.
            if (mHasDefaultTextColor) {
                ((TextView) tab.findViewById(mTabViewTextViewId)).setTextColor(
                        i == position ? mTabStrip.colorAt(mTabStrip.mIndicatorColors, i) : mDefaultTextColor);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Brings the current page's tab into view when the view is attached, if a pager was set
        // earlier.
        if (mViewPager != null) scrollToTab(mViewPager.getCurrentItem(), 0);
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        // Null for an index without a tab, in which case nothing scrolls.
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The title offset is skipped only for the first tab at rest, so tab 0 sits flush
            // left; for example, tab 2 with left 300 px and an offset of 48 px scrolls to 252 px.
            if (tabIndex > 0 || positionOffset > 0) targetScrollX -= mTitleOffset;
            scrollTo(targetScrollX, 0);
        }
    }

    /** Row of tabs drawing the selected indicator under the current tab and dividers between tabs. */
    private static class TabStrip extends LinearLayout {
        /**
         * One Paint serves both the indicator and the dividers; colour and stroke width are set
         * before each draw call.
         */
        private final Paint mPaint = new Paint();
        private final int mIndicatorThickness;
        private final float mDividerWidth;
        /**
         * Package-private so the outer class can replace them; the single default entries apply to
         * every tab.
         */
        int[] mIndicatorColors = {0xFF33B5E5};
        int[] mDividerColors = {0x20000000};
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this call the indicator and dividers
            // would not appear.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            // The indicator is 3dp thick and the divider stroke 1dp, both converted to pixels.
            mIndicatorThickness = (int) (3 * density);
            mDividerWidth = density;
        }

        int colorAt(int[] colors, int position) {
            // Cycles through the palette: with 2 colours, tab 3 gets colours[1].
            return colors[position % colors.length];
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int count = getChildCount();
            // Skips the indicator when the stored position is past the last tab, for example after
            // the tabs were rebuilt with fewer pages.
            if (count > 0 && mSelectedPosition < count) {
                View selected = getChildAt(mSelectedPosition);
                int left = selected.getLeft();
                int right = selected.getRight();
                int color = colorAt(mIndicatorColors, mSelectedPosition);
                // Interpolates only toward a tab that exists; on the last tab the indicator stays
                // in place.
                if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
                    // slide the indicator towards the next tab while paging
                    View next = getChildAt(mSelectedPosition + 1);
                    // Linear blend of the two tabs' edges: at offset 0.25, with the current left
                    // at 0 and the next left at 200, left becomes 50.
                    left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
                }
                mPaint.setColor(color);
                // Drawn along the bottom edge, mIndicatorThickness pixels tall.
                canvas.drawRect(left, height - mIndicatorThickness, right, height, mPaint);
            }
            // Dividers span the middle half of the strip's height: at height 96, the lines run
            // from 24 to 72.
            int dividerHeight = height / 2;
            int top = (height - dividerHeight) / 2;
            mPaint.setStrokeWidth(mDividerWidth);
            // Draws count - 1 lines, one at the right edge of each tab except the last.
            for (int i = 0; i < count - 1; i++) {
                View child = getChildAt(i);
                mPaint.setColor(colorAt(mDividerColors, i));
                canvas.drawLine(child.getRight(), top, child.getRight(), top + dividerHeight, mPaint);
            }
        }
    }
}
