/*
 * Shows the result of a draw for the coupon number passed in the intent. With a number,
 * getCouponInfo decides between a winning view (image, description, rule) and a losing view. With
 * no number, the losing view appears without a request. isWin and couponNumber are kept for the
 * action button. That button claims the coupon with convertCoupon, opens the coupon list, or opens
 * registration, depending on whether a login ticket is stored and whether the draw was won.
 */
package com.gartatec.mymooo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.model.ContactResult;
import com.gartatec.mymooo.model.CouponInfo;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
*   根据传入的券号查询中奖情况，中奖则展示领取界面，否则提示未中奖；
*   已登陆用户可领取优惠券或查看优惠券，未登陆用户跳转到注册页面
* */
public class LotteryActivity extends Activity {

    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.bt_action)
    Button btAction;
    @BindView(R.id.get_lottery)
    RelativeLayout getLottery;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.no_lottery)
    TextView noLottery;
    @BindView(R.id.des)
    TextView des;
    @BindView(R.id.rule)
    TextView rule;

    private boolean isWin = false;//是否中奖的标识
    /**
     * Read once in onCreate from the CouponNumber extra. When it is empty, no coupon is ever
     * claimed.
     */
    private String couponNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        ButterKnife.bind(this);

        // The views are bound before this point, because both branches below write to them.
        couponNumber = getIntent().getStringExtra("CouponNumber");
        // Empty or missing numbers skip the network entirely and go to the losing branch at the
        // bottom.
        if (!StringUtil.isEmpty(couponNumber)) {
            ApiClient.getApi().getCouponInfo(couponNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubcriber<CouponInfo>() {
                        @Override
                        protected void MyCallBack(CouponInfo t) {
                            // Until this callback runs, isWin stays false. A click on the action
                            // button before the reply arrives is therefore treated as a loss and
                            // opens the coupon list.
                            isWin = t.isWin();
                            if (t.isWin()) {//用户中奖成功
                                title.setText("恭喜中奖");
                                // The coupon image is loaded with a Referer header attached, and
                                // the placeholder drawable shows until the image arrives.
                                Glide.with(LotteryActivity.this)
                                        .load(new GlideUrl(t.getCoupon().getImageUrl(),
                                                new LazyHeaders.Builder()
                                                        .addHeader("Referer", "https://customer.example/")
                                                        .build()))
                                        .placeholder(R.drawable.ic_placeholder)
                                        .into(img);
                                des.setText(t.getCoupon().getDescription());
                                // The coupon's total amount is placed inside the rule text. For
                                // example, an amount of 100 yields 订单金额满100元即送.
                                rule.setText("订单金额满" + t.getCoupon().getTotalAmount() + "元即送");
                                getLottery.setVisibility(View.VISIBLE);
                                btAction.setText("立即领取>");
                            } else {//用户没有抽中
                                title.setText("感谢参与");
                                noLottery.setText("很抱歉,此券已被使用");
                                noLottery.setVisibility(View.VISIBLE);
                                // A non-empty ticket counts as logged in, so the button offers the
                                // coupon list. Otherwise it offers registration. The same test
                                // runs again on click.
                                if (!StringUtil.isEmpty(AppConfig.getTicket())) {
                                    btAction.setText("查看优惠券>");
                                } else {
                                    btAction.setText("我要注册");
                                }
                            }
                        }
                    });
        } else {
            // Same losing layout as a lost draw, but with a different message, because no coupon
            // number was supplied.
            title.setText("感谢参与");
            noLottery.setText("很遗憾，您与奖品擦肩而过");
            noLottery.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(AppConfig.getTicket())) {
                btAction.setText("查看优惠券>");
            } else {
                btAction.setText("我要注册");
            }
        }
    }

    /**
     * Close just finishes without setting a result.
     */
    @OnClick({R.id.bt_close, R.id.bt_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.bt_action:
                // Login is checked again at click time rather than taken from the label, so a
                // ticket stored after the label was set is still honoured.
                if (!StringUtil.isEmpty(AppConfig.getTicket())) {//用户已经登陆了
                    // Without a number or a win, there is nothing to claim, so the user is sent to
                    // CouponActivity instead.
                    if (StringUtil.isEmpty(couponNumber) || !isWin) {
                        ActivityUtils.startActivity(this, CouponActivity.class, true);
                        return;
                    }
                    // The server expects a list, so the single coupon number is wrapped in a
                    // one-element JSONArray under CouponNumberList.
                    JSONObject json = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(couponNumber);
                    try {
                        json.put("CouponNumberList", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ApiClient.getApi().convertCoupon(
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MySubcriber<ContactResult>() {
                                @Override
                                protected void MyCallBack(ContactResult t) {
                                    // Only a successful claim sets RESULT_OK with ShowDialog set
                                    // to true. A failed claim shows a toast and leaves no result.
                                    if (t.isSucceeded()) {
                                        Intent intent = new Intent();
                                        intent.putExtra("ShowDialog", true);
                                        setResult(RESULT_OK, intent);
                                    } else {
                                        UIUtils.makeToast("领取失败!");
                                    }
                                    // The activity closes after the reply whether or not the claim
                                    // succeeded.
                                    finish();
                                }
                            });
                } else {//没有登陆,跳转到注册页面
                    // Users with no ticket are sent to registration, whether they won or not, and
                    // this screen stays open beneath it.
                    ActivityUtils.startActivity(this, RegisterActivity.class);
                }
                break;
        }
    }
}
