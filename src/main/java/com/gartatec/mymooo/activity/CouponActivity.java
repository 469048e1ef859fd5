/*
 * Shows coupons in three swipeable tabs labelled unused, used and expired, each page a
 * CouponFragment built from its tab index. initViews gives the pager its adapter, styles the
 * custom tab strip and binds the strip to the pager. The back button closes the screen.
 */
package com.gartatec.mymooo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.fragment.CouponFragment;
import com.gartatec.mymooo.view.SlidingTabLayout;

public class CouponActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.slidingTab)
    SlidingTabLayout slidingTab;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        title.setText("优惠券");
        SlidingTabAdapter adapter = new SlidingTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page once created instead of rebuilding it
        // when the user swipes away and back.
        viewPager.setOffscreenPageLimit(3);//设置离屏加载的数量
        slidingTab.setDistributeEvenly(true);

        slidingTab.setCustomTabView(R.layout.item_coupon_tab, R.id.title);
        slidingTab.setDividerColors(android.R.color.transparent);
        slidingTab.setSelectedIndicatorColors(getResources().getColor(R.color.red));// 设置指示器选中的颜色

        slidingTab.setDefaultTextColor(R.color.text_color);

        slidingTab.setViewPager(viewPager);
    }


    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Page count and titles both come from mTitle, so each title added here adds a page.
     */
    private class SlidingTabAdapter extends FragmentStatePagerAdapter {
        private String[] mTitle;

        private SlidingTabAdapter(FragmentManager fm) {
            super(fm);
            mTitle = new String[]{"未使用", "已使用", "已过期"};
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Passes 1, 2 or 3 for the three tabs: position 0 (未使用) gives 1, and position 2 (已过期)
            // gives 3.
            return new CouponFragment(position + 1);
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }
    }
}
