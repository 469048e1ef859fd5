/*
 * Shows the user's orders as a paged list that a status spinner filters, with pull-to-refresh and
 * load-more at the bottom. getOrders posts the status filter and page number as JSON, gets the
 * reply on the main thread, and then either replaces the list (page 1) or appends to it. An empty
 * later page ends paging. status, mPageIndex and orderList are shared by the spinner, refresh,
 * load-more and click handlers, and orderList must stay index-aligned with the adapter's rows
 * because clicks look orders up by position. OrderAdapter binds each row: payment status popup,
 * item summary, thumbnails and pay reminder.
 */
package com.gartatec.mymooo.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.api.URLs;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Order;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;
import com.gartatec.mymooo.view.MaterialSpinner;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrdersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right)
    MaterialSpinner right;
    @BindView(R.id.view_alpha)
    View alphaView;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    private OrderAdapter orderAdapter;
    private ArrayList<String> strList;
    /**
     * Server status code in use: 2 stands for "all", and spinner index n maps to status n + 2, so
     * the seven entries cover 2 to 8.
     */
    private int status;
    /**
     * 1-based page number. Load-more raises it before the request and lowers it back when that
     * page comes back empty.
     */
    private int mPageIndex = 1;
    /**
     * Copy of the loaded orders that item clicks read by position. It stays null until the first
     * page arrives.
     */
    private List<Order.Orders> orderList;
    private PopupWindow popupWindow;
    @BindView(R.id.loading)
    LoadingLayout loading;
    /**
     * Inflated once on first use and reused each time the end of the list is reached.
     */
    private View noMoreView;
    /**
     * Created on the main thread with the activity, so its posts run later on the main message
     * queue.
     */
    private Handler handler = new Handler();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("订单");
        right.setVisibility(View.VISIBLE);
        right.setArrow(this, false);
        // Callers pass the wanted status. Without it the list opens on 2, which selects "全部" at
        // spinner index 0.
        status = getIntent().getIntExtra("Status", 2);
        swipe.setOnRefreshListener(this);
        orderAdapter = new OrderAdapter(R.layout.item_order, orderList);
        // Load-more is keyed to the same page size that getOrders sends as PageSize.
        orderAdapter.openLoadMore(URLs.PageSize);
        orderAdapter.setOnLoadMoreListener(this);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(orderAdapter);
        // Child clicks index orderList with the adapter position, which works only while orderList
        // holds the same orders in the same order as the adapter.
        rvData.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                switch (view.getId()) {
                    case R.id.detail://详情
                        ActivityUtils.startActivity(OrdersActivity.this, OrderDetailActivity.class, new HashMap<String, Object>() {{
                                    put("OrderId", orderList.get(i).getId());
                                }}
                        );
                        break;
                    case R.id.btn_pay://去支付
                        if (!AppConfig.getCanPay()) {
                            UIUtils.makeToast("您没有支付权限!");
                        } else {
                            ActivityUtils.startActivity(OrdersActivity.this, ToPayActivity.class, new HashMap<String, Object>() {{
                                put("OrderId", orderList.get(i).getId());
                                // Sends "501" only when the payment method text is exactly "在线支付",
                                // and "502" for any other text.
                                put("PayMethod", orderList.get(i).getPaymentMethod().equals("在线支付") ? "501" : "502");
                            }});
                        }

                        break;
                    case R.id.ic_pay://支付状态
                        // Shows the popup that convert kept on this row's icon. The -170 x offset
                        // moves it left of the icon.
                        ((PopupWindow) view.getTag()).showAsDropDown(view.findViewById(R.id.ic_pay), -170, 0);
                        break;
                }

            }
        });

        strList = new ArrayList<>();
        strList.add("全部");
        strList.add("待付款");
        strList.add("待发货");
        strList.add("待收货");
        strList.add("待评价");
        strList.add("已完成");
        strList.add("已取消");
        right.setItems(strList);
        // Example: Status 4 from the intent selects index 2, "待发货". Picking index 1 in the
        // listener below sets status 3.
        right.setSelectedIndex(status - 2);
        right.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                alphaView.setVisibility(View.GONE);
                // A new filter restarts at page 1 and shows the full loading view.
                status = position + 2;
                mPageIndex = 1;
                getOrders(true);
            }
        });
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrders(true);
            }
        });
    }

    private void initDatas() {
        getOrders(true);
    }

    @OnClick({R.id.back, R.id.right, R.id.toolbar, R.id.view_alpha})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back first closes an open spinner dropdown along with its dim overlay, and only
                // finishes the activity when none is open.
                if (right.isShowPopup()) {
                    alphaView.setVisibility(View.GONE);
                    right.collapse();
                } else {
                    finish();
                }
                break;
            case R.id.right:
                // Reads the popup state after the spinner has handled the tap, so the dim overlay
                // follows whether the dropdown is now open.
                alphaView.setVisibility(right.isShowPopup() ? View.VISIBLE : View.GONE);
                break;
            case R.id.toolbar:
                if (right.isShowPopup()) {
                    alphaView.setVisibility(View.GONE);
                    right.collapse();
                }
                break;
            case R.id.view_alpha:
                alphaView.setVisibility(View.GONE);
                right.collapse();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (right.isShowPopup()) {
            alphaView.setVisibility(View.GONE);
            right.collapse();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Clears the swipe indicator at once rather than waiting for the reply, because
     * getOrders(true) switches the loading layout to its own progress view.
     */
    @Override
    public void onRefresh() {
        mPageIndex = 1;
        getOrders(true);
        swipe.setRefreshing(false);
    }

    /**
     * Passing false leaves the current rows on screen while the next page loads.
     */
    @Override
    public void onLoadMoreRequested() {
        mPageIndex++;
        getOrders(false);
    }

    //按状态分页查询订单
    private void getOrders(boolean isShow) {
        // With isShow true (first load, retry, refresh or filter change) the whole list area shows
        // its loading state until the reply is handled.
        if (isShow) loading.showLoading();
        JSONArray array = new JSONArray();
        // For status 2 the OrderStatus array stays empty, which requests every status. Any other
        // value sends a one-element array, e.g. [3].
        if (status != 2) array.put(status);
        JSONObject obj = new JSONObject();
        try {
            obj.put("OrderStatus", array);
            obj.put("PageIndex", mPageIndex);
            // Page size 10 matches openLoadMore(URLs.PageSize) on the adapter.
            obj.put("PageSize", URLs.PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on the IO scheduler and the callback on the main thread. A
        // JSONException above is only printed, so the body is still sent.
        ApiClient.getApi().getOrders(RequestBody.create
                (MediaType.parse("application/json; charset=utf-8"), obj.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Order>(loading) {
                    @Override
                    protected void MyCallBack(final Order order) {
                        // Removes any footer left from an earlier reply, so the "no more" footer
                        // only comes back when this reply ends the list.
                        orderAdapter.removeAllFooterView();
                        // Page 1 replaces everything. orderList becomes a fresh copy so that later
                        // appends to it and to the adapter's own list are separate operations on
                        // separate objects.
                        if (mPageIndex == 1) {
                            if (order.getOrders().size() == 0) {
                                View empty = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
                                orderAdapter.setEmptyView(empty);
                            }
                            orderList = new ArrayList<>(order.getOrders());
                            // The adapter update is queued to a later turn of the main loop, not
                            // done inline in the callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    orderAdapter.setNewData(order.getOrders());
                                    // Example: RecordCount 4 and 4 orders on page 1 means nothing
                                    // more to load, so paging stops and the footer is added. With
                                    // RecordCount 25 and 10 orders, load-more stays open.
                                    if (order.getOrders().size() >= order.getRecordCount()) {
                                        orderAdapter.loadComplete();
                                        if (noMoreView == null)
                                            noMoreView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvData.getParent(), false);
                                        if (orderAdapter.getFooterLayoutCount() <= 0)
                                            orderAdapter.addFooterView(noMoreView);
                                    }
                                    loading.showContent();
                                }
                            });
                        } else {
                            // A later page with no orders ends paging. mPageIndex is put back,
                            // e.g. from 3 to 2, so it again names the last page that had data.
                            if (order.getOrders().size() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        orderAdapter.loadComplete();
                                        if (noMoreView == null)
                                            noMoreView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvData.getParent(), false);
                                        if (orderAdapter.getFooterLayoutCount() <= 0)//防止底部布局添加重复
                                            orderAdapter.addFooterView(noMoreView);
                                        mPageIndex--;
                                        loading.showContent();
                                    }
                                });
                            } else {
                                // Later non-empty pages go to both the adapter and orderList in
                                // the same runnable, which keeps click positions pointing at the
                                // right orders. A short final page does not add the footer; that
                                // happens only when a further request returns empty.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        orderAdapter.addData(order.getOrders());
                                        orderList.addAll(order.getOrders());
                                        loading.showContent();
                                    }
                                });
                            }

                        }
                    }
                });
    }

    /**
     * Binds one Order.Orders per row. Each bind hides views as needed but never shows them again,
     * except the thumbnails.
     */
    private class OrderAdapter extends BaseQuickAdapter<Order.Orders, BaseViewHolder> {

        private OrderAdapter(int layoutResId, List<Order.Orders> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Order.Orders data) {
            helper.setText(R.id.order_id, "单号:" + data.getNumber());
            helper.setText(R.id.purchase_No, "客户采购单号:" + data.getPurchaseNumber());
            // Without payment data, or when the payment needs an agreement, the row shows no popup
            // icon. Only a payment with a status name other than "未付款" gets a popup.
            if (data.getPayment() != null) {
                if (data.getPayment().isNeedsAgreement()) {
                    helper.setText(R.id.pay_status, "支付状态: --");
                    helper.setVisible(R.id.ic_pay, false);
                } else {
                    final String statusName = data.getPayment().getStatusName();
                    helper.setText(R.id.pay_status, "支付状态：" + statusName);
                    helper.addOnClickListener(R.id.ic_pay);
                    if (statusName.equals("未付款")) {
                        helper.setVisible(R.id.ic_pay, false);
                    } else {
                        //将支付信息封装在popupwindow中用于显示
                        View contentView = LayoutInflater.from(OrdersActivity.this).inflate(R.layout.item_order_paydata, null);
                        // A new popup is built each time a row with a non-"未付款" payment status
                        // is bound, and kept on that row's icon.
                        popupWindow = new PopupWindow(contentView);
                        helper.getView(R.id.ic_pay).setTag(popupWindow);
                        // Width and height are fixed pixel values, 660 by 200, not scaled for
                        // screen density.
                        popupWindow.setWidth(660);
                        popupWindow.setHeight(200);
                        // The background drawable together with outside touch lets a tap outside
                        // the popup close it. "未支付" below is total minus paid, clamped at 0: total
                        // 100 and paid 30 gives 70, while paid 120 gives 0.
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);

                        ((TextView) contentView.findViewById(R.id.te_totalwithtax)).setText("总金额:" + data.getTotalWithTax());
                        ((TextView) contentView.findViewById(R.id.te_paidamount)).setText("已支付:" + data.getPaidAmount());
                        ((TextView) contentView.findViewById(R.id.te_notpaid)).setText("未支付:" + ((data.getTotalWithTax() - data.getPaidAmount()) < 0 ? 0 : (data.getTotalWithTax() - data.getPaidAmount())));
                        ((TextView) contentView.findViewById(R.id.te_paidstatus)).setText("状态:" + statusName);
                        ((TextView) contentView.findViewById(R.id.te_payinfo)).setText(data.getPayInfo());
                    }
                }
            } else {
                helper.setVisible(R.id.ic_pay, false);
            }
            helper.setText(R.id.purchase_date, data.getPurchasedDate());
            // Sums the unit counts of every product, which is the figure shown in parentheses
            // after the number of product lines.
            int count = 0;
            for (Order.Orders.Product p : data.getProducts()) {
                count += p.getCount();
            }
            String str = "共" + data.getProducts().size() + "项(" + count + "件)\n¥" + data.getTotalWithTax() + "\n" + data.getPaymentMethod();
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            // Colors red the span from "¥" through the newline before the payment method. Example:
            // with a method of length 4 and a formatted total "12.5", the span runs from length-10
            // to length-4, covering "¥12.5\n". This holds only while StringUtil.decimalFormat
            // gives as many characters as the total has when joined into str.
            style.setSpan(new ForegroundColorSpan(Color.RED), str.length() - data.getPaymentMethod().length() - StringUtil.decimalFormat(data.getTotalWithTax()).length() - 2,
                    str.length() - data.getPaymentMethod().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            helper.setText(R.id.info, style);

            // Orders that are not paid online hide both the pay button and the payment block. The
            // block is also hidden below unless the status is 3.
            if (!data.isIsOnlinePaymentMethod()) {
                helper.setVisible(R.id.btn_pay, false);
                helper.setVisible(R.id.layout_pay, false);
            }
            // A single product shows its code, name and image in img_1. Requests add a Referer
            // header and use the placeholder on load or error, and the image loads only when the
            // URL is non-empty.
            if (data.getProducts().size() == 1) {
                helper.setText(R.id.code, data.getProducts().get(0).getCode());
                helper.setText(R.id.name, data.getProducts().get(0).getName());
                String url = data.getProducts().get(0).getImageUrl();
                if (null != url && !url.isEmpty())
                    Glide.with(OrdersActivity.this)
                            .load(new GlideUrl(data.getProducts().get(0).getImageUrl(), new LazyHeaders.Builder()
                                    .addHeader("Referer", "https://shop.example/").build()))
                            .placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder)
                            .override(150, 150).centerCrop().into((ImageView) helper.getView(R.id.img_1));
            } else {
                ImageView[] img = new ImageView[]{helper.getView(R.id.img_1),
                        helper.getView(R.id.img_2), helper.getView(R.id.img_3)};
                // With several products, up to the first three images are shown. Example: 5
                // products fill img_1 to img_3, and 2 products leave img_3 in its layout state.
                int size = data.getProducts().size() < 3 ? data.getProducts().size() : 3;
                for (int i = 0; i < size; i++) {
                    img[i].setVisibility(View.VISIBLE);
                    String url = data.getProducts().get(i).getImageUrl();
                    if (null != url && !url.isEmpty())
                        Glide.with(OrdersActivity.this)
                                .load(new GlideUrl(data.getProducts().get(i).getImageUrl(), new LazyHeaders.Builder()
                                        .addHeader("Referer", "https://shop.example/").build()))
                                .placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder)
                                .override(150, 150).centerCrop().into(img[i]);
                }
            }

            // Status 3 shows the pay-by expiry reminder. Any other status hides the whole payment
            // block.
            if (data.getStatus() == 3) {
                helper.setText(R.id.remind, "请在 [" + data.getExpiryDate() + "]前完成付款,否则此单会自动取消。");
            } else {
                helper.setVisible(R.id.layout_pay, false);
            }
            helper.setText(R.id.status, data.getStatusName());
            helper.addOnClickListener(R.id.detail);
            helper.addOnClickListener(R.id.btn_pay);
            // Keeps this holder out of reuse, so views hidden for one order are never shown on
            // another order's row, since convert does not reset them.
            helper.setIsRecyclable(false);
        }
    }

}
