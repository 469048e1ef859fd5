/*
 * Runs the order-confirmation screen. It loads a checkout summary, shows it, lets the user change
 * the address, invoice, coupon, payment and shipment choices, then places the order and opens the
 * payment screen. The intent's OrderId picks one of two paths: 0 builds the order from cart basket
 * items, and any other value builds it from an existing quote. initDatas fetches the summary, and
 * fillData copies it into the views and into the fields that the submit handler later turns into a
 * JSON request. onCheckedChanged keeps each pair of checkboxes exclusive, and onActivityResult
 * merges what the picker screens return into the same fields.
 */
package com.gartatec.mymooo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.event.RefreshCart;
import com.gartatec.mymooo.model.Addr;
import com.gartatec.mymooo.model.PlaceOrder;
import com.gartatec.mymooo.model.Purchase;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.TaxRate;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity listens to its own payment and shipment checkboxes. The fields below hold the state
 * that is gathered for submission, while the bound views only display it.
 */
public class ToOrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.choose_addr)
    TextView chooseAddr;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.department)
    TextView department;
    @BindView(R.id.addr)
    TextView addr;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_tax_label)
    TextView tvTaxLabel;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.code)
    TextView code;
    @BindView(R.id.product_name)
    TextView productName;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.coupon)
    TextView coupon;
    @BindView(R.id.invoice)
    TextView invoice;
    @BindView(R.id.order_no)
    EditText orderNo;
    @BindView(R.id.subtotal_no_tax)
    TextView subtotalWithoutTaxes;
    @BindView(R.id.freight)
    TextView freight;
    @BindView(R.id.freight_discount)
    TextView freightDiscount;
    @BindView(R.id.texes)
    TextView texes;
    @BindView(R.id.pay_money)
    TextView payMoney;
    @BindView(R.id.bank_payment)
    CheckBox bankPayment;
    @BindView(R.id.online_payment)
    CheckBox onlinePayment;
    @BindView(R.id.submit_order)
    Button submitOrder;
    @BindView(R.id.split_shipment)
    CheckBox splitShipment;
    @BindView(R.id.together_shipment)
    CheckBox togetherShipment;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.deposit)
    TextView TvDeposit;
    @BindView(R.id.label_deposit)
    TextView LabelDeposit;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.shipment_label)
    TextView shipmentLabel;
    @BindView(R.id.back)
    ImageButton back;

    /**
     * Holds the delivery address as a JSON object for the quote path. It is filled from the
     * quoteToOrder response or from the address picker, and on that path submission is refused
     * while it is empty.
     */
    private JSONObject mAddress = new JSONObject();
    /**
     * Holds the basket ids from the intent, rebuilt on each cart-path load. The same array is sent
     * as CheckoutItemIdList when the order is placed.
     */
    private JSONArray basketItemIdList;
    /**
     * Stays null until the server summary or the invoice picker supplies one. It is put into the
     * submit body as is.
     */
    private JSONObject Invoice;
    private String Purchaser;
    /**
     * 0 means no address has been chosen yet, and the cart-path submit refuses 0.
     */
    private int AddressId;
    private String Department;
    private String DispatchMethod;
    /**
     * 502：转账501：在线支付503:预付定金
     */
    private String PayMethod;
    private boolean NeedInvoice;
    /**
     * The order id from the loaded summary, sent back as QuotedId on the quote path.
     */
    private int mId;
    /**
     * Read from the intent. 0 selects the cart path in initDatas, onClick and submission.
     */
    private int orderId;
    /**
     * Stays null until a coupon is picked, so a coupon that is only displayed is not sent.
     */
    private String couponNumber;
    private LoadingLayout loading;
    //用户是否可选择支付方式
    private boolean canChoose = true;
    /**
     * The full product list, kept so image, code and count taps can hand it to the product detail
     * screen.
     */
    private List<Purchase.PurchasedSummary.Product> mProducts;
    /**
     * Starts empty, so the quote path still sends an array when the intent carried no item ids.
     */
    private JSONArray OrderItemIdList = new JSONArray();

    /**
     * The three request codes tell onActivityResult which picker screen returned.
     */
    private final int REQUEST_ADDRESS = 100;
    private final int REQUEST_INVOICE = 200;
    private final int REQUEST_COUPON = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initViews touches them. initViews must run before initDatas
        // because initDatas uses the loading wrapper it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_order);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("订单填写");
        // The loading wrapper covers the screen content. Its retry button re-runs the whole of
        // initDatas, including listener setup and default checks.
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
        // The tax-rate request has no loading wrapper, so its result only relabels the tax row and
        // does not hold back the content.
        ApiClient.getApi().getTaxRate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<TaxRate>() {
                    @Override
                    protected void MyCallBack(TaxRate data) {
                        tvTaxLabel.setText("税金(" + data.getTaxRate() + "%)");
                    }
                });
        // Both id arrays are read every time. Only the one matching the orderId branch is used.
        final int[] BasketItemIdList = getIntent().getIntArrayExtra("BasketItemIdList");
        orderId = getIntent().getIntExtra("OrderId", 0);
        final int[] orderItemIdList = getIntent().getIntArrayExtra("OrderItemIdList");
        if (orderId == 0) {
            // Rebuilt on each call, so a retry does not append the basket ids a second time.
            basketItemIdList = new JSONArray();
            for (int BasketItemId : BasketItemIdList) {
                basketItemIdList.put(BasketItemId);
            }
            JSONObject object = new JSONObject();
            try {
                object.put("BasketItemIdList", basketItemIdList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posts {"BasketItemIdList":[...]} as JSON. The response is drawn by fillData before
            // the content replaces the spinner.
            ApiClient.getApi().cartItemsToOrder(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            object.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubcriber<Purchase>(loading) {
                        @Override
                        protected void MyCallBack(Purchase data) {
                            fillData(data);
                            loading.showContent();
                        }
                    });
        } else {
            JSONObject object = new JSONObject();
            try {
                // OrderItemIdList is optional; without it the request carries only OrderId. It is
                // rebuilt on every load, so a retry does not add the ids again.
                OrderItemIdList = new JSONArray();
                if (orderItemIdList != null)
                    for (int id : orderItemIdList) {
                        OrderItemIdList.put(id);
                    }
                if (orderItemIdList != null)
                    object.put("OrderItemIdList", OrderItemIdList);
                object.put("OrderId", orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.getApi().quoteToOrder(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            object.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubcriber<Purchase>(loading) {
                        @Override
                        protected void MyCallBack(Purchase data) {
                            try {
                                // The quote path submits the whole address object rather than
                                // AddressId, so the server address, including its Id, is copied
                                // here before fillData runs. Without one, mAddress stays empty
                                // until an address is picked.
                                if (data.getAddress() != null) {
                                    mAddress.put("Address", data.getAddress().getAddress());
                                    mAddress.put("Company", data.getAddress().getCompany());
                                    mAddress.put("Department", data.getAddress().getDepartment());
                                    mAddress.put("Id", data.getAddress().getId());
                                    mAddress.put("Mobile", data.getAddress().getMobile());
                                    mAddress.put("Receiver", data.getAddress().getReceiver());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            fillData(data);
                            loading.showContent();
                        }
                    });
        }
        // Listeners are registered before the defaults are checked, so the two setChecked calls
        // below run onCheckedChanged. That sets PayMethod to "501" and DispatchMethod to "1".
        // These run before either response is delivered on the main thread, so fillData can still
        // override them afterwards.
        onlinePayment.setOnCheckedChangeListener(this);
        bankPayment.setOnCheckedChangeListener(this);
        splitShipment.setOnCheckedChangeListener(this);
        togetherShipment.setOnCheckedChangeListener(this);

        // Checking online here unchecks bank, which is already unchecked and so fires no second
        // callback.
        onlinePayment.setChecked(true);
        togetherShipment.setChecked(true);
    }

    private void fillData(final Purchase data) {
        //支付方式
        if (data.getPaymentMethod() != null && data.getPaymentMethod().getCode() != null && !data.getPaymentMethod().getCode().isEmpty()) {
            // Only a non-empty payment code reaches this switch. Without one, the defaults set in
            // initDatas stay in place.
            switch (data.getPaymentMethod().getCode()) {
                case "YFDJ":
                    // For a deposit order, the amount shown is TotalWithTax times
                    // AdvanceRatio/100. For example, a total of 1000 with a ratio of 30 shows the
                    // method name followed by 300.0, printed as a raw double without
                    // decimalFormat.
                    TvDeposit.setVisibility(View.VISIBLE);
                    LabelDeposit.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    onlinePayment.setVisibility(View.GONE);
                    bankPayment.setVisibility(View.GONE);
                    TvDeposit.setText(data.getPaymentMethod().getName() + ":" +
                            data.getPurchasedSummary().getTotalWithTax() * (data.getAdvanceRatio() / 100.0));
                    PayMethod = "503";
                    canChoose = false;
                    break;
                case "502":
                    // This only pre-selects bank transfer. The callback sets PayMethod to "502"
                    // and the user can still switch back to online payment.
                    bankPayment.setChecked(true);
                    break;
                default:
                    // Any other code shows just the method name, without the deposit label or
                    // divider, and hides and locks the payment choice.
                    TvDeposit.setVisibility(View.VISIBLE);
                    LabelDeposit.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    onlinePayment.setVisibility(View.GONE);
                    bankPayment.setVisibility(View.GONE);
                    TvDeposit.setText(data.getPaymentMethod().getName());
                    PayMethod = "503";
                    canChoose = false;
                    break;
            }
        }
        mProducts = data.getPurchasedSummary().getProduct();
        ImageView[] views = {img1, img2, img3};
        // With one product, its code and name fill the text rows and its image goes into the first
        // slot with a placeholder.
        if (data.getPurchasedSummary().getProduct().size() == 1) {//订单中只含有一种商品
            code.setText(data.getPurchasedSummary().getProduct().get(0).getCode());
            productName.setText(data.getPurchasedSummary().getProduct().get(0).getName());
            Glide.with(this).load(new GlideUrl(data.getPurchasedSummary().getProduct().get(0).getImageUrl(),
                    new LazyHeaders.Builder().
                            addHeader("Referer", "https://shop.example/").build()))
                    .placeholder(R.drawable.ic_placeholder)
                    .into(views[0]);
        } else {//订单中含有多种商品
            // With several products, up to three images are shown in order. For example, five
            // products fill img_1 to img_3. An empty list also lands here and the loop runs zero
            // times.
            for (int i = 0; i < (data.getPurchasedSummary().getProduct().size() < 3 ? data.getPurchasedSummary().getProduct().size() : 3); i++) {
                views[i].setVisibility(View.VISIBLE);
                Glide.with(this).load(new GlideUrl(data.getPurchasedSummary().getProduct().get(i).getImageUrl(),
                        new LazyHeaders.Builder().
                                addHeader("Referer", "https://shop.example/").build()))
                        .into(views[i]);
            }
        }
        // Sums the unit counts. For example, products with counts 3 and 4 give "(7)件", shown
        // beside the server's item count.
        int totalCount = 0;
        for (Purchase.PurchasedSummary.Product product : data.getPurchasedSummary().getProduct()) {
            totalCount += product.getCount();
        }
        count.setText("共" + data.getPurchasedSummary().getCount() + "项\n(" + totalCount + ")件");
        //优惠券
        if (data.getCoupons().size() != 0) {
            coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startActivity(ToOrderActivity.this, SelectCouponActivity.class, new HashMap<String, Object>() {
                        {
                            put("Coupons", data.getCoupons());
                        }
                    }, REQUEST_COUPON);
                }
            });
            coupon.setText("礼品券:" + data.getCoupons().get(0).getDescription());
        }
        //发票类型
        if (data.getInvoice() != null)
            switch (data.getInvoice().getType()) {
                case 0:
                    invoice.setText("个人-明细");
                    break;
                case 1:
                    invoice.setText("公司-明细");
                    break;
                case 2:
                    invoice.setText("增值税发票-明细");
                    break;
            }
        // The purchase number is prefilled but editable. The submit handler reads it from the
        // field, not from the summary.
        orderNo.setText(data.getPurchasedSummary().getPurchaseNumber());
        //不含税小计
        subtotalWithoutTaxes.setText(String.format("%s", StringUtil.decimalFormat(data.getPurchasedSummary().getTotalWithoutTax())));
        //运费
        double shipping = data.getPurchasedSummary().getShipping();
        // Zero or negative shipping is shown as "到付" instead of an amount.
        freight.setText(shipping > 0 ? String.format("%s", StringUtil.decimalFormat(shipping)) : "到付");
        //运费补贴
        freightDiscount.setText(String.format("%s", StringUtil.decimalFormat(data.getPurchasedSummary().getShippingDiscount())));
        //税金
        texes.setText(String.format("%s", StringUtil.decimalFormat(data.getPurchasedSummary().getTax())));
        //支付金额
        payMoney.setText(String.format("¥%s", StringUtil.decimalFormat(data.getPurchasedSummary().getTotalWithTax() +
                data.getPurchasedSummary().getShipping() - data.getPurchasedSummary().getShippingDiscount())));
        // AddressId, Department and Purchaser are set only when the summary carries an address.
        // Otherwise they keep earlier values, or 0 and null.
        if (data.getAddress() != null) {
            name.setText(data.getAddress().getReceiver());
            phone.setText(data.getAddress().getMobile());
            company.setText(data.getAddress().getCompany());
            department.setText(data.getAddress().getDepartment());
            // With a province present, the four parts are joined with spaces. Without one, only
            // the street address is shown.
            if (!StringUtil.isEmpty(data.getAddress().getProvince())) {
                addr.setText(data.getAddress().getProvince() + " " + data.getAddress().getCity() + " " + data.getAddress().getDistrict() + " " + data.getAddress().getAddress());
            } else {
                addr.setText(data.getAddress().getAddress());
            }
            AddressId = data.getAddress().getId();
            Department = data.getAddress().getDepartment();
            Purchaser = data.getPaymentInformation().getPurchaser();
        } else {
            chooseAddr.setText("请选择收货地址");
        }
        if (data.getInvoice() != null) {
            // Each call builds a new Invoice from the server values, replacing any earlier one.
            Invoice = new JSONObject();
            try {
                Invoice.put("Id", data.getInvoice().getId());
                Invoice.put("Type", data.getInvoice().getType());
                Invoice.put("Title", data.getInvoice().getTitle());
                Invoice.put("Company", data.getInvoice().getCompany());
                Invoice.put("TaxpayerCode", data.getInvoice().getTaxpayerCode());
                Invoice.put("Address", data.getInvoice().getAddress());
                Invoice.put("Telephone", data.getInvoice().getTelephone());
                Invoice.put("Bank", data.getInvoice().getBank());
                Invoice.put("BankAccount", data.getInvoice().getBankAccount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // NeedInvoice follows whether the server supplied an invoice; Invoice stays null
        // otherwise, until the user picks an invoice type.
        NeedInvoice = data.getInvoice() != null;
        mId = data.getOrderId();
    }

    /**
     * One handler serves every tap, and the view id decides the action.
     */
    @OnClick({R.id.choose_addr, R.id.submit_order, R.id.back, R.id.img_1, R.id.img_2, R.id.img_3,
            R.id.code, R.id.count, R.id.invoice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // On the cart path, the cart screen is told to refresh before this screen closes.
                // On the quote path the screen simply closes.
                if (orderId == 0) {
                    EventBus.getDefault().post(new RefreshCart());
                }
                finish();
                break;
            case R.id.choose_addr:
                // ChooseAddr=1 opens the address list in picking mode. The picked address comes
                // back under REQUEST_ADDRESS.
                ActivityUtils.startActivity(ToOrderActivity.this, AddrActivity.class, new HashMap<String, Object>() {
                    {
                        put("ChooseAddr", 1);
                    }
                }, REQUEST_ADDRESS);
                break;
            case R.id.invoice:
                ActivityUtils.startActivity(this, InvoiceActivity.class, new HashMap<String, Object>() {
                }, REQUEST_INVOICE);
                break;
            case R.id.submit_order:
                // Each path checks the address field it will actually send: AddressId for the cart
                // path and mAddress for the quote path.
                if (orderId == 0) {
                    if (AddressId == 0) {
                        UIUtils.makeToast("请选择收货地址");
                        return;
                    }
                } else {
                    if (mAddress.length() == 0) {
                        UIUtils.makeToast("请选择收货地址");
                        return;
                    }
                }
                // The body is built only when the user confirms, so it reflects the fields and the
                // purchase number at that moment.
                new AlertDialog.Builder(this).setMessage("是否确认提交?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String PurchaseNumber = orderNo.getText().toString();
                        JSONObject object = new JSONObject();
                        try {
                            // Android's JSONObject.put removes the key when the value is null. So
                            // Department, DispatchMethod, Invoice, Purchaser and CouponNumber are
                            // simply absent while unset.
                            object.put("Department", Department);
                            object.put("DispatchMethod", DispatchMethod);
                            object.put("Invoice", Invoice);
                            object.put("NeedInvoice", NeedInvoice);
                            // When the payment method is fixed by the server, the body carries no
                            // PayMethod.
                            if (canChoose)
                                object.put("PayMethod", PayMethod);
                            object.put("PurchaseNumber", PurchaseNumber);
                            object.put("Purchaser", Purchaser);
                            object.put("CouponNumber", couponNumber);
                            // The cart path sends the basket ids and AddressId to orderToPlace,
                            // then opens the payment screen with the returned OrderId.
                            if (orderId == 0) {
                                object.put("CheckoutItemIdList", basketItemIdList);
                                object.put("AddressId", AddressId);
                                ApiClient.getApi().orderToPlace(
                                        RequestBody.create(MediaType.parse
                                                        ("application/json; charset=utf-8"),
                                                object.toString()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<PlaceOrder>(getInitProgressDialog()) {
                                            @Override
                                            protected void MyCallBack(final PlaceOrder data) {
                                                ActivityUtils.startActivity(ToOrderActivity.this, ToPayActivity.class, true,
                                                        new HashMap<String, Object>() {
                                                            {
                                                                put("OrderId", data.getOrderId());
                                                                // PayMethod is passed to the payment screen even
                                                                // when it was left out of the body. In that case it
                                                                // is "503".
                                                                put("PayMethod", PayMethod);
                                                                put("IsShow", true);
                                                            }
                                                        });
                                            }
                                        });
                            } else {
                                // The quote path sends the full address object, the summary's
                                // order id as QuotedId, and the order item ids.
                                object.put("Address", mAddress);
                                object.put("QuotedId", mId);
                                object.put("CheckoutItemIdList", OrderItemIdList);
                                ApiClient.getApi().quoteToPlace(
                                        RequestBody.create(MediaType.parse
                                                        ("application/json; charset=utf-8"),
                                                object.toString()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                                            @Override
                                            protected void MyCallBack(final Result data) {
                                                ActivityUtils.startActivity(ToOrderActivity.this, ToPayActivity.class, true,
                                                        new HashMap<String, Object>() {
                                                            {
                                                                // Expects the result's data to print as a plain
                                                                // integer, such as 123, which becomes the new order
                                                                // id.
                                                                put("OrderId", Integer.parseInt(data.getData().toString()));
                                                                put("PayMethod", PayMethod);
                                                                put("IsShow", true);
                                                            }
                                                        });
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", null).show();
                break;
            // Tapping any product image, the code or the count opens the detail screen with the
            // full product list.
            case R.id.img_1:
            case R.id.img_2:
            case R.id.img_3:
            case R.id.code:
            case R.id.count:
                ActivityUtils.startActivity(ToOrderActivity.this, ProductDetailActivity.class, new HashMap<String, Object>() {
                    {
                        put("Products", mProducts);
                    }
                });
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.online_payment:
                if (isChecked) {
                    bankPayment.setChecked(false);
                    PayMethod = "501";
                } else {
                    bankPayment.setChecked(true);
                    PayMethod = "502";
                }
                break;
            case R.id.bank_payment:
                if (isChecked) {
                    onlinePayment.setChecked(false);
                    PayMethod = "502";
                } else {
                    onlinePayment.setChecked(true);
                    PayMethod = "501";
                }
                break;
            case R.id.split_shipment:
                // "0" means split shipment and "1" means shipment together.
                if (isChecked) {
                    togetherShipment.setChecked(false);
                    DispatchMethod = "0";
                } else {
                    togetherShipment.setChecked(true);
                    DispatchMethod = "1";
                }
                break;
            case R.id.together_shipment:
                if (isChecked) {
                    splitShipment.setChecked(false);
                    DispatchMethod = "1";
                } else {
                    splitShipment.setChecked(true);
                    DispatchMethod = "0";
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled picker leaves every field as it
        // was.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case REQUEST_ADDRESS:
                    try {
                        Addr mAddr = (Addr) data.getSerializableExtra("Addr");
                        // A result without an Addr extra changes nothing.
                        if (mAddr == null) {
                            return;
                        }
                        name.setText(mAddr.getReceiver());
                        phone.setText(mAddr.getMobile());
                        company.setText(mAddr.getCompany());
                        department.setText(mAddr.getDepartment());
                        // The parts here are joined without spaces between province, city and
                        // district, unlike the text fillData builds.
                        addr.setText(mAddr.getProvince() + mAddr.getCity() + mAddr.getDistrict() + " " + mAddr.getAddress());
                        // Both AddressId and mAddress are updated, so the address check in the
                        // submit handler passes on either path.
                        AddressId = mAddr.getId();
                        Department = mAddr.getDepartment();
                        // Clears the "请选择收货地址" prompt set by fillData.
                        chooseAddr.setText("");
                        mAddress.put("Address", mAddr.getAddress());
                        mAddress.put("Company", mAddr.getCompany());
                        mAddress.put("Department", mAddr.getDepartment());
                        mAddress.put("Id", mAddr.getId());
                        mAddress.put("Mobile", mAddr.getMobile());
                        mAddress.put("Receiver", mAddr.getReceiver());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_INVOICE:
                    try {
                        // A missing Type extra counts as 0, the personal invoice.
                        switch (data.getIntExtra("Type", 0)) {
                            case 0:
                                invoice.setText("个人-明细");
                                break;
                            case 1:
                                invoice.setText("公司-明细");
                                break;
                            case 2:
                                invoice.setText("增值税发票-明细");
                                break;
                        }
                        // Only the type is updated; the other invoice fields keep the values
                        // loaded from the server. Without one from the server, a new invoice
                        // carries just the type.
                        if (Invoice == null)
                            Invoice = new JSONObject();
                        Invoice.put("Type", data.getIntExtra("Type", 0));
                        // Picking any type marks the order as needing an invoice, even if the
                        // server supplied none.
                        NeedInvoice = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_COUPON:
                    // The picked coupon replaces the displayed one. Its number is what gets sent
                    // as CouponNumber on submission.
                    coupon.setText("礼品券:" + data.getStringExtra("Description"));
                    couponNumber = data.getStringExtra("CouponNumber");
                    break;
            }
    }
}
