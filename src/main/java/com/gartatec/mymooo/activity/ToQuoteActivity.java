/*
 * Turns the cart items chosen on the previous screen into a quote. It sends their basket item ids
 * to the server for a preview and shows the delivery address, up to three product images, item
 * counts and price totals. initDatas fills the shared fields basketItemIdList, AddressId and
 * mProducts. onViewClicked later reads them to open product details or to submit the quote, and
 * onActivityResult replaces the address when one is picked in AddrActivity under request code 100.
 * A second, independent request fills the tax label. Submitting needs a nonzero AddressId and a
 * confirmation. It then offers to open the new quote's detail or the quote list.
 */
package com.gartatec.mymooo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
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
import com.gartatec.mymooo.model.Purchase;
import com.gartatec.mymooo.model.Quoted;
import com.gartatec.mymooo.model.TaxRate;
import com.gartatec.mymooo.model.ToQuote;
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
 * 界面转化：添加报价
 */
public class ToQuoteActivity extends BaseActivity {

    /**
     * Id of the chosen delivery address. It stays 0 until the preview or AddrActivity supplies
     * one, and submit_quote treats 0 as "no address chosen".
     */
    private int AddressId;
    /**
     * Basket item ids from the launching Intent, built in initDatas and sent again unchanged when
     * the quote is submitted.
     */
    private JSONArray basketItemIdList;
    /**
     * Products of the quote preview, kept so the product-detail views can pass the whole list on;
     * null until the preview request succeeds.
     */
    private List<Purchase.PurchasedSummary.Product> mProducts;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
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
    @BindView(R.id.choose_addr)
    TextView chooseAddr;
    @BindView(R.id.order_no)
    EditText orderNo;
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
    @BindView(R.id.subtotal_without_taxes)
    TextView subtotalWithoutTaxes;
    @BindView(R.id.freight)
    TextView freight;
    @BindView(R.id.freight_discount)
    TextView freightDiscount;
    @BindView(R.id.texes)
    TextView texes;
    @BindView(R.id.pay_money)
    TextView payMoney;
    @BindView(R.id.remind)
    TextView remind;
    /**
     * Label next to the tax amount; the separate tax-rate request rewrites it with the current
     * percentage.
     */
    @BindView(R.id.texes_label)
    TextView tvTaxLabel;

