/*
 * Shows the home screen: a banner of slides above a vertical list of top-level categories, each
 * row holding a four-column grid of sub-categories that opens a product list when an image is
 * tapped. onViewCreated wires the views and then starts two background requests whose results are
 * applied on the main thread; pull-to-refresh and the loading view's retry button rerun the same
 * requests. A scroll listener fades in the toolbar background, header buttons open other screens,
 * and the scan button starts a QR scan whose result returns through onActivityResult and is routed
 * to a product-options or lottery screen.
 */
package com.gartatec.mymooo.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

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
import com.gartatec.mymooo.activity.AdActivity;
import com.gartatec.mymooo.activity.CouponActivity;
import com.gartatec.mymooo.activity.LoginActivity;
import com.gartatec.mymooo.activity.LotteryActivity;
import com.gartatec.mymooo.activity.ProductActivity;
import com.gartatec.mymooo.activity.ReplaceActivity;
import com.gartatec.mymooo.activity.SearchActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseFragment;
import com.gartatec.mymooo.model.Category;
import com.gartatec.mymooo.model.Home;
import com.gartatec.mymooo.model.HomeProduct;
import com.gartatec.mymooo.model.Lottery;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;
import com.gartatec.mymooo.view.BannerLayout;
import com.gartatec.mymooo.view.MySwipeRefreshLayout;
import com.gartatec.mymooo.view.TranslucentScrollView;

