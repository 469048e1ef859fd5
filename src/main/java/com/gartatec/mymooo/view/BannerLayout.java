/*
 * Shows an endless image carousel as a ViewPager whose adapter repeats the URL list LOOPS times,
 * so paging forward seems never to end. setViewUrls replaces the list, jumps to a middle page and
 * restarts the timer. A Runnable posted on the view advances one page every INTERVAL ms and
 * reposts itself. A touch, detaching or having fewer than two images stops the timer; lifting the
 * finger or reattaching starts it again.
 */
package com.gartatec.mymooo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartatec.mymooo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: pages through the given image URLs (loaded with Glide), endlessly, advancing
 * every 3 s while attached and not touched.
 */
public class BannerLayout extends ViewPager {
    private static final long INTERVAL = 3000;
    /**
     * Copies of the list the adapter exposes: with 3 images the pager has 3000 pages.
     */
    private static final int LOOPS = 1000;
    private final List<String> mUrls = new ArrayList<>();
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1, true);
            // Reposting from inside run keeps the loop going until removeCallbacks cancels it.
            postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerAdapter());
    }

    public void setViewUrls(List<String> urls) {
        // The URLs are copied into the view's own list. The start page that follows is a multiple
        // of the size, for example 3 × 500 = 1500 for 3 images, so the first image shows with
        // about 1500 pages on either side.
        mUrls.clear();
        mUrls.addAll(urls);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page with the new
        // URLs.
        getAdapter().notifyDataSetChanged();
        // start in the middle so it can be swiped both ways
        setCurrentItem(mUrls.size() > 1 ? mUrls.size() * (LOOPS / 2) : 0, false);
        startAutoScroll();
    }

    private void startAutoScroll() {
        removeCallbacks(mAutoScroll);
        // Removing first prevents two pending posts, which would double the speed; nothing is
        // posted for a single image or while detached.
        if (mUrls.size() > 1 && isAttachedToWindow()) postDelayed(mAutoScroll, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger down stops the timer, so the page does not move under the user.
            removeCallbacks(mAutoScroll);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach keeps the runnable from firing after the view leaves the screen.
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One image, or none, gives one or zero pages, so there is no looping.
            return mUrls.size() > 1 ? mUrls.size() * LOOPS : mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position modulo size maps each repeated page back to its URL: page 1501 with 3
            // images shows the second image.
            Glide.with(container.getContext()).load(mUrls.get(position % mUrls.size()))
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces existing pages to be recreated on notifyDataSetChanged instead of being kept
            // with stale images.
            return POSITION_NONE;
        }
    }
}
