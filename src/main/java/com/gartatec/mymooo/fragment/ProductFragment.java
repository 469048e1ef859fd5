/*
 * Shows a two-column category browser: top-level categories from the API on the left, and the
 * subcategories of the highlighted one on the right. Three pieces of state tie it together.
 * firstList holds the loaded top-level rows, secondList holds the subcategories shown in the right
 * column, and selectedPosition marks the highlighted row, which FirstAdapter reads while drawing.
 * The selection changes on a left-column tap or on a ToCategory event, and each change swaps
 * secondList into the right column. The toolbar opens the search screen or a QR scanner, whose
 * result routes to a product-selection screen or a lottery screen.
 */
package com.gartatec.mymooo.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.LotteryActivity;
import com.gartatec.mymooo.activity.ProductActivity;
import com.gartatec.mymooo.activity.SearchActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.base.BaseFragment;
import com.gartatec.mymooo.event.ToCategory;
import com.gartatec.mymooo.model.Category;
import com.gartatec.mymooo.model.HomeProduct;
import com.gartatec.mymooo.model.Lottery;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import ezy.ui.layout.LoadingLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商品大类
 */
public class ProductFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView through the generated binding class, so these are
     * non-null only from onViewCreated until unbind.
     */
    @BindView(R.id.rv_first)
    RecyclerView rvFirst;
    @BindView(R.id.rv_second)
    RecyclerView rvSecond;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.lay_toolbar)
    LinearLayout toolbar;

    /**
     * Each load reassigns firstList, and the adapter gets the new list through setNewData; it is
     * empty until the first load succeeds.
     */
    private FirstAdapter firstAdapter;
    private List<Category> firstList = new ArrayList<>();

    /**
     * The right column's click handler indexes secondList by position, so it must always be the
     * same list that secondAdapter was last given.
     */
    private SecondAdapter secondAdapter;
    private List<Category> secondList = new ArrayList<>();

    /**
     * Index into firstList of the highlighted top-level row. It is kept across reloads, so the
     * second column reopens on the same index (the first, if a reload has fewer rows).
     */
    private int selectedPosition = 0;
    /**
     * With no looper argument, the Handler posts to the looper of the thread that creates the
     * fragment; the posted UI updates run after the current callback returns.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here so that initViews and initDatas in onViewCreated can use the
        // injected fields.
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because the load callback in initDatas calls setNewData on the
        // adapters that initViews creates.
        initViews();
        initDatas();
    }

    private void initViews() {
        firstAdapter = new FirstAdapter(R.layout.item_product_first, firstList);
        rvFirst.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFirst.setAdapter(firstAdapter);
        // Taps arrive as child clicks on R.id.view, which FirstAdapter.convert registers with
        // addOnClickListener.
        rvFirst.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                // The index is stored before the refresh so that convert sees the new selection
                // when it redraws the rows.
                selectedPosition = i;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A full refresh redraws every row, including the new selection, which
                        // then gets the highlight background.
                        firstAdapter.notifyDataSetChanged();
                        // Reassigning secondList keeps the right column's click positions pointing
                        // into the list now displayed.
                        secondList = firstList.get(i).getCategories();
                        secondAdapter.setNewData(secondList);
                    }
                });
            }
        });

        secondAdapter = new SecondAdapter(R.layout.item_product_second, secondList);
        rvSecond.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSecond.setAdapter(secondAdapter);
        rvSecond.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                // Opens ProductActivity with the tapped subcategory's id, its own child categories
                // and its name as the path.
                ActivityUtils.startActivity(getActivity(), ProductActivity.class, new HashMap<String, Object>() {{
                    put("CategoryId", secondList.get(i).getClassId());
                    put("Category", secondList.get(i).getCategories());
                    put("Path", secondList.get(i).getClassName());
                }});
            }
        });

        // Retry from the error state reruns the whole load, showing the loading state again.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });

        // From KitKat on, the toolbar gets a top margin of the status bar height plus 10 px, so it
        // sits below the status bar; with a 63 px status bar the top margin is 73 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, getStatusBarHeight() + 10, 10, 10);
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * Fetches the home product data on the io scheduler and handles it on the main thread; the
     * loading layout is handed to MySubcriber along with the callback.
     */
    private void initDatas() {
        loading.showLoading();
        ApiClient.getApi().getHomeProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<HomeProduct>(loading) {
                    @Override
                    protected void MyCallBack(HomeProduct homeProduct) {
                        // The list is replaced first; the adapters receive it in the posted
                        // runnable below.
                        firstList = homeProduct.getData().getCategories();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                firstAdapter.setNewData(firstList);
                                // With an empty result the right column keeps its previous list,
                                // but the content view is still shown.
                                if (firstList.size() != 0) {
                                    // The second column follows the index selected before the
                                    // reload, or the first row if the reload has fewer rows.
                                    if (selectedPosition >= firstList.size()) selectedPosition = 0;
                                    secondList = firstList.get(selectedPosition).getCategories();
                                    secondAdapter.setNewData(secondList);
                                }

                                loading.showContent();
                            }
                        });
                    }
                });
    }

    /**
     * Takes the same steps as initDatas, but reads the top-level rows from the category endpoint's
     * nested getCategory().getCategories().
     */
    private void initDatas1() {
        loading.showLoading();
        ApiClient.getApi().getProductCategary()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Category>(loading) {
                    @Override
                    protected void MyCallBack(Category category) {
                        firstList = category.getCategory().getCategories();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                firstAdapter.setNewData(firstList);
                                if (firstList.size() != 0) {
                                    if (selectedPosition >= firstList.size()) selectedPosition = 0;
                                    secondList = firstList.get(selectedPosition).getCategories();
                                    secondAdapter.setNewData(secondList);
                                }

                                loading.showContent();
                            }
                        });
                    }
                });
    }

    /*************************************** click ***************************************/
    @OnClick({R.id.qr_search, R.id.search})
    public void onViewClicked(View view) {
        // Both buttons reach this method through the generated binding, which passes the tapped
        // view so its id picks the branch.
        switch (view.getId()) {
            case R.id.qr_search:
                // With the camera permission granted the scan starts at once; otherwise a notice
                // dialog with only a confirm button appears, and the scan starts after confirming.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // forSupportFragment makes the scan result come back to this fragment's
                    // onActivityResult rather than the activity's.
                    IntentIntegrator.forSupportFragment(ProductFragment.this).setOrientationLocked(false).initiateScan();
                } else {
                    new SweetAlertDialog(requireContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("示例商城将获取您的相机权限用于扫描二维码信息")
                            .setConfirmText("同意")
                            .setCancelText("拒绝")
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    IntentIntegrator.forSupportFragment(ProductFragment.this).setOrientationLocked(false).initiateScan();
                                }
                            })
                            .show();
                }
                break;
            case R.id.search:
                ActivityUtils.startActivity(getActivity(), SearchActivity.class);
                break;
        }
    }
    /*************************************** click ***************************************/

    /*************************************** Event ***************************************/
    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means ToCategory events reach
        // initData only while the fragment is started; since the subscription is not sticky,
        // events posted while it is stopped are never delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initData(ToCategory event) {
        int categoryId = event.getCategoryId();
        if (firstList.size() == 0) {
            return;
        }
        for (int i = 0; i < firstList.size(); i++) {
            if (categoryId == firstList.get(i).getClassId()) {
                this.selectedPosition = i;
                final int finalI = i;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        firstAdapter.notifyDataSetChanged();
                        secondList = firstList.get(finalI).getCategories();
                        secondAdapter.setNewData(secondList);
                    }
                });
            }
        }
    }
    /*************************************** Event ***************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled, so nothing is shown.
            if (result.getContents() == null) {
                //取消
            } else {
                try {
                    // 产品二维码: path 为 "/Home/ProductDetail", 参数 prdId; 抽奖二维码: 含 CouponNumber 的 JSON
                    Uri uri = Uri.parse(URLDecoder.decode(result.getContents(), "GBK"));
                    if (uri.getPath() != null && uri.getPath().equals("/Home/ProductDetail")) {
                        final String prdId = uri.getQueryParameter("prdId");
                        if (!StringUtil.isEmpty(prdId)) {
                            ActivityUtils.startActivity(getActivity(), SelectTypeActivity.class, new HashMap<String, Object>() {{
                                // A non-numeric prdId makes parseInt throw, which the
                                // NumberFormatException handler turns into the
                                // product-not-recognised toast.
                                put("ProductId", Integer.parseInt(prdId));
                            }});
                        } else {
                            UIUtils.makeToast("未能识别产品!");
                        }
                    } else if (result.getContents().contains("CouponNumber")) {
                        final Gson gson = new Gson();
                        // fastjson parses the text, the result is re-serialised, and Gson maps
                        // that JSON into a Lottery; only type DrawLotteryToSendGift opens the
                        // lottery screen.
                        final Lottery lottery = gson.fromJson(gson.toJson(JSON.parse(result.getContents())), new TypeToken<Lottery>(){}.getType());
                        if (lottery.getType() != null && lottery.getType().equals("DrawLotteryToSendGift")) {
                            ActivityUtils.startActivity(getActivity(), LotteryActivity.class, new HashMap<String, Object>() {{
                                put("CouponNumber", lottery.getCouponNumber());
                            }});
                        } else {
                            UIUtils.makeToast("未能识别!");
                        }
                    } else {
                        UIUtils.makeToast("未能识别!");
                    }
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure is only logged, so the user sees no toast in that case.
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    UIUtils.makeToast("未能识别产品!");
                } catch (IllegalArgumentException | JSONException | JsonParseException e) {
                    // A stray % in the text, or coupon text that is not a JSON object.
                    UIUtils.makeToast("未能识别!");
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*****************************************
     * adapter
     ***************************************/
    private class FirstAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

        private FirstAdapter(int layoutResId, List<Category> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Category item) {
            // Turning off recycling keeps each holder tied to its row, so a highlight set on one
            // row's view is never reused for another row.
            helper.setIsRecyclable(false);
            // Only the selected row gets its background set here; all other rows keep the
            // background from the item layout.
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.setBackgroundRes(R.id.view, R.drawable.bg_item_chose_white);
            }
            helper.setText(R.id.name, item.getClassName());
            // Registers R.id.view as a child click target, which rvFirst's listener receives with
            // the row position.
            helper.addOnClickListener(R.id.view);
        }
    }

    private class SecondAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

        private SecondAdapter(int layoutResId, List<Category> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Category item) {
            // The image is requested only when the URL is non-empty; the request sends a Referer
            // header, shows a placeholder while loading, and is decoded at 150×150 and
            // centre-cropped.
            if (!StringUtil.isEmpty(item.getImageUrl())) {
                Glide.with(getActivity())
                        .load(new GlideUrl(item.getImageUrl(), new LazyHeaders.Builder()
                                .addHeader("Referer", "https://shop.example/")
                                .build()))
                        .placeholder(R.drawable.ic_placeholder_category)
                        .override(150, 150)
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.img));
            }

            helper.setText(R.id.name, item.getClassName());
            // A tap on R.id.view goes to rvSecond's listener, which opens ProductActivity for this
            // row.
            helper.addOnClickListener(R.id.view);
            helper.setIsRecyclable(false);
        }
    }
    /*****************************************
     * adapter
     ***************************************/
}
