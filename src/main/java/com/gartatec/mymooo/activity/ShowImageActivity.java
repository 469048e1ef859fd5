/*
 * Full-screen image pager: reads the URL list and the start index from the intent, builds one
 * ImageView per page on demand and keeps a "current/total" counter in step with the pager. A
 * missing list becomes an empty one, so the counter and the adapter can still read its size.
 */
package com.gartatec.mymooo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the "ImgList" URLs, opened at "Position". A tap on an image closes it.
 */
public class ShowImageActivity extends BaseActivity {
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_num)
    TextView tvNum;

    private List<String> imgList;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ButterKnife.bind(this);
        imgList = (List<String>) getIntent().getSerializableExtra("ImgList");
        // Without this, getCount and showNum would throw when the extra is absent.
        if (imgList == null) imgList = new ArrayList<>();
        int position = getIntent().getIntExtra("Position", 0);

        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNum(position);
            }
        });
        // showNum is also called directly because onPageSelected does not fire when the start page
        // is already current, e.g. position 0.
        viewPager.setCurrentItem(position);
        showNum(position);
    }

    private void showNum(int position) {
        // Shows a 1-based index: position 2 of five images reads "3/5".
        tvNum.setText((position + 1) + "/" + imgList.size());
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for every page; nothing is recycled, and destroyItem only
            // removes it.
            ImageView imageView = new ImageView(ShowImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String url = imgList.get(position);
            // The lists may hold empty entries, which GlideUrl rejects.
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.ic_placeholder);
            } else {
                Glide.with(ShowImageActivity.this)
                        .load(new GlideUrl(url, new LazyHeaders.Builder()
                                .addHeader("Referer", "https://portal.example/")
                                .build()))
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .into(imageView);
            }
            // Added to the container at full size before it is returned, as PagerAdapter requires.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
