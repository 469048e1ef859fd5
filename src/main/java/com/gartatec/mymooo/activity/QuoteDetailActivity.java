/*
 * Shows one quote's details and lets the user order selected items from it or delete it. initDatas
 * reads the quote id from the launching Intent and makes two independent requests: one fills in
 * the tax-rate label, and the other fills in the header, the address and purchaser sections, the
 * amounts and the product list. Products go to an expandable list adapter, which keeps the set of
 * selected order-item ids. The order button reads that set and passes it with the quote id to
 * ToOrderActivity. The delete button confirms first, then calls the delete API and closes the
 * screen on success.
 */
package com.gartatec.mymooo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.adapter.QuoteDetailExpandAdapter;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.QuoteDetail;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.TaxRate;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;
import com.gartatec.mymooo.view.NoScrollExpandableView;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuoteDetailActivity extends BaseActivity {

    /**
     * Starts empty so the adapter can be built in initViews before any data arrives. It is
     * replaced by the server's product list once the detail request succeeds.
     */
    private List<QuoteDetail.Products> quoteDetailList = new ArrayList<>();
    private QuoteDetailExpandAdapter adapter;
    /**
     * Quote id taken from the "OrderId" Intent extra, or 0 if the extra is absent. It is used by
     * the detail request, the order hand-off and the delete request.
     */
    private int id;
    private LoadingLayout loading;
    /**
     * Created as a field, so it is bound to the thread that builds the activity, which is the main
     * thread.
     */
    private Handler handler = new Handler();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.order_id)
    TextView orderId;
    @BindView(R.id.remind)
    TextView remind;
    @BindView(R.id.rv_data)
    NoScrollExpandableView rvData;
    @BindView(R.id.order_info)
    TextView orderInfo;
    @BindView(R.id.receiver)
    TextView receiver;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.department)
    TextView department;
    @BindView(R.id.addr)
    TextView addr;
    @BindView(R.id.purchase_info)
    TextView purchaseInfo;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.department2)
    TextView department2;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.without_rate_money)
    TextView withoutRateMoney;
    @BindView(R.id.tv_tax_rate)
    TextView tvTaxRate;
    @BindView(R.id.rate_money)
    TextView rateMoney;
    @BindView(R.id.total_money)
    TextView totalMoney;
    @BindView(R.id.bt_order)
    Button btOrder;
    @BindView(R.id.purchaseNo)
    TextView purchaseNo;
    @BindView(R.id.quotedDate)
    TextView quotedDate;
    @BindView(R.id.layout_remind)
    RelativeLayout layoutRemind;
    @BindView(R.id.lay_option)
    LinearLayout layOption;
    @BindView(R.id.freight_money)
    TextView freightMoney;
    @BindView(R.id.freight_discount_money)
    TextView freightDiscountMoney;


    /**
     * Views must be bound before initViews, because initViews uses toolbar, title and rvData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_detail);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("报价详情");

        adapter = new QuoteDetailExpandAdapter(this, quoteDetailList);
        // A null group indicator removes the default expand arrow. Groups are still expanded in
        // code after each load.
        rvData.setGroupIndicator(null);
        rvData.setAdapter(adapter);

        // The retry listener calls initDatas again, which re-reads the id and repeats both
        // requests.
        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
    }

    private void initDatas() {
        loading.showLoading();
        id = getIntent().getIntExtra("OrderId", 0);

        // Only the detail request is given the loading layout, so a slow or failed tax-rate call
        // does not decide whether content or the loading state is shown.
        ApiClient.getApi().getTaxRate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<TaxRate>() {
                    @Override
                    protected void MyCallBack(TaxRate bean) {
                        tvTaxRate.setText("税金(" + bean.getTaxRate() + "%)");
                    }
                });

        ApiClient.getApi().getQuoteDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<QuoteDetail>(loading) {
                    @Override
                    protected void MyCallBack(QuoteDetail qd) {

                        orderId.setText(String.format("单号:%s", qd.getNumber()));
                        // A quote that cannot be purchased hides the validity reminder, the order
                        // button and the option bar. Otherwise the reminder shows the expiry date.
                        if (!qd.isCanPurchase()) {
                            layoutRemind.setVisibility(View.GONE);
                            btOrder.setVisibility(View.GONE);
                            layOption.setVisibility(View.GONE);
                        } else {
                            remind.setText("此报价单有效期为 [" + qd.getExpiryDate() + "],过期后此单将自动失效,尽快完成订购");
                        }
                        purchaseNo.setText(String.format("客户采购订单号:%s", qd.getPurchaseNumber()));
                        quotedDate.setText(String.format("%s", qd.getQuotedDate()));

                        // getAddress() and getPurchaseInformation() are dereferenced directly, so
                        // both must be present in the response.
                        receiver.setText(qd.getAddress().getReceiver());
                        mobile.setText(qd.getAddress().getMobile());
                        company.setText(qd.getAddress().getCompany());
                        department.setText(qd.getAddress().getDepartment());
                        addr.setText(qd.getAddress().getAddress());

                        tvCompany.setText(qd.getPurchaseInformation().getCompany());
                        department2.setText(qd.getPurchaseInformation().getDepartment());
                        name.setText(qd.getPurchaseInformation().getPurchaser());
                        phone.setText(qd.getPurchaseInformation().getMobile());

                        // A zero pre-tax total is treated as a quote without prices, and every
                        // amount field shows "--" instead of a number.
                        if (qd.getTotalWithoutTax() != 0) {
                            withoutRateMoney.setText(String.format("%s", StringUtil.decimalFormat(qd.getTotalWithoutTax())));
                            // When freight is to be collected, the freight field shows a label in
                            // place of the amount.
                            freightMoney.setText(qd.isFreightToBeCollected() ? "到付" : String.format("%s", StringUtil.decimalFormat(qd.getShipping())));
                            freightDiscountMoney.setText(String.format("%s", StringUtil.decimalFormat(qd.getShippingDiscount())));
                            rateMoney.setText(String.format("%s", StringUtil.decimalFormat(qd.getTax())));
                            // The shown total is totalWithTax + shipping - shippingDiscount. For
                            // example, 100.00 + 10.00 - 5.00 gives 105.00. Shipping is added here
                            // even when the freight field shows the collect label.
                            totalMoney.setText(String.format("%s", StringUtil.decimalFormat(qd.getTotalWithTax() + qd.getShipping() - qd.getShippingDiscount())));
                        } else {
                            withoutRateMoney.setText("--");
                            freightMoney.setText("--");
                            freightDiscountMoney.setText("--");
                            rateMoney.setText("--");
                            totalMoney.setText("--");
                        }
                        // The field is reassigned, so the adapter only sees the new list through
                        // setNewData below.
                        quoteDetailList = qd.getProducts();

                        // Posting the update runs it in a later main-thread message, after this
                        // callback returns. The content view is shown only after every group has
                        // been expanded.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setNewData(quoteDetailList);
                                // Each index from 0 to size-1 is a group, so every product group
                                // starts expanded.
                                for (int i = 0; i < quoteDetailList.size(); i++) {
                                    rvData.expandGroup(i);
                                }
                                loading.showContent();
                            }
                        });
                    }
                });
    }


    @OnClick({R.id.back, R.id.bt_order, R.id.bt_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_order:
                // 选中的订单明细Id集合
                HashSet<Integer> sets = adapter.getSets();
                if (sets.isEmpty()) {
                    UIUtils.makeToast("没有选择产品!");
                    return;
                }
                // The selection check runs before the permission check, so an empty selection
                // shows its own message even for users without purchase rights.
                if (!AppConfig.getCanPurchase()) {
                    UIUtils.makeToast("您没有订购权限!");
                    return;
                }
                // A HashSet has no defined iteration order, so the ids in this array follow no
                // particular order.
                int[] OrderItemIdList = new int[sets.size()];
                int i = 0;
                Iterator<Integer> iterator = sets.iterator();
                while (iterator.hasNext()) {
                    OrderItemIdList[i] = iterator.next();
                    i++;
                }
                // The quote id and the selected item ids are passed under the keys "OrderId" and
                // "OrderItemIdList".
                ActivityUtils.startActivity(QuoteDetailActivity.this, ToOrderActivity.class, true, new HashMap<String, Object>() {{
                    put("OrderId", id);
                    put("OrderItemIdList", OrderItemIdList);
                }});

                break;
            case R.id.bt_delete:
                // Deletion runs only after the positive button is pressed. The negative button has
                // no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(QuoteDetailActivity.this)
                        .setMessage("是否确认删除报价单?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ApiClient.getApi().deleteQuote(id)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<Result>() {
                                            @Override
                                            protected void MyCallBack(Result result) {
                                                // The screen closes only when the server reports
                                                // success. Otherwise the server's message is shown
                                                // and the user stays on this screen.
                                                if (result.isSuccess()) {
                                                    finish();
                                                } else {
                                                    UIUtils.makeToast(result.getMessage());
                                                }
                                            }
                                        });
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
        }
    }
}