    /**
     * Wraps this activity's content so initDatas can switch between loading and content states,
     * and so retry can reload.
     */
    private LoadingLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_quote);
        // Binding must happen before initViews, which already uses toolbar and title.
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        // The toolbar title is blanked before it becomes the action bar, so the heading appears
        // only in the separate title view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("填写报价单");

        loading = LoadingLayout.wrap(this);
        // Retry reruns the whole of initDatas, which repeats both requests and rebuilds
        // basketItemIdList from the Intent.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });
    }

    /**
     * Starts two asynchronous requests: the tax rate, which only updates the tax label, and the
     * quote preview, which fills the rest of the screen. Only the preview subscriber gets the
     * loading layout.
     */
    private void initDatas() {
        loading.showLoading();
        //获取税率
        ApiClient.getApi().getTaxRate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<TaxRate>() {
                    @Override
                    protected void MyCallBack(TaxRate taxRate) {
                        // The label shows the rate with a percent sign, so a rate of 13 reads as
                        // the label text followed by "(13%)".
                        tvTaxLabel.setText("税金(" + taxRate.getTaxRate() + "%)");
                    }
                });
        // Copies the int array into a JSONArray. The ids [12, 34] give the body
        // {"BasketItemIdList":[12,34]}.
        int[] BasketItemIdList = getIntent().getIntArrayExtra("BasketItemIdList");
        basketItemIdList = new JSONArray();
        for (int basketItemId : BasketItemIdList) {
            basketItemIdList.put(basketItemId);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BasketItemIdList", basketItemIdList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ids are posted as a UTF-8 JSON body; results are handled on the main thread because
        // the callback touches views.
        ApiClient.getApi().cartItemsToQuote(
                RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<ToQuote>(loading) {
                    @Override
                    protected void MyCallBack(ToQuote toQuote) {
                        // With no address in the preview, only a prompt to choose one is shown,
                        // and AddressId keeps its current value (0 on the first load).
                        if (toQuote.getAddress() != null) {
                            name.setText(toQuote.getAddress().getReceiver());
                            phone.setText(toQuote.getAddress().getMobile());
                            company.setText(toQuote.getAddress().getCompany());
                            department.setText(toQuote.getAddress().getDepartment());
                            // Address parts are joined with single spaces: province, city,
                            // district, then the street address.
                            addr.setText(toQuote.getAddress().getProvince() + " " + toQuote.getAddress().getCity() + " " + toQuote.getAddress().getDistrict() + " " + toQuote.getAddress().getAddress());
                            AddressId = toQuote.getAddress().getId();
                        } else {
                            chooseAddr.setText("请选择收货地址");
                        }
                        int total = 0;
                        // At most three thumbnails are shown; size caps the loop at the number of
                        // image views.
                        ImageView[] imgs = new ImageView[]{img1, img2, img3};
                        int size = 3;
                        mProducts = toQuote.getQuotedSummary().getProducts();
                        // A single product also shows its code and name. Its image gets a
                        // placeholder and is loaded into the first view without changing that
                        // view's visibility.
                        if (toQuote.getQuotedSummary().getProducts().size() == 1) {
                            code.setText(toQuote.getQuotedSummary().getProducts().get(0).getCode());
                            productName.setText(toQuote.getQuotedSummary().getProducts().get(0).getName());
                            // The image request carries a Referer header.
                            GlideUrl glideUrl = new GlideUrl(toQuote.getQuotedSummary().getProducts().get(0).getImageUrl(), new LazyHeaders.Builder()
                                    .addHeader("Referer", "https://customer.shop.example/")
                                    .build());
                            Glide.with(ToQuoteActivity.this).load(glideUrl).placeholder(R.drawable.ic_placeholder).into(imgs[0]);
                        } else {
                            // With fewer than three products the loop stops early. Two products
                            // show img1 and img2; five products still show only three.
                            if (toQuote.getQuotedSummary().getProducts().size() < 3) {
                                size = toQuote.getQuotedSummary().getProducts().size();
                            }
                            for (int i = 0; i < size; i++) {
                                imgs[i].setVisibility(View.VISIBLE);
                                GlideUrl glideUrl = new GlideUrl(toQuote.getQuotedSummary().getProducts().get(i).getImageUrl(), new LazyHeaders.Builder()
                                        .addHeader("Referer", "https://customer.shop.example/")
                                        .build());
                                Glide.with(ToQuoteActivity.this).load(glideUrl).into(imgs[i]);
                            }
                        }
                        // total sums the units of every product. Any product whose unit price with
                        // tax is zero or less makes the reminder visible.
                        for (Purchase.PurchasedSummary.Product item : toQuote.getQuotedSummary().getProducts()) {
                            total += item.getCount();
                            if(item.getUnitPriceWithTax() <= 0){
                                remind.setVisibility(View.VISIBLE);
                            }
                        }
                        // The line reads "共N项" (N items) over a bracketed unit count. A summary
                        // count of 2 with units 2 and 3 gives "共2项\n(5)件".
                        count.setText("共" + toQuote.getQuotedSummary().getCount() + "项\n(" + total + ")件");

                        // A positive total without tax shows the full breakdown. Freight shows
                        // "到付" when collected on delivery, otherwise the shipping amount.
                        if (toQuote.getQuotedSummary().getTotalWithoutTax() > 0) {
                            subtotalWithoutTaxes.setText(String.format("%s", StringUtil.decimalFormat(toQuote.getQuotedSummary().getTotalWithoutTax())));
                            freight.setText(String.format("%s", toQuote.getQuotedSummary().isFreightToBeCollected() ? "到付" : StringUtil.decimalFormat(toQuote.getQuotedSummary().getShipping())));
                            freightDiscount.setText(String.format("%s", StringUtil.decimalFormat(toQuote.getQuotedSummary().getShippingDiscount())));
                            texes.setText(String.format("%s", StringUtil.decimalFormat(toQuote.getQuotedSummary().getTax())));
                            // Amount payable is total with tax plus shipping minus shipping
                            // discount. For 100 + 10 − 5 the formatted value of 105 is shown.
                            payMoney.setText(String.format("%s", StringUtil.decimalFormat(toQuote.getQuotedSummary().getTotalWithTax() + toQuote.getQuotedSummary().getShipping() - toQuote.getQuotedSummary().getShippingDiscount())));
                        } else {
                            // With no positive pre-tax total, several products still show the
                            // figures, but the subtotal uses the total with tax.
                            if (toQuote.getQuotedSummary().getProducts().size() > 1) {
                                subtotalWithoutTaxes.setText(String.format("%s", StringUtil.decimalFormat(toQuote.getQuotedSummary().getTotalWithTax())));
                                freight.setText(String.format("%s", toQuote.getQuotedSummary().isFreightToBeCollected() ? "到付" : StringUtil.decimalFormat(toQuote.getQuotedSummary().getShipping())));
                                freightDiscount.setText(String.format("%s", StringUtil.decimalFormat(toQuote.getQuotedSummary().getShippingDiscount())));
                                texes.setText(String.format("%s", StringUtil.decimalFormat(toQuote.getQuotedSummary().getTax())));
                                payMoney.setText(String.format("%s", StringUtil.decimalFormat(toQuote.getQuotedSummary().getTotalWithTax() + toQuote.getQuotedSummary().getShipping() - toQuote.getQuotedSummary().getShippingDiscount())));
                            } else {
                                // A single product with no positive pre-tax total shows dashes
                                // everywhere and hides the reminder, even if the product loop
                                // showed it.
                                subtotalWithoutTaxes.setText("--");
                                freight.setText("--");
                                freightDiscount.setText("--");
                                texes.setText("--");
                                payMoney.setText("--");
                                remind.setVisibility(View.GONE);
                            }
                        }
                        // Content replaces the loading view only after every field above has been
                        // set.
                        loading.showContent();
                    }
                });

    }

    /**
     * One handler serves all eight clickable views; code, count and the three images share the
     * product-detail branch.
     */
    @OnClick({R.id.back, R.id.choose_addr, R.id.img_1, R.id.img_2, R.id.img_3, R.id.code, R.id.count, R.id.submit_quote})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                // RefreshCart is posted before finishing so that cart listeners can reload after
                // leaving this screen.
                EventBus.getDefault().post(new RefreshCart());
                finish();
                break;
            case R.id.choose_addr:
                // Request code 100 is the one onActivityResult checks to apply the picked address.
                ActivityUtils.startActivity(ToQuoteActivity.this, AddrActivity.class, new HashMap<String, Object>() {{
                    put("ChooseAddr", 1);
                }}, 100);
                break;
            case R.id.code:
            case R.id.count:
            case R.id.img_1:
            case R.id.img_2:
            case R.id.img_3:
                // The whole product list is passed, with IsQuote set to true.
                ActivityUtils.startActivity(ToQuoteActivity.this, ProductDetailActivity.class, new HashMap<String, Object>() {{
                    put("Products", mProducts);
                    put("IsQuote", true);
                }});
                break;
            case R.id.submit_quote:
                // 0 is the default before any address is known, so submitting is blocked with a
                // toast until the preview or AddrActivity sets one.
                if (AddressId == 0) {
                    UIUtils.makeToast("请选择收货地址");
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("是否确认提交?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The submit body reuses the ids sent for the preview and adds
                                    // the address and the typed purchase number. If nothing is
                                    // typed, the number is an empty string.
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("AddressId", AddressId);
                                        jsonObject.put("BasketItemIdList", basketItemIdList);
                                        jsonObject.put("PurchaseNumber", orderNo.getText().toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ApiClient.getApi().quoteToFinish(
                                            RequestBody.create(
                                                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new MySubcriber<Quoted>() {
                                                @Override
                                                protected void MyCallBack(final Quoted quoted) {
                                                    // On success a dialog shows the new order number and
                                                    // the purchaser email. Each button opens either this
                                                    // quote's detail by OrderId or the quote list.
                                                    new android.support.v7.app.AlertDialog.Builder(ToQuoteActivity.this)
                                                            .setTitle("报价完成")
                                                            .setMessage("已生成单号为[" + quoted.getOrderNumber() + "]的报价订单并发送至您的注册邮箱" + quoted.getPurchaserEmail() + ",请查收")
                                                            .setPositiveButton("报价详情", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    ActivityUtils.startActivity(ToQuoteActivity.this, QuoteDetailActivity.class, true, new HashMap<String, Object>() {{
                                                                        put("OrderId", quoted.getOrderId());
                                                                    }});
                                                                }
                                                            })
                                                            .setNegativeButton("报价列表", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    ActivityUtils.startActivity(ToQuoteActivity.this, QuotesActivity.class, true);
                                                                }
                                                            }).show();
                                                }
                                            });
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;
        }
    }

    /**
     * Only RESULT_OK for request 100 is handled; other codes and cancelled picks leave the screen
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // A result without an address returns early, leaving the previous address and
                    // AddressId in place.
                    Addr Address = (Addr) data.getSerializableExtra("Addr");
                    if (Address == null) {
                        return;
                    }
                    name.setText(Address.getReceiver());
                    phone.setText(Address.getMobile());
                    company.setText(Address.getCompany());
                    department.setText(Address.getDepartment());
                    // Unlike the preview, province, city and district are joined with no spaces;
                    // only the street address is separated.
                    addr.setText(Address.getProvince() + Address.getCity() + Address.getDistrict() + " " + Address.getAddress());
                    AddressId = Address.getId();
                    // Clearing the prompt text hides the "choose address" hint once an address is
                    // set.
                    chooseAddr.setText("");
                    break;
            }
        }
    }

    /**
     * On each touch-down it asks UIUtils whether the focused view's soft keyboard should be hidden
     * for this touch and hides it if so. The event is then always passed on, so the touch still
     * reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (UIUtils.isShouldHideInput(v, ev)) {
                UIUtils.hideSoftInput(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