import ezy.ui.layout.LoadingLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TranslucentScrollView.OnScrollChangedListener {

    @BindView(R.id.swipe)
    MySwipeRefreshLayout swipe;
    @BindView(R.id.banner)
    BannerLayout banner;
    @BindView(R.id.rv_tree)
    RecyclerView rvTree;
    @BindView(R.id.scrollView)
    TranslucentScrollView scrollView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.loading)
    LoadingLayout loading;
    /**
     * Built once in initViews; later loads swap its contents with setNewData rather than creating
     * a new adapter.
     */
    private TreeAdapter treeAdapter;
    /**
     * Latest category tree; starts empty, so the list shows nothing until a product response
     * arrives, and is replaced whole by each successful response.
     */
    private List<Category> treeList = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the fragment, and used to defer adapter
     * updates to a later message.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Fills the @BindView fields; initViews reads them, so binding has to happen here, before
        // onViewCreated runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired before the requests start because the response callbacks write into the
        // banner, the adapter and the loading view.
        initViews();
        initDatas();
    }

    private void initViews() {
        swipe.setOnRefreshListener(this);
        scrollView.setOnScrollChangedListener(this);
        // The adapter starts out holding the same list object as treeList.
        treeAdapter = new TreeAdapter(R.layout.item_home_tree, treeList);
        rvTree.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the list moves with the outer scroll view instead of
        // scrolling on its own.
        rvTree.setNestedScrollingEnabled(false);
        rvTree.setAdapter(treeAdapter);
        // Retry repeats the full load, both requests.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        // Disable pull-to-refresh while the banner is being swiped horizontally
        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press point is kept in fields so later MOVE events can measure how
                        // far the finger has travelled.
                        startY = event.getY();
                        startX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float endY = event.getY();
                        float endX = event.getX();
                        float distanceX = Math.abs(endX - startX);
                        float distanceY = Math.abs(endY - startY);
                        // Example: a move of 40 px sideways and 10 px down gives 40 > 10, so
                        // refresh is switched off; a mostly vertical drag leaves it on.
                        if (distanceX > distanceY)
                            swipe.setEnabled(false);

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Refresh comes back on however the gesture ends, so a cancelled swipe
                        // does not leave pull-to-refresh switched off.
                        swipe.setEnabled(true);

                        break;
                }

                // Returning false leaves the event unconsumed, so the banner still gets it and
                // handles the swipe itself.
                return false;
            }

        });

        // From KitKat on, the toolbar is pushed down by the status bar height plus 10 px so its
        // content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            toolbar.setPadding(0, getStatusBarHeight() + 10, 0, 0);


    }

    private void initDatas1() {
        loading.showLoading();
        ApiClient.getApi().getHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Home>(loading) {
                    @Override
                    protected void MyCallBack(Home bean) {
                        if (bean.getSliders().size() != 0)
                            banner.setViewUrls(bean.getSliders());

                        treeList = bean.getTree().getCategories();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                treeAdapter.setNewData(treeList);
                                loading.showContent();
                            }
                        });

                    }
                });
    }

    private void initDatas() {
        // Both requests below run on an IO thread and deliver on the main thread; they share the
        // same loading view and may finish in either order.
        loading.showLoading();
        ApiClient.getApi().getHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Home>(loading) {
                    @Override
                    protected void MyCallBack(Home bean) {
                        // An empty slider list leaves the banner as it was instead of clearing it.
                        if (bean.getSliders().size() != 0)
                            banner.setViewUrls(bean.getSliders());


                    }
                });

        ApiClient.getApi().getHomeProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<HomeProduct>(loading) {
                    @Override
                    protected void MyCallBack(HomeProduct bean) {
                        // When the response is not a success, treeList keeps its previous value
                        // and that old list is set again below.
                        if (bean.isSuccess())
                            treeList = bean.getData().getCategories();
                        // The update is posted rather than done inline, so it runs on a later pass
                        // of the main loop after this callback returns; showContent is reached
                        // whichever way isSuccess went.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                treeAdapter.setNewData(treeList);
                                loading.showContent();
                            }
                        });

                    }
                });

    }


    @Override
    public void onRefresh() {
        // Reruns both requests; the swipe spinner is cleared at once, and the loading view shows
        // progress instead.
        initDatas();
        swipe.setRefreshing(false);
    }

    @OnClick({R.id.ad_menu_1, R.id.ad_menu_2, R.id.ad_menu_3, R.id.go_to_search, R.id.qr_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ad_menu_1:
                ActivityUtils.startActivity(getActivity(), AdActivity.class);
                break;
            case R.id.ad_menu_2:
                ActivityUtils.startActivity(getActivity(), ReplaceActivity.class);
                break;
            case R.id.ad_menu_3:
                // A non-empty ticket counts as signed in; otherwise the login screen opens in
                // place of the coupon screen.
                if (!StringUtil.isEmpty(AppConfig.getTicket()))
                    ActivityUtils.startActivity(getActivity(), CouponActivity.class);
                else
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class);
                break;
            case R.id.go_to_search:
                ActivityUtils.startActivity(getActivity(), SearchActivity.class);
                break;
            case R.id.qr_search:
                // Without camera permission an explanation dialog comes first; its cancel button
                // is hidden, so the only way on is to confirm, which closes the dialog and starts
                // the scan. With permission the scan starts at once.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    new SweetAlertDialog(requireContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("示例商城将获取您的相机权限用于扫描二维码信息")
                            .setConfirmText("同意")
                            .setCancelText("拒绝")
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    // The outer fragment is named explicitly because this runs
                                    // inside an anonymous listener; starting the scan through the
                                    // fragment sends the result back to this fragment's
                                    // onActivityResult.
                                    IntentIntegrator.forSupportFragment(HomeFragment.this)
                                            .setOrientationLocked(false).initiateScan();
                                }
                            })
                            .show();
                } else {
                    // Orientation is left unlocked so the scanner can rotate with the device.
                    IntentIntegrator.forSupportFragment(this)
                            .setOrientationLocked(false).initiateScan();
                }
                break;
        }
    }

    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        // Scroll distance, in pixels, over which the toolbar fades in.
        float height = 375f;
        // Example: scrollY 0 gives temp 1 and ratio 0 (transparent); scrollY 187.5 gives temp 0.5
        // and ratio 0.5; scrollY 375 or more makes the quotient zero or negative, clamped to 0, so
        // ratio is 1.
        float temp = Math.max((height - who.getScrollY()) / height, 0);
        float ratio = 1 - temp;

        // Alpha tops out at 240 (ratio 0.5 gives 120), so even when fully scrolled the light gray
        // toolbar stays slightly translucent.
        toolbar.setBackgroundColor(Color.argb((int) (ratio * 240), 240, 240, 240));

    }

    /**
     * Binds one top-level category per row: its name plus a nested grid adapter over its
     * sub-categories, rebuilt on every bind.
     */
    private class TreeAdapter extends BaseQuickAdapter<com.gartatec.mymooo.model.Category, BaseViewHolder> {

        TreeAdapter(int layoutResId, List<com.gartatec.mymooo.model.Category> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final com.gartatec.mymooo.model.Category tree) {
            // A reused holder would run this bind again on the same inner grid and gain another
            // touch listener, since addOnItemTouchListener appends rather than replaces.
            helper.setIsRecyclable(false);
            helper.setText(R.id.name, tree.getClassName());
            RecyclerView rvCategory = helper.getView(R.id.rv_category);
            CategoryAdapter categoryAdapter = new CategoryAdapter(R.layout.item_home_category, tree.getCategories());
            // Four columns; the span lookup below gives each item one cell, so items fill the grid
            // four to a line.
            rvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            categoryAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    return 1;
                }
            });
            // Fires only for child views registered with addOnClickListener in CategoryAdapter,
            // which is the image alone, so only taps on the image reach it.
            rvCategory.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    // position indexes tree.getCategories(), the same list the grid shows, so it
                    // picks the tapped sub-category; ProductActivity receives its id, its own
                    // children and its name.
                    ActivityUtils.startActivity(getActivity(), ProductActivity.class, new HashMap<String, Object>() {
                        {
                            put("CategoryId", tree.getCategories().get(position).getClassId());
                            put("Category", tree.getCategories().get(position).getCategories());
                            put("Path", tree.getCategories().get(position).getClassName());
                        }
                    });
                }
            });
            rvCategory.setNestedScrollingEnabled(false);
            rvCategory.setAdapter(categoryAdapter);
        }

        /**
         * Binds one sub-category cell: its image and its name.
         */
        private class CategoryAdapter extends BaseQuickAdapter<com.gartatec.mymooo.model.Category, BaseViewHolder> {

            private CategoryAdapter(int layoutResId, List<com.gartatec.mymooo.model.Category> data) {
                super(layoutResId, data);
            }

            @Override
            protected void convert(BaseViewHolder helper, com.gartatec.mymooo.model.Category category) {
                // With no image URL nothing is loaded into the view. Images are requested with a
                // Referer header, scaled to 150 x 150 and center-cropped, with the placeholder
                // shown while loading and on error.
                if (!StringUtil.isEmpty(category.getImageUrl()))
                    Glide.with(getActivity())
                            .load(new GlideUrl(category.getImageUrl(), new LazyHeaders.Builder()
                                    .addHeader("Referer", "https://customer.shop.example/").build()))
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder)
                            .override(150, 150)
                            .centerCrop()
                            .into((ImageView) helper.getView(R.id.img));
                helper.setText(R.id.name, category.getClassName());
                // Registers the image as the clickable child that the grid's
                // OnItemChildClickListener listens for.
                helper.addOnClickListener(R.id.img);
            }
        }
    }

    /**
     * Press position from the banner's last ACTION_DOWN, read on ACTION_MOVE.
     */
    private float startX;
    private float startY;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null when the result does not come from a scan started by IntentIntegrator; such results
        // go to the superclass below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan ended without a code, and nothing is shown.
            if (result.getContents() != null) {
                try {
                    // The text is percent-decoded as GBK before parsing, so encoded Chinese
                    // characters come back as text.
                    Uri uri = Uri.parse(URLDecoder.decode(result.getContents(), "GBK"));
                    // Product codes are recognised by path alone. Example: a URL with path
                    // /Home/ProductDetail and query prdId=42 opens the options screen with
                    // ProductId 42; an empty or missing prdId shows the product toast, and a
                    // non-number throws NumberFormatException, caught below.
                    if (uri.getPath() != null && uri.getPath().equals("/Home/ProductDetail")) {
                        final String productId = uri.getQueryParameter("prdId");
                        if (!StringUtil.isEmpty(productId))
                            ActivityUtils.startActivity(getActivity(), SelectTypeActivity.class, new HashMap<String, Object>() {
                                {
                                    put("ProductId", Integer.parseInt(productId));
                                }
                            });
                        else
                            UIUtils.makeToast("未能识别产品!");
                    } else if (result.getContents().contains("CouponNumber")) {
                        // Other text containing CouponNumber is parsed by fastjson, written back
                        // out by Gson and read into a Lottery, turning the fastjson tree into the
                        // model class.
                        Gson gson = new Gson();
                        final Lottery lottery = gson.fromJson(gson.toJson(JSON.parse(result.getContents())), new TypeToken<Lottery>() {
                        }.getType());
                        // Only the DrawLotteryToSendGift type opens the lottery screen, started
                        // with request code 100; any other type gets the not-recognised toast.
                        if (lottery.getType() != null && lottery.getType().equals("DrawLotteryToSendGift")) {
                            ActivityUtils.startActivity(getActivity(), LotteryActivity.class, new HashMap<String, Object>() {
                                {
                                    put("CouponNumber", lottery.getCouponNumber());
                                }
                            }, 100);
                        } else
                            UIUtils.makeToast("未能识别!");
                    } else
                        UIUtils.makeToast("未能识别!");


                } catch (UnsupportedEncodingException e) {
                    // An unsupported charset is only logged; the user sees no message.
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    UIUtils.makeToast("未能识别产品!");
                } catch (IllegalArgumentException | JSONException | JsonParseException e) {
                    // A stray % in the text, or coupon text that is not a JSON object.
                    UIUtils.makeToast("未能识别!");
                }
            }
        } else {
            // Results from other requests go on to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
