/*
 * Lists the coupons passed in the "Coupons" intent extra and returns the one the user taps.
 * initViews sets up the adapter on an empty list and installs a row-click listener. initDatas then
 * swaps in the extra's list through a posted Handler message. Tapping a coupon's view returns its
 * number and description with RESULT_OK and closes the screen, while the back button closes it
 * without setting a result.
 */
package com.gartatec.mymooo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Coupons;
import com.gartatec.mymooo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_data)
    RecyclerView rvData;

    private CouponsAdapter couponAdapter;
    /**
     * Starts empty and is replaced by the extra's list in initDatas; the click listener reads
     * whichever list this field holds at tap time.
     */
    private List<Coupons.Coupon> couponList = new ArrayList<>();

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        ButterKnife.bind(this);
        initViews();
        // initViews must run first so couponAdapter exists when initDatas posts the data swap.
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        title.setText("使用优惠券");

        couponAdapter = new CouponsAdapter(R.layout.item_coupon, couponList);
        rvData.setLayoutManager(new LinearLayoutManager(SelectCouponActivity.this));
        rvData.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The tapped index picks the coupon, and its number and description are returned
                // under the keys "CouponNumber" and "Description".
                Intent intent = new Intent();
                intent.putExtra("CouponNumber", couponList.get(i).getNumber());
                intent.putExtra("Description", couponList.get(i).getDescription());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        rvData.setAdapter(couponAdapter);
    }

    private void initDatas() {
        // The extra must be a serializable list of Coupons.Coupon; the cast is unchecked.
        couponList = (List<Coupons.Coupon>) getIntent().getSerializableExtra("Coupons");
        handler.post(new Runnable() {

            @Override
            public void run() {
                couponAdapter.setNewData(couponList);
            }
        });
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 优惠券Adapter
     */
    private class CouponsAdapter extends BaseQuickAdapter<Coupons.Coupon, BaseViewHolder> {

        private CouponsAdapter(int layoutResId, List<Coupons.Coupon> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Coupons.Coupon item) {
            ImageView img = helper.getView(R.id.img);
            // Each coupon image request carries a fixed Referer header.
            GlideUrl url = new GlideUrl(item.getImageUrl(), new LazyHeaders.Builder()
                    .addHeader("Referer", "https://shop.example/")
                    .build()
            );
            Glide.with(SelectCouponActivity.this)
                    .load(url)
                    .placeholder(R.drawable.ic_placeholder)
                    .into(img);

            helper.setText(R.id.title, item.getDescription());
            helper.setText(R.id.limit, "限品类: " + item.getLimit());

            // An empty end date is shown as unlimited; otherwise both dates are formatted by
            // StringUtil.getStringDate with 0 as the second argument.
            if (StringUtil.isEmpty(item.getToDate())) {
                helper.setText(R.id.to_date, "有效期: 无限制");
            } else {
                helper.setText(R.id.to_date, "有效期: " + StringUtil.getStringDate(item.getFromDate(), 0) + " - " + StringUtil.getStringDate(item.getToDate(), 0));
            }
            // Rule line joins the use method with the required total amount.
            helper.setText(R.id.rule, "使用规则: " + item.getUseMethod() + "总金额须达到" + item.getTotalAmount() + "元即送");

            // Only the coupon view is registered as a click target, and that is what the list
            // listener reacts to.
            helper.addOnClickListener(R.id.view_coupon);
        }
    }
}
