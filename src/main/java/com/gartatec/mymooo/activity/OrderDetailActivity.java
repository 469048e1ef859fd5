/*
 * Shows one order's details: it reads the order id from the launching intent, fetches the tax rate
 * and the order detail in the background, and fills the bound views on the main thread. The detail
 * callback also stores the payment method, dispatch data and purchase date in fields, and the
 * click handler reads them to open the payment or freight-tracking screen. The loading layout's
 * retry button calls the same fetch method again, so a retry repeats both requests.
 */
package com.gartatec.mymooo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.adapter.OrderDetailExpandAdapter;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.OrderDetail;
import com.gartatec.mymooo.model.TaxRate;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;
import com.gartatec.mymooo.view.NoScrollExpandableView;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.order_info)
    TextView orderInfo;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.quoted_date)
    TextView quotedDate;
    @BindView(R.id.freight_info)
    TextView freightInfo;
    @BindView(R.id.dispatch)
    TextView dispatch;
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
    @BindView(R.id.mTvCompany)
    TextView mTvCompany;
    @BindView(R.id.department2)
    TextView department2;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.invoice_type)
    TextView invoiceType;
    @BindView(R.id.invoice_title)
    TextView invoiceTitle;
    @BindView(R.id.payment)
    TextView payment;
    @BindView(R.id.rv_data)
    NoScrollExpandableView rvData;
    @BindView(R.id.without_rate_money)
    TextView withoutRateMoney;
    @BindView(R.id.freight_money)
    TextView freightMoney;
    @BindView(R.id.freight_discount_monmey)
    TextView freightDiscountMoney;
    @BindView(R.id.rate_money)
    TextView rateMoney;
    @BindView(R.id.total_money)
    TextView totalMoney;
    @BindView(R.id.bank_amount)
    TextView bankAmount;
    @BindView(R.id.bank_account)
    TextView bankAccount;
    @BindView(R.id.account_name)
    TextView accountName;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.to_pay)
    Button toPay;
    @BindView(R.id.remind)
    TextView remind;
    @BindView(R.id.layout_remind)
    RelativeLayout layoutRemind;
    @BindView(R.id.pay_by_transfer)
    RelativeLayout payByTransfer;
    @BindView(R.id.tv_tax_rate)
    TextView tvTaxRate;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.order_id)
    TextView orderId;
    @BindView(R.id.purchase_no)
    TextView purchaseNo;
    @BindView(R.id.deposit)
    TextView deposit;
    @BindView(R.id.layout_deposit)
    RelativeLayout layoutDeposit;
    @BindView(R.id.loading)
    LoadingLayout loading;
    /**
     * Payment method label copied from the detail response; the pay click maps it to the code
     * passed to the payment screen.
     */
    private String PayMethod;
    private OrderDetailExpandAdapter adapter;
    /**
     * Starts empty so the adapter can be built before any data arrives; the detail callback
     * replaces the reference with the response's product list.
     */
    private List<OrderDetail.Product> detailList = new ArrayList<>();
    /**
     * Created on the activity's thread, so posted runnables run on the main looper.
     */
    private Handler handler = new Handler();
    private int id;
    /**
     * Purchase date and dispatch info are saved by the detail callback so the freight click can
     * forward them; they stay null until that callback has run.
     */
    private String mPurchasedDate;
    private OrderDetail.Dispatch mDispatch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    /**
     * Builds the adapter over the still-empty list, hides the group indicator arrows, and wires
     * retry back to the data fetch.
     */
    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("订单详情");
        adapter = new OrderDetailExpandAdapter(this, detailList);
        rvData.setGroupIndicator(null);
        rvData.setAdapter(adapter);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
    }

    /**
     * Re-reads the "OrderId" extra each time, defaulting to 0 when it is absent, then fires two
     * independent requests whose callbacks may arrive in either order.
     */
    private void initDatas() {
        loading.showLoading();
        id = getIntent().getIntExtra("OrderId", 0);
        // Only this subscriber is built without the loading layout, so the tax label update does
        // not drive the loading or content state.
        ApiClient.getApi().getTaxRate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<TaxRate>() {
                    @Override
                    protected void MyCallBack(TaxRate taxRate) {
                        // The rate is shown inside the label as a percentage, e.g. a rate of 13
                        // gives the label text ending in "(13%)".
                        tvTaxRate.setText("税金(" + taxRate.getTaxRate() + "%)");
                    }
                });
        ApiClient.getApi().getOrderDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<OrderDetail>(loading) {
                    @Override
                    protected void MyCallBack(OrderDetail orderDetail) {
                        orderId.setText(String.format("单号:%s", orderDetail.getNumber()));
                        // Status 3 keeps the payment reminder with the expiry date; any other
                        // status hides both the reminder and the pay button.
                        if (orderDetail.getStatus() == 3) {
                            remind.setText("请在 [" + orderDetail.getExpiryDate() + "]前完成付款,否则此单会自动取消。");
                        } else {
                            layoutRemind.setVisibility(View.GONE);
                            toPay.setVisibility(View.GONE);
                        }
                        // The deposit row stays hidden unless the payment method equals this one
                        // fixed label, in which case the advance amount is shown.
                        if (orderDetail.getPaymentMethod().equals("预付定金")) {
                            layoutDeposit.setVisibility(View.VISIBLE);
                            deposit.setText("" + orderDetail.getAdvanceAmount());
                        }
                        mPurchasedDate = orderDetail.getPurchasedDate();
                        mDispatch = orderDetail.getDispatch();
                        purchaseNo.setText(String.format("客户采购订单号:%s", orderDetail.getPurchaseNumber()));
                        status.setText(orderDetail.getStatusName());
                        // The saved purchase date is formatted through StringUtil with mode 3 for
                        // display.
                        quotedDate.setText(StringUtil.getStringDate(mPurchasedDate, 3));
                        // Dispatch can be null, in which case both freight fields are cleared to
                        // empty text.
                        freightInfo.setText(mDispatch == null ? "" : mDispatch.getExpressName());
                        dispatch.setText(mDispatch == null ? "" : mDispatch.getMethodName());
                        receiver.setText(orderDetail.getAddress().getReceiver());
                        mobile.setText(orderDetail.getAddress().getMobile());
                        company.setText(orderDetail.getAddress().getCompany());
                        department.setText(orderDetail.getAddress().getDepartment());
                        addr.setText(orderDetail.getAddress().getAddress());
                        mTvCompany.setText(orderDetail.getPurchaseInformation().getCompany());
                        department2.setText(orderDetail.getPurchaseInformation().getDepartment());
                        name.setText(orderDetail.getPurchaseInformation().getPurchaser());
                        // The buyer phone shows the delivery address's mobile, not a field from
                        // the purchase information.
                        phone.setText(orderDetail.getAddress().getMobile());
                        if (orderDetail.getInvoice() != null) {
                            // Types 0, 1 and 2 each map to a fixed label; any other value leaves
                            // the invoice type text as it was in the layout.
                            switch (orderDetail.getInvoice().getType()) {
                                case 0:
                                    invoiceType.setText("个人");
                                    break;
                                case 1:
                                    invoiceType.setText("公司");
                                    break;
                                case 2:
                                    invoiceType.setText("增值税发票");
                                    break;
                            }
                            invoiceTitle.setText("明细");
                        }
                        payment.setText(orderDetail.getPaymentMethod());
                        withoutRateMoney.setText(String.format("%s", StringUtil.decimalFormat(orderDetail.getTotalWithoutTax())));
                        // When freight is collected on delivery a fixed label replaces the amount,
                        // but the shipping value is still used in the total below.
                        freightMoney.setText(orderDetail.isFreightToBeCollected() ? "到付" : String.format("%s", StringUtil.decimalFormat(orderDetail.getShipping())));
                        freightDiscountMoney.setText(String.format("%s", StringUtil.decimalFormat(orderDetail.getShippingDiscount())));
                        rateMoney.setText(String.format("%s", StringUtil.decimalFormat(orderDetail.getTax())));
                        // Total is tax-inclusive goods plus shipping minus shipping discount, e.g.
                        // 100 + 10 - 5 gives 105 before decimalFormat formats it.
                        String strTotalMoney = StringUtil.decimalFormat(orderDetail.getTotalWithTax() + orderDetail.getShipping() - orderDetail.getShippingDiscount());
                        totalMoney.setText(String.format("%s", strTotalMoney));
                        // Non-online payment always hides the pay button and reminder, overriding
                        // the status-3 branch above; only the general method then shows the bank
                        // transfer panel.
                        if (!orderDetail.isIsOnlinePaymentMethod()) {
                            toPay.setVisibility(View.GONE);
                            layoutRemind.setVisibility(View.GONE);
                            if (orderDetail.isIsGeneralPaymentMethod()) {
                                payByTransfer.setVisibility(View.VISIBLE);
                                bankAccount.setText(String.format("银行账号: %s", orderDetail.getBank().getAccountNumber()));
                                accountName.setText(String.format("账户名称: %s", orderDetail.getBank().getBeneficiaryName()));
                                bankName.setText(String.format("银行名称: %s", orderDetail.getBank().getName()));
                                String string = "请将货款\u00a5" + strTotalMoney + "元全额汇款至我司以下账户";
                                SpannableStringBuilder ssb = new SpannableStringBuilder(string);
                                // Highlight the currency sign and the amount in red
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                // The prefix before the currency sign is four characters, so the
                                // sign sits at index 4 and the amount starts at 5; for an amount
                                // string "128.50" (length 6) the span covers indices 4 to 11, the
                                // sign plus all six digits.
                                ssb.setSpan(redSpan, 4, strTotalMoney.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                bankAmount.setText(ssb);
                            }
                        }
                        PayMethod = orderDetail.getPaymentMethod();
                        // Replaces the field's reference rather than the adapter's list, so the
                        // adapter only sees the new products through setNewData.
                        detailList = orderDetail.getProducts();
                        // Posted to the main looper so the adapter refresh, group expansion and
                        // switch to content run after the current callback finishes.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setNewData(detailList);
                                // Expands every product group so each product's detail rows are
                                // visible without tapping.
                                for (int i = 0; i < detailList.size(); i++) {
                                    rvData.expandGroup(i);
                                }
                                loading.showContent();
                            }
                        });
                    }
                });

    }

    /**
     * Handles back, the freight info row and the pay button; the last two depend on fields filled
     * by the detail callback.
     */
    @OnClick({R.id.back, R.id.freight_info, R.id.to_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.to_pay:
                // Payment is blocked with a toast when the app config says the user may not pay.
                if (!AppConfig.getCanPay()) {
                    UIUtils.makeToast("您没有支付权限!");
                    return;
                }
                ActivityUtils.startActivity(OrderDetailActivity.this, ToPayActivity.class, new HashMap<String, Object>() {
                    {
                        put("OrderId", id);
                        // The online-payment label maps to "501"; every other method maps to
                        // "502".
                        put("PayMethod", PayMethod.equals("在线支付") ? "501" : "502");
                    }
                });
                break;
            case R.id.freight_info:
                // The check compares the displayed status text, so it only works after the detail
                // callback has set it; for either of the two listed statuses the tap does nothing.
                if (status.getText().toString().equals("待付款") || status.getText().toString().equals("已取消")) {
                    return;
                }
                // Without dispatch data there is no tracking to show, so the tap is ignored.
                if (mDispatch == null) {
                    return;
                }
                ActivityUtils.startActivity(OrderDetailActivity.this, FreightInfoActivity.class, new HashMap<String, Object>() {
                    {
                        // Passes the tracking flow, carrier name and number, plus the purchase
                        // date, to the freight screen under these keys.
                        put("Flows", mDispatch.getFlow());
                        put("ExpressName", mDispatch.getExpressName());
                        put("ExpressNumber", mDispatch.getExpressNumber());
                        put("PurchasedDate", mPurchasedDate);
                    }
                });

                break;
        }
    }
}
