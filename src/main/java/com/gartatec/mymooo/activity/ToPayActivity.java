/*
 * Drives the checkout screen for one order. onCreate binds the views, then initViews reads the
 * "IsShow" and "PayMethod" extras to choose the labels and which panels are visible, and initDatas
 * fetches the order summary by the "OrderId" extra and fills in the receiver, amount and bank or
 * online-payment text. The checkbox listener keeps mPayType in step with the Alipay/WeChat choice,
 * and the pay button reads it to ask the server for payment parameters and hand them to the
 * matching SDK wrapper. A successful payment, whether reported by a wrapper callback or by a
 * PayStatus event, opens the order list with Status 4.
 */
package com.gartatec.mymooo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.event.PayStatus;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.ToPay;
import com.gartatec.mymooo.payment.Alipay;
import com.gartatec.mymooo.payment.WXPay;
import com.gartatec.mymooo.service.MessageService;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the change listener for both payment checkboxes so that onCheckedChanged can keep the
 * two choices mutually exclusive.
 */
public class ToPayActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.order_no)
    TextView orderNo;
    @BindView(R.id.order_date)
    TextView orderDate;
    @BindView(R.id.ali_payment)
    CheckBox aliPayment;
    @BindView(R.id.wx_payment)
    CheckBox wxPayment;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.department)
    TextView department;
    @BindView(R.id.addr)
    TextView addr;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.subtotal)
    TextView subtotal;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.pay_by_online)
    RelativeLayout payByOnline;
    @BindView(R.id.pay_by_transfer)
    RelativeLayout payByTransfer;
    @BindView(R.id.bank_account)
    TextView bankAccount;
    @BindView(R.id.account_name)
    TextView accountName;
    @BindView(R.id.bank_amount)
    TextView bankAmount;
    @BindView(R.id.payment_type)
    TextView paymentType;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.email_tip)
    TextView emailTip;
    @BindView(R.id.payment_platform)
    TextView paymentPlatform;
    @BindView(R.id.remind)
    TextView remind;
    @BindView(R.id.layout_type)
    FrameLayout layoutType;
    @BindView(R.id.layout_remind)
    RelativeLayout layoutRemind;

    /**
     * Set up in initViews and dismissed, by a task posted from payStatus, when a PayStatus event
     * arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Filled from the "OrderId" extra in initDatas (0 when the extra is absent) and reused by both
     * pay requests and by the order-detail link.
     */
    private int mOrderId;
    /**
     * 0 selects Alipay and 1 selects WeChat Pay, as read by the btn_pay switch; it starts at 0 to
     * match the Alipay box that initViews checks.
     */
    private int mPayType = 0;
    /**
     * Raw "PayMethod" extra; the values "501", "502" and "503" pick the visible panels in
     * initViews, and "501" alone makes back navigation ask for confirmation.
     */
    private String payMethod;
    /**
     * When true, the back label reads as a link home, the right-hand order-list link is shown, and
     * confirmed leaving goes home instead of just finishing.
     */
    private boolean isShow;
    /**
     * Wraps this activity's content so initDatas can switch between the loading and content
     * states; its retry listener re-runs initDatas.
     */
    private LoadingLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_pay);
        ButterKnife.bind(this);
        initViews();
        initDatas();

    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("收银台");
        // A missing extra defaults to false, so the toolbar keeps its default back label and the
        // right link stays hidden.
        isShow = getIntent().getBooleanExtra("IsShow", false);
        if(isShow){
            back.setText("首页");
            right.setText("订单列表");
            right.setVisibility(View.VISIBLE);
        }
        payMethod = getIntent().getStringExtra("PayMethod");
        // Visibility here depends only on the intent code, while initDatas later picks its texts
        // from the server's isIsOnlinePaymentMethod flag, so the two can disagree; with any code
        // other than these three, the layout's own visibility is kept.
        if("501".equals(payMethod)){//在线支付
            payByOnline.setVisibility(View.VISIBLE);
            payByTransfer.setVisibility(View.GONE);
        }else if("502".equals(payMethod)){//线下转账
            payByOnline.setVisibility(View.GONE);
            payByTransfer.setVisibility(View.VISIBLE);
            layoutRemind.setVisibility(View.GONE);
        }else if("503".equals(payMethod)){
            payByTransfer.setVisibility(View.GONE);
            layoutType.setVisibility(View.GONE);
            layoutRemind.setVisibility(View.GONE);
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("正在获取支付结果...");
        // Checked before the listeners are attached, so this call does not reach onCheckedChanged
        // and mPayType keeps its initial 0.
        aliPayment.setChecked(true);
        aliPayment.setOnCheckedChangeListener(this);
        wxPayment.setOnCheckedChangeListener(this);

        // Must be created before initDatas runs, since the retry listener and the subscriber both
        // use it.
        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });
    }


    /**
     * Fetches the order on the IO scheduler and fills the views on the main thread. The loading
     * view is shown first and switched to content once the callback has finished filling fields.
     */
    private void initDatas() {
        loading.showLoading();
        // Re-read on every call, so a retry uses the same extra; when the extra is missing the
        // request is made for order id 0.
        mOrderId = getIntent().getIntExtra("OrderId", 0);
        ApiClient.getApi().orderToPay(mOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<ToPay>(loading) {
                    @Override
                    protected void MyCallBack(ToPay result) {
                        // On an unsuccessful result no field is filled, yet showContent below
                        // still runs, so the screen shows the layout's default texts.
                        if(result.isIsSuccess()){
                            // When the server supplies a payment-method code,
                            // isIsOnlinePaymentMethod picks between the bank-transfer texts and
                            // the online-payment texts with expiry and email; when it doesn't, the
                            // else branch fills the shared fields and the expiry reminder first,
                            // then decides the same way.
                            if(null != result.getReturnObject().getPaymentMethodCode()){
                                // Bank-transfer case: besides the shared order fields, it shows
                                // the beneficiary bank details and a red-highlighted amount line;
                                // it sets neither the expiry reminder nor the email tip.
                                if(!result.getReturnObject().isIsOnlinePaymentMethod()){
                                    paymentType.setText("银行转账");
                                    name.setText(result.getReturnObject().getAddress().getReceiver());
                                    phone.setText(result.getReturnObject().getAddress().getMobile());
                                    company.setText(result.getReturnObject().getAddress().getCompany());
                                    department.setText(result.getReturnObject().getAddress().getDepartment());
                                    addr.setText(result.getReturnObject().getAddress().getAddress());
                                    orderNo.setText(String.valueOf(result.getReturnObject().getOrderNumber()));
                                    count.setText(String.format("%s件", String.valueOf(result.getReturnObject().getProductCount())));
                                    subtotal.setText(String.format("¥%s", StringUtil.decimalFormat(result.getReturnObject().getTotalWithTax())));
                                    orderDate.setText(result.getReturnObject().getCreatedOn());
                                    bankAccount.setText(String.format("银行账号: %s", result.getReturnObject().getBank().getAccountNumber()));
                                    accountName.setText(String.format("账户名称: %s", result.getReturnObject().getBank().getBeneficiaryName()));
                                    bankName.setText(String.format("银行名称: %s", result.getReturnObject().getBank().getName()));

                                    String s =  "请将货款"+"¥"+StringUtil.decimalFormat(result.getReturnObject().getTotalWithTax())+"元全额汇款至我司以下账户";
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(s);
                                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                                    // The red span starts at index 4, just past the four-character
                                    // prefix before "¥", and ends at the shown amount's length plus
                                    // 5 (4 for the prefix, 1 for "¥"). For a total of 12.5, "12.5"
                                    // has length 4, so the span is [4, 9) and covers "¥12.5".
                                    ssb.setSpan(colorSpan,4,StringUtil.decimalFormat(result.getReturnObject().getTotalWithTax()).length()+5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    bankAmount.setText(ssb);
                                }else{
                                    name.setText(result.getReturnObject().getAddress().getReceiver());
                                    phone.setText(result.getReturnObject().getAddress().getMobile());
                                    company.setText(result.getReturnObject().getAddress().getCompany());
                                    department.setText(result.getReturnObject().getAddress().getDepartment());
                                    addr.setText(result.getReturnObject().getAddress().getAddress());
                                    orderNo.setText(String.valueOf(result.getReturnObject().getOrderNumber()));
                                    count.setText(String.format("%s件", String.valueOf(result.getReturnObject().getProductCount())));
                                    subtotal.setText(String.format("¥%s", StringUtil.decimalFormat(result.getReturnObject().getTotalWithTax())));
                                    orderDate.setText(result.getReturnObject().getCreatedOn());

                                    paymentType.setText(result.getReturnObject().getPaymentMethod());
                                    emailTip.setText("订单明细将发送至您的邮箱：" + result.getReturnObject().getCustomerEmail());
                                    remind.setText("此订单有效期为 ["+result.getReturnObject().getExpiryDate()+"],过期后此单将自动取消,请在此日期之前支付。");
                                }

                            }else{
                                // Reached when the payment-method code is null; the expiry
                                // reminder is set in both sub-cases below, unlike the transfer
                                // branch above.
                                remind.setText("此订单有效期为 ["+result.getReturnObject().getExpiryDate()+"],过期后此单将自动取消,请在此日期之前支付。");
                                name.setText(result.getReturnObject().getAddress().getReceiver());
                                phone.setText(result.getReturnObject().getAddress().getMobile());
                                company.setText(result.getReturnObject().getAddress().getCompany());
                                department.setText(result.getReturnObject().getAddress().getDepartment());
                                addr.setText(result.getReturnObject().getAddress().getAddress());
                                orderNo.setText(String.valueOf(result.getReturnObject().getOrderNumber()));
                                count.setText(String.format("%s件", String.valueOf(result.getReturnObject().getProductCount())));
                                subtotal.setText(String.format("¥%s", StringUtil.decimalFormat(result.getReturnObject().getTotalWithTax())));
                                orderDate.setText(result.getReturnObject().getCreatedOn());

                                if(!result.getReturnObject().isIsOnlinePaymentMethod()){
                                    paymentType.setText("银行转账");
                                    bankAccount.setText(String.format("银行账号: %s", result.getReturnObject().getBank().getAccountNumber()));
                                    accountName.setText(String.format("账户名称: %s", result.getReturnObject().getBank().getBeneficiaryName()));
                                    bankName.setText(String.format("银行名称: %s", result.getReturnObject().getBank().getName()));

                                    String s =  "请将货款"+"¥"+StringUtil.decimalFormat(result.getReturnObject().getTotalWithTax())+"元全额汇款至我司以下账户";
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(s);
                                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                                    // Same span arithmetic as the transfer text in the first
                                    // branch: start 4, end at the shown amount's length plus 5.
                                    ssb.setSpan(colorSpan,4,StringUtil.decimalFormat(result.getReturnObject().getTotalWithTax()).length()+5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    bankAmount.setText(ssb);
                                }else{//线上支付
                                    // Unlike the branch with a method code, this path fills the
                                    // separate money view and uses a fixed label, leaving the
                                    // email tip unset.
                                    paymentType.setText("在线支付");
                                    money.setText(String.format("¥%s", StringUtil.decimalFormat(result.getReturnObject().getTotalWithTax())));
                                }
                            }

                        }
                        // Runs for both successful and unsuccessful results, ending the loading
                        // state that showLoading started.
                        loading.showContent();
                    }
                });

        // Started on every initDatas call, so each retry issues another startService.
        startService(new Intent(this, MessageService.class));
    }

    /**
     * One handler for the back link, the right-hand order-list link, the pay button and the
     * tappable order number.
     */
    @OnClick({R.id.back, R.id.right, R.id.btn_pay, R.id.order_no})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                // Same confirm-or-go-home logic as onBackPressed; "继续支付" has a null listener, so
                // it only closes the dialog.
                if("501".equals(payMethod)){
                    new AlertDialog.Builder(this).setTitle("确认要离开收银台?")
                            .setMessage("超过支付时效后订单将被取消，请尽快完成支付。")
                            .setNegativeButton("继续支付",null)
                            .setPositiveButton("确定离开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(isShow){
                                        ActivityUtils.goHome(ToPayActivity.this, 0);
                                    }else{
                                        finish();
                                    }
                                }
                            }).show();
                }else{
                    // For any method code other than "501", including a missing one, back goes
                    // home without asking.
                    ActivityUtils.goHome(this, 0);
                }

                break;
            case R.id.right:
                // The boolean is passed to ActivityUtils as given; the same call shape is used
                // after a successful payment below.
                ActivityUtils.startActivity(this, OrdersActivity.class, true);
                break;
            case R.id.btn_pay:
                // The permission check comes before any request, so a user without pay rights
                // never reaches either payment endpoint.
                if (!AppConfig.getCanPay()) {
                    UIUtils.makeToast("您没有支付权限!");
                    return;
                }
                // Any mPayType other than 0 or 1 falls through both cases and sends nothing.
                switch (mPayType) {
                    case 0: {
                        ApiClient.getApi().aliPay(mOrderId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MySubcriber<Result>() {
                                    @Override
                                    protected void MyCallBack(Result result) {
                                        if (result.isSuccess()) {
                                            // The server data is parsed as HTML and turned back
                                            // into plain text, which unescapes HTML entities
                                            // before the string reaches the Alipay wrapper; the
                                            // WeChat path passes its data as is.
                                            doAlipay(Html.fromHtml(result.getData().toString()).toString());
                                        } else {
                                            UIUtils.makeToast(result.getMessage());
                                        }
                                    }
                                });
                        break;
                    }
                    case 1:{
                        ApiClient.getApi().wxPay(mOrderId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MySubcriber<Result>() {
                                    @Override
                                    protected void MyCallBack(Result result) {
                                        if (result.isSuccess()) {
                                            doWXPay(result.getData().toString());
                                        } else {
                                            UIUtils.makeToast(result.getMessage());
                                        }
                                    }
                                });

                        break;
                    }
                }
                break;
            case R.id.order_no:
                // The anonymous HashMap subclass fills its single entry in an instance
                // initializer, passing the order id the detail screen is started with.
                ActivityUtils.startActivity(this, OrderDetailActivity.class, new HashMap<String, Object>(){{
                    put("OrderId", mOrderId);
                }});
                break;
            default:
                break;
        }
    }

    /**
     * Builds an Alipay wrapper with the server-provided parameter string and starts it at once;
     * each callback only shows a toast, except onSuccess, which also moves on.
     */
    private void doAlipay(final String pay_param) {
        new Alipay(this, pay_param, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                UIUtils.makeToast("支付成功");
                // Opens the order list with Status 4, the same target used by the WeChat callback
                // and by payStatus.
                ActivityUtils.startActivity(ToPayActivity.this, OrdersActivity.class, true, new HashMap<String, Object>(){{put("Status", 4);}});
            }
            @Override
            public void onDealing() {
                UIUtils.makeToast("支付处理中...");
            }
            @Override
            public void onError(int error_code) {
                // Codes 1, 2 and 3 each get their own message, and any other code gets the generic
                // "支付错误".
                switch (error_code) {
                    case 3:
                        UIUtils.makeToast("支付失败:网络连接错误");
                        break;
                    case 1:
                        UIUtils.makeToast("支付失败:支付结果解析错误");
                        break;
                    case 2:
                        UIUtils.makeToast("支付错误:支付码支付失败");
                        break;
                    default:
                        UIUtils.makeToast("支付错误");
                        break;
                }
            }
            @Override
            public void onCancel() {
                UIUtils.makeToast("支付取消");
            }
        }).doPay();
    }

    /**
     * Initializes the WeChat wrapper with the application context before getInstance is called,
     * then hands it the raw parameter string from the server.
     */
    private void doWXPay(final String pay_param) {
        // Called on every payment attempt, not once per process, so init always precedes
        // getInstance in this path.
        WXPay.init(getApplicationContext(), "YOUR_WX_APP_ID");
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                UIUtils.makeToast("支付成功");
                ActivityUtils.startActivity(ToPayActivity.this, OrdersActivity.class, true, new HashMap<String, Object>(){{put("Status", 4);}});
            }

            @Override
            public void onError(int error_code) {
                // There is no default case, so any code other than 1, 2 or 3 produces no toast.
                switch (error_code) {
                    case 1:
                        UIUtils.makeToast("未安装微信或微信版本过低");
                        break;
                    case 2:
                        UIUtils.makeToast("参数错误");
                        break;
                    case 3:
                        UIUtils.makeToast("支付失败");
                        break;
                }
            }

            @Override
            public void onCancel() {
                UIUtils.makeToast("支付取消");
            }

        });
    }

    /**
     * Keeps exactly one box checked. For example, unticking Alipay (b false) ticks WeChat, which
     * re-enters here for wx_payment with b true. That call unticks Alipay, which is already
     * unticked, so no further callback follows, and it sets mPayType to 1. The outer call then
     * also sets 1.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.ali_payment:
                // Checking Alipay clears WeChat and selects type 0.
                if(b){
                    wxPayment.setChecked(false);
                    mPayType = 0;
                }else{
                    // Unchecking Alipay forces WeChat on, so a tap on the checked box switches the
                    // method instead of leaving none selected.
                    wxPayment.setChecked(true);
                    mPayType = 1;
                }
                break;
            case R.id.wx_payment:
                // Mirrors the Alipay case: checking WeChat clears Alipay and selects type 1,
                // unchecking hands the choice back to Alipay.
                if(b){
                    aliPayment.setChecked(false);
                    mPayType = 1;
                }else{
                    aliPayment.setChecked(true);
                    mPayType = 0;
                }
                break;
        }
    }

    /**
     * Replaces the default back behaviour. With method code "501" the user must confirm leaving;
     * otherwise the activity always goes home rather than returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        if("501".equals(payMethod)){
            new AlertDialog.Builder(this).setTitle("确认要离开收银台?")
                    .setMessage("超过支付时效后订单将被取消，请尽快完成支付。")
                    .setNegativeButton("继续支付",null)
                    .setPositiveButton("确定离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(isShow){
                                ActivityUtils.goHome(ToPayActivity.this, 0);
                            }else{
                                finish();
                            }
                        }
                    }).show();
        }else{
            ActivityUtils.goHome(this, 0);
        }
    }

    /**
     * Drops the reference to the dialog after the base class's teardown; the dialog object is not
     * dismissed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mProgressDialog) {
            mProgressDialog = null;
        }
    }

    /**
     * Receives PayStatus on the main thread through EventBus; a success opens the order list with
     * Status 4 like the SDK callbacks, and a failure only shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payStatus(PayStatus event) {
        try {
            if (event.isSuccess()) {
                UIUtils.makeToast("支付成功");
                ActivityUtils.startActivity(this, OrdersActivity.class, true, new HashMap<String, Object>(){{put("Status", 4);}});
            } else {
                UIUtils.makeToast("支付失败");
            }
            // Dismissal is posted as a separate task through UIUtils rather than run inline, and
            // it happens after both success and failure.
            UIUtils.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Any exception thrown while handling the event is only printed, so the event handler
            // itself never throws to its caller.
            e.printStackTrace();
        }
    }
}
