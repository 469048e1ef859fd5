/*
 * Shows the product-selection screen for one product, whose id, code and class id arrive as intent
 * extras. initDatas loads the product, fills the header, builds a two- or three-page ViewPager,
 * and broadcasts the product over EventBus. EventBus events from the selection page feed back into
 * selectTypeFinish and SelectTypeUnFinish, which share productCode, unitPrice, dispatchDays and
 * isSelectedProduct with onResume, so price, delivery days and button states stay in step. Click
 * handling covers the image viewer, price or login, PDF preview with runtime storage permission,
 * 3D preview and adding to the basket. isShow drives the toggle between the info header and the
 * selection header.
 */
package com.gartatec.mymooo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.application.MyApplication;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.event.SelectTypeFinish;
import com.gartatec.mymooo.event.SelectTypeShowContainer;
import com.gartatec.mymooo.event.SelectTypeUnFinish;
import com.gartatec.mymooo.event.UpdateProduct;
import com.gartatec.mymooo.fragment.ImageFragment;
import com.gartatec.mymooo.fragment.SelectTypeFragment;
import com.gartatec.mymooo.model.BasketResult;
import com.gartatec.mymooo.model.Cart;
import com.gartatec.mymooo.model.Get3DUrlResult;
import com.gartatec.mymooo.model.Product;
import com.gartatec.mymooo.model.ProductNumberModel;
import com.gartatec.mymooo.model.ProductNumberResult;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectTypeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Request code for LoginActivity from both the price label and the cart button; no result is
     * read back, and onResume redraws the price area on return.
     */
    private static final int REQUEST_USER = 100;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.product_name)
    TextView productName;
    @BindView(R.id.product_desc)
    TextView productDesc;
    @BindView(R.id.product_img)
    ImageView productImg;
    @BindView(R.id.header_info)
    LinearLayout headerInfo;
    @BindView(R.id.rv_codes)
    RecyclerView rvCodes;
    @BindView(R.id.header_select_type)
    LinearLayout headerSelectType;
    @BindView(R.id.model)
    TextView model;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.dispatch_day)
    TextView dispatchDay;
    @BindView(R.id.rb_select_type)
    RadioButton rbSelectType;
    @BindView(R.id.rb_dimen_drawing)
    RadioButton rbDimenDrawing;
    @BindView(R.id.rb_spec_table)
    RadioButton rbSpecTable;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.bt_3d_preview)
    TextView bt3dPreview;
    @BindView(R.id.bt_pdf_preview)
    TextView btDownLoadPdf;
    @BindView(R.id.bt_add_to_cart)
    TextView btAddToCart;
    /**
     * Not bound by ButterKnife and not used in the methods below.
     */
    TextView btClearData;

    /**
     * True while the selection header is hidden, so the next tap on the right toolbar label shows
     * it. Only showHeader and hideHeader flip it, and only when they actually change visibility.
     */
    private boolean isShow = true;
    /**
     * Set once getProduct returns; click handlers that read it assume the load has finished.
     */
    private Product mProduct;
    private ArrayList<Fragment> fragments;
    private String productCode;
    private int productId;
    private int classId;
    /**
     * Once true, a price of zero or less shows the customer-service inquiry label instead of a
     * formatted zero price.
     */
    private boolean isSelectedProduct;
    /**
     * Last known unit price and delivery days, from productNumber, the product's defaults or a
     * SelectTypeFinish event; reused by onResume when it does not query again.
     */
    private double unitPrice;
    private int dispatchDays;
    private String url = "";
    /**
     * Distinguishes the return from the app settings screen in onActivityResult.
     */
    private int REQUEST_CODE_SETTING = 2;
    /**
     * Request code matched in onRequestPermissionsResult before opening the PDF viewer.
     */
    private int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 3;
    /**
     * The go-to-settings dialog is kept so onActivityResult can dismiss it once permission is
     * granted.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        ButterKnife.bind(this);
        // Views must exist before initDatas, because its network callback writes into them and
        // swaps fragments into the pager.
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty ticket is the logged-in test used all through this class; without it the
        // price area becomes a login prompt.
        if (!StringUtil.isEmpty(AppConfig.getTicket())) {
            // initDatas reads productCode and classId from the intent synchronously, so even the
            // first onResume after onCreate can query price and delivery here.
            if (!StringUtil.isEmpty(productCode) && classId > 0) {
                ApiClient.getApi()
                        .productNumber(productId, productCode, 1, classId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubcriber<ProductNumberResult<ProductNumberModel>>() {
                            @Override
                            protected void MyCallBack(final ProductNumberResult<ProductNumberModel> result) {
                                if (result.isSuccess()) {
                                    unitPrice = result.getData().getPrice();
                                    dispatchDays = result.getData().getDelivery();
                                    // Same display rule as selectTypeFinish: e.g. price 0 after a
                                    // selection gives "--" days and the blue inquiry label, while
                                    // price 12.5 with 3 days shows the formatted price in red and
                                    // "3天".
                                    if (unitPrice <= 0 && isSelectedProduct) {
                                        dispatchDay.setText("发货天数:--");
                                        price.setText("客服询价");
                                        price.setTextColor(getResources().getColor(R.color.blue));
                                    } else {
                                        dispatchDay.setText("发货天数:" + (dispatchDays <= 0 ? "--" : dispatchDays + "天"));
                                        price.setText(String.format("¥%s", StringUtil.decimalFormat(unitPrice)));
                                        price.setTextColor(getResources().getColor(R.color.red_price));
                                    }
                                } else {
                                    dispatchDay.setText("发货天数:--");
                                    price.setText("客服询价");
                                    price.setTextColor(getResources().getColor(R.color.blue));
                                }
                            }
                        });
            } else {
                // No query is possible without a code or class id, so the cached values are
                // redrawn.
                if (unitPrice <= 0 && isSelectedProduct) {
                    dispatchDay.setText("发货天数:--");
                    price.setText("客服询价");
                    price.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    dispatchDay.setText("发货天数:" + (dispatchDays <= 0 ? "--" : dispatchDays + "天"));
                    price.setText(String.format("¥%s", StringUtil.decimalFormat(unitPrice)));
                    price.setTextColor(getResources().getColor(R.color.red_price));
                }
            }
        } else {
            dispatchDay.setText("查看价格和货期，请先");
            price.setText("登录");
            price.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Sets the toolbar, starts with the selection header hidden, and prepares the three pages:
     * selection, then two ImageFragment pages with index 0 and 1.
     */
    private void initViews() {
        toolbar.setTitle("");    // 必须先将其设置成""，才能显示setSupportActionBar里面的title。
        setSupportActionBar(toolbar);  // 将toolbar与ActionBar关联
        title.setText("选型");
        Drawable rightArrow = getResources().getDrawable(R.drawable.arrow_down);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic
        // minimum size is applied first; showHeader and hideHeader repeat this when swapping
        // arrows.
        rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
        right.setCompoundDrawables(null, null, rightArrow, null);
        right.setVisibility(View.VISIBLE);
        headerSelectType.setVisibility(View.GONE);

        fragments = new ArrayList<>();
        fragments.add(SelectTypeFragment.newInstance());
        fragments.add(ImageFragment.newInstance(0));
        fragments.add(ImageFragment.newInstance(1));
        // A limit of 3 covers every page, so no fragment is torn down while swiping between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);

        rbSelectType.setChecked(true);
        rbSelectType.setTextColor(Color.WHITE);
        // 3D preview and add-to-cart stay disabled until a complete product code is known, either
        // from the loaded product or from a SelectTypeFinish event.
        bt3dPreview.setEnabled(false);
        btAddToCart.setEnabled(false);
        // Listener is attached after the first button is checked, so that initial check does not
        // call onCheckedChanged or move the pager.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Intent extras default to 0 for the ids and null for the code when absent.
     */
    private void initDatas() {
        classId = getIntent().getIntExtra("ClassId", 0);
        productId = getIntent().getIntExtra("ProductId", 0);
        productCode = getIntent().getStringExtra("ProductCode");
        ApiClient.getApi()
                .getProduct(productCode, productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Product>(getInitProgressDialog()) {
                    @Override
                    protected void MyCallBack(final Product product) {
                        mProduct = product;
                        // 初始化Header区
                        productName.setText(product.getProduct().getName());
                        // The description is HTML and is rendered as rich text rather than shown
                        // raw.
                        RichText.fromHtml(product.getProduct().getDescription()).into(productDesc);
                        Glide.with(UIUtils.getContext())
                                .load(new GlideUrl(product.getProduct().getImageUrl(), new LazyHeaders.Builder()
                                        .addHeader("Referer", "https://customer.example/")
                                        .build())).placeholder(R.drawable.ic_placeholder)
                                .override(200, 200)
                                .centerCrop()
                                .into(productImg);
                        if (StringUtil.isEmpty(mProduct.getPdfUrl())) {
                            btDownLoadPdf.setEnabled(false);
                        }
                        // The selection header opens at once only when the product has codes and
                        // the first has anchor sequence number 1; otherwise the toggle label is
                        // hidden and the header stays collapsed.
                        if (mProduct.getProduct().getCodes().size() != 0 && mProduct.getProduct().getCodes().get(0).getAnchorSequenceNumber() == 1) {
                            showHeader(true);
                        } else {
                            right.setVisibility(View.GONE);
                        }
                        if (StringUtil.isEmpty(product.getProduct().getSpecificationTableHtml())) {
                            rbDimenDrawing.setText("规格尺寸");
                            rbSpecTable.setVisibility(View.GONE);
                            // Without specification-table HTML, the third page is dropped and the
                            // second tab is renamed. This must happen before the adapter is built,
                            // because getCount reads the list size.
                            fragments.remove(2);
                        }
                        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), fragments);
                        viewPager.setAdapter(adapter);

                        // Fragments listening for UpdateProduct get the loaded product here; the
                        // pager adapter is already set when the event is posted.
                        EventBus.getDefault().post(new UpdateProduct(product));
                        // 型号已确定时，启用3D预览和加入购物车
                        if (!StringUtil.isEmpty(product.getProduct().getCode()) && !product.getProduct().getCode().contains("[")) {
                            bt3dPreview.setEnabled(true);
                            btAddToCart.setEnabled(true);
                            // 如果已登录，则获取当前型号的价格和货期
                            if (!StringUtil.isEmpty(AppConfig.getTicket())) {
                                ApiClient.getApi()
                                        .productNumber(productId, productCode, 1, classId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<ProductNumberResult<ProductNumberModel>>() {
                                            @Override
                                            protected void MyCallBack(final ProductNumberResult<ProductNumberModel> result) {
                                                if (result.isSuccess()) {
                                                    unitPrice = result.getData().getPrice();
                                                    dispatchDays = result.getData().getDelivery();
                                                    // Results go through selectTypeFinish directly, so
                                                    // the screen updates as if the selection page had
                                                    // posted the event.
                                                    selectTypeFinish(new SelectTypeFinish(product.getProduct().getCode(), unitPrice, dispatchDays));
                                                } else {
                                                    // On a failed lookup, the product's own
                                                    // tax-inclusive price and dispatch days are used
                                                    // instead.
                                                    unitPrice = product.getProduct().getUnitPriceWithTax();
                                                    dispatchDays = product.getProduct().getDispatchDays();
                                                    selectTypeFinish(new SelectTypeFinish(product.getProduct().getCode(), unitPrice, dispatchDays));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    @OnClick({R.id.back, R.id.product_img, R.id.price, R.id.bt_pdf_preview, R.id.bt_3d_preview, R.id.bt_add_to_cart, R.id.right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.product_img:
                // Opens the full-screen viewer with a one-element image list holding the product
                // image URL.
                ActivityUtils.startActivity(this, ShowImageActivity.class, new HashMap<String, Object>() {
                    {
                        List<String> list = new ArrayList<>();
                        list.add(mProduct.getProduct().getImageUrl());
                        put("ImgList", list);
                    }
                });
                break;
            case R.id.price:
                // The current label picks the action: the inquiry label opens the dialer, the
                // login label opens login.
                if (price.getText().equals("客服询价")) {
                    // ACTION_DIAL only prefills the dialer and places no call, so no call
                    // permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000-000-000(深圳总部)"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                if (price.getText().equals("登录")) {
                    // Set before login so that, on return, a zero price shows the inquiry label
                    // rather than a formatted zero.
                    isSelectedProduct = true;
                    ActivityUtils.startActivity(this, LoginActivity.class, new HashMap<String, Object>(), REQUEST_USER);
                }
                break;
            case R.id.bt_pdf_preview:
                // Runtime permissions exist only from API 23; on older versions the install-time
                // grant is enough and the viewer opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // A rationale dialog is shown first; the system prompt follows only after
                        // confirming, and its answer arrives in onRequestPermissionsResult.
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("本应用将获取您的存储权限用于读取文档内容")
                                .setConfirmText("同意")
                                .setCancelText("拒绝")
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        ActivityCompat.requestPermissions(SelectTypeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                                    }
                                }).show();
                    } else {
                        ActivityUtils.startActivity(this, PdfViewActivity.class, new HashMap<String, Object>() {
                            {
                                put("Url", mProduct.getPdfDownUrl());
                            }
                        });
                    }
                } else {
                    ActivityUtils.startActivity(this, PdfViewActivity.class, new HashMap<String, Object>() {
                        {
                            put("Url", mProduct.getPdfDownUrl());
                        }
                    });
                }
                break;
            case R.id.bt_3d_preview:
                go3DPreview();
                break;
            case R.id.bt_add_to_cart:
                if (StringUtil.isEmpty(AppConfig.getTicket())) {
                    ActivityUtils.startActivity(this, LoginActivity.class, new HashMap<String, Object>(), REQUEST_USER);
                } else {
                    // The tap is handled only while the button is clickable and a product code is
                    // known; otherwise a retry toast is shown.
                    if (btAddToCart.isClickable() && !StringUtil.isEmpty(productCode)) {
                        if (!TextUtils.isEmpty(AppConfig.getTicket())) {
                            // Request body:
                            // {"Products":[{"ProductId":id,"ProductCode":code,"Count":1}]}, always
                            // a quantity of one per tap.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("ProductId", productId);
                                json.put("ProductCode", productCode);
                                json.put("Count", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONArray array = new JSONArray();
                            array.put(json);

                            JSONObject jObject = new JSONObject();
                            try {
                                jObject.put("Products", array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ApiClient.getApi()
                                    .addProductToBasket(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jObject.toString()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MySubcriber<BasketResult>(getInitProgressDialog()) {
                                        @Override
                                        protected void MyCallBack(final BasketResult result) {
                                            // Success offers the cart dialog; failure shows the
                                            // server message as a toast.
                                            if (result.isSuccess()) {
                                                goToCart();
                                            } else {
                                                UIUtils.makeToast(result.getMessage());
                                            }
                                        }
                                    });
                        } else {
                            // 将此商品与数量插入到CartItem中
                            Cart.Items item = Cart.Items.getByCode(productCode);
                            if (item != null) {
                                item.setCount(item.getCount() + 1);
                                item.setSubtotalWithTax(unitPrice * item.getCount());
                                item.save();
                            } else {
                                item = new Cart.Items();
                                item.setCode(productCode);
                                item.setCount(1);
                                item.setSubtotalWithTax(unitPrice);
                                Cart.Items.Product product = new Cart.Items.Product();
                                product.set_Id(productId);
                                product.setName(mProduct.getProduct().getName());
                                product.setCode(productCode);
                                product.setUnitPriceWithTax(unitPrice);
                                product.setDispatchDays(dispatchDays);
                                product.setImageUrl(mProduct.getProduct().getImageUrl());
                                product.setPublished(true);
                                product.save();
                                item.setProduct(product);
                                item.save();
                            }
                            goToCart();
                        }
                    } else {
                        UIUtils.makeToast("加入失败,请重试!");
                    }
                }
                break;
            case R.id.right:
                // isShow decides the direction; both helpers do nothing if the header is already
                // in the requested state.
                if (isShow) {
                    showHeader(true);
                } else {
                    hideHeader();
                }
                break;
        }
    }

    // 提示已加入购物车，可跳转到购物车页
    private void goToCart() {
        new AlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("型号[" + productCode + "]已成功加入购物车！")
                .setPositiveButton("购物车", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Page index 2 is passed to ActivityUtils.goHome when the user picks the
                        // cart button.
                        ActivityUtils.goHome(SelectTypeActivity.this, 2);
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }

    /**
     * Collapses the selection header and restores the info header, swapping the arrow to point
     * down. The visibility guard makes repeated calls no-ops, so isShow flips only on a real
     * change.
     */
    private void hideHeader() {
        if (headerInfo.getVisibility() == View.GONE) {
            Drawable rightArrow = getResources().getDrawable(R.drawable.arrow_down);
            rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
            right.setCompoundDrawables(null, null, rightArrow, null);
            headerInfo.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ani_show_header));
            headerInfo.setVisibility(View.VISIBLE);
            headerSelectType.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ani_hide_fragment));
            headerSelectType.setVisibility(View.GONE);
            isShow = !isShow;
        }
    }

    /**
     * Expands the selection header over the info header, with the arrow pointing up. It acts only
     * when b is true and the header is currently hidden; callers pass whether the toggle label is
     * visible.
     */
    private void showHeader(boolean b) {
        if (headerSelectType.getVisibility() == View.GONE && b) {
            Drawable rightArrow = getResources().getDrawable(R.drawable.arrow_up);
            rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
            right.setCompoundDrawables(null, null, rightArrow, null);
            headerSelectType.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ani_show_fragment));
            headerSelectType.setVisibility(View.VISIBLE);
            // setAnimation only attaches the animation, while the selection header uses
            // startAnimation to run its animation at once.
            headerInfo.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ani_hide_header));
            headerInfo.setVisibility(View.GONE);
            isShow = !isShow;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array means the request was interrupted, and nothing is done.
        if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, a false rationale check means the system will not ask again,
                    // so the only path left is the app settings screen.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        showDialogTipUserGoToAppSetting("存储权限不可用", "请在-应用设置-权限-中，允许该应用使用获取存储权限来进行PDF预览");
                    }
                } else {
                    ActivityUtils.startActivity(this, PdfViewActivity.class, new HashMap<String, Object>() {
                        {
                            put("Url", mProduct.getPdfDownUrl());
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings gives no result, so the permission is checked again: still
        // denied shows the dialog again, granted closes it and tells the user PDF preview now
        // works.
        if (requestCode == REQUEST_CODE_SETTING) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSetting("存储权限不可用", "请在-应用设置-权限-中，允许该应用使用获取存储权限来进行PDF预览");
                } else {
                    if ((dialog != null) && (dialog.isShowing())) {
                        dialog.dismiss();
                    }
                    UIUtils.makeToast("权限获取成功，可以正常预览PDF");
                }
            }
        }
    }

    private void showDialogTipUserGoToAppSetting(String title, String msg) {
        // Not cancelable, so the user must choose between opening settings and cancelling.
        dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's own details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CODE_SETTING);
    }

    /**
     * Asks the server for a 3D model for the current product and code, posting
     * {"productId":id,"number":code}. The returned data is used both as the orderId in the viewer
     * URL and as the modelId extra for BrowserActivity.
     */
    private void go3DPreview() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("number", productCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().getUrl(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Get3DUrlResult>(getInitProgressDialog()) {
                    @Override
                    protected void MyCallBack(final Get3DUrlResult result) {
                        if (result.isSuccess()) {
                            final String data = result.getData();
                            // The viewer address is built from the configured API base URL, so it
                            // follows whatever server MyApplication points at.
                            final String downLoad3dFileUrl = MyApplication.getApiUrl() + "/threedapi/home/ThreedView?orderId=" + data;
                            ActivityUtils.startActivity(SelectTypeActivity.this, BrowserActivity.class, new HashMap<String, Object>() {
                                {
                                    put("Url", downLoad3dFileUrl);
                                    put("Title", "3D预览");
                                    put("ProductName", mProduct.getProduct().getName());
                                    put("ProductId", productId);
                                    put("ProductCode", productCode);
                                    put("modelId", data);
                                }
                            });
                        } else {
                            UIUtils.makeToast(result.getErrorMessage());
                        }
                    }
                });
    }

    private void go3DPreview1() {
        // 根据ProductId和ProductCode获取3D模型URL
        ApiClient.getApi().get3dUrl(productCode, productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                    @Override
                    protected void MyCallBack(final Result result) {
                        if (result.isSuccess()) {
                            try {
                                JSONObject json = new JSONObject((String) result.getData());
                                url = (String) json.get("URL");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ActivityUtils.startActivity(SelectTypeActivity.this, BrowserActivity.class, new HashMap<String, Object>() {
                                {
                                    put("Url", url);
                                    put("Title", "3D预览");
                                    put("ProductName", mProduct.getProduct().getName());
                                    put("ProductId", productId);
                                    put("ProductCode", productCode);
                                }
                            });
                        } else {
                            UIUtils.makeToast("暂无3D预览");
                        }
                    }
                });
    }

    /**
     * Sets the style of all three tabs and moves the pager. Moving the pager calls onPageSelected,
     * which checks the same button again; re-checking an already checked button does not notify,
     * so the two listeners do not loop.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_select_type:
                rbSelectType.setTextColor(Color.WHITE);
                rbSelectType.getPaint().setFakeBoldText(true);
                rbSpecTable.setTextColor(Color.BLACK);
                rbSpecTable.getPaint().setFakeBoldText(false);
                rbDimenDrawing.setTextColor(Color.BLACK);
                rbDimenDrawing.getPaint().setFakeBoldText(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_dimen_drawing:
                rbSelectType.setTextColor(Color.BLACK);
                rbSelectType.getPaint().setFakeBoldText(false);
                rbSpecTable.setTextColor(Color.BLACK);
                rbSpecTable.getPaint().setFakeBoldText(false);
                rbDimenDrawing.setTextColor(Color.WHITE);
                rbDimenDrawing.getPaint().setFakeBoldText(true);
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_spec_table:
                rbSelectType.setTextColor(Color.BLACK);
                rbSelectType.getPaint().setFakeBoldText(false);
                rbSpecTable.setTextColor(Color.WHITE);
                rbSpecTable.getPaint().setFakeBoldText(true);
                rbDimenDrawing.setTextColor(Color.BLACK);
                rbDimenDrawing.getPaint().setFakeBoldText(false);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tabs in step with swipes. Only the selection page may expand the selection header,
     * and only when the toggle label is visible; the image pages always collapse it.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                rbSelectType.setChecked(true);
                showHeader(right.getVisibility() == View.VISIBLE);
                break;
            case 1:
                rbDimenDrawing.setChecked(true);
                hideHeader();
                break;
            case 2:
                // This case is reached only when the specification-table page was kept.
                rbSpecTable.setChecked(true);
                hideHeader();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The selection page can show or hide the header toggle. Showing it also expands the header
     * when it is collapsed, since isShow is true then.
     */
    @Subscribe
    public void onEventMainThread(SelectTypeShowContainer event) {
        if (event.isShow()) {
            right.setVisibility(View.VISIBLE);
            showHeader(isShow);
        } else {
            right.setVisibility(View.GONE);
            hideHeader();
        }
    }

    /**
     * Takes a finished selection, from the selection page or from initDatas, and stores the code,
     * price and days. Because isSelectedProduct is set only at the end, the first call with price
     * 0 shows a formatted zero price, and later zero prices show the inquiry label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectTypeFinish(SelectTypeFinish event) {
        productCode = event.getProductCode();
        unitPrice = event.getPrice();
        dispatchDays = event.getDispatchDay();
        if (!StringUtil.isEmpty(AppConfig.getTicket())) {
            if (unitPrice <= 0 && isSelectedProduct) {
                dispatchDay.setText("发货天数:--");
                price.setText("客服询价");
                price.setTextColor(getResources().getColor(R.color.blue));
            } else {
                dispatchDay.setText("发货天数:" + (dispatchDays <= 0 ? "--" : dispatchDays + "天"));
                price.setText(String.format("¥%s", StringUtil.decimalFormat(unitPrice)));
                price.setTextColor(getResources().getColor(R.color.red_price));
            }
        } else {
            dispatchDay.setText("查看价格和货期，请先");
            price.setText("登录");
            price.setTextColor(getResources().getColor(R.color.blue));
        }
        // The buttons are enabled even when logged out; the cart button then leads to login.
        bt3dPreview.setEnabled(true);
        btAddToCart.setEnabled(true);
        isSelectedProduct = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SelectTypeUnFinish(SelectTypeUnFinish event) {
        // A selection that becomes incomplete again clears the price and delivery text and
        // disables both actions.
        if (bt3dPreview.isClickable() && btAddToCart.isClickable()) {
            price.setText("");
            dispatchDay.setText("");
            bt3dPreview.setEnabled(false);
            btAddToCart.setEnabled(false);
        }
    }

    /**
     * Serves fragments from the activity's list by position, so its count follows any removal made
     * before the adapter was built.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        private PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
