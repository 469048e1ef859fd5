/*
 * Shows a paged product catalogue for one category. The user can narrow it with two sub-category
 * spinners and a side filter drawer, and can switch between a two-column grid and a single-column
 * list. onCreate binds the views, builds both product adapters and the filter list, then initDatas
 * fills the spinners and asks getProductList for page 1. Each request posts the current
 * categoryId, mCriteriaGroups, mPageIndex and page size as JSON; page 1 replaces the shown
 * products and filter groups, while later pages append or, when empty, close paging. Spinner picks
 * and the drawer's OK and reset buttons set mPageIndex to 1 before reloading, and getData rebuilds
 * mCriteriaGroups from the checked options and typed values held in mFilterList.
 */
package com.gartatec.mymooo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.api.URLs;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Category;
import com.gartatec.mymooo.model.ProductList;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;
import com.gartatec.mymooo.view.MaterialSpinner;
import com.zzhoujay.richtext.RichText;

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

/**
 * Acts as the load-more listener for both product adapters; onLoadMoreRequested advances the page
 * and fetches the next one.
 */
public class ProductActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.style)
    ImageButton style;
    @BindView(R.id.path)
    TextView path;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.category)
    MaterialSpinner category;
    @BindView(R.id.category1)
    MaterialSpinner category1;
    @BindView(R.id.right)
    MaterialSpinner right;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    /**
     * Dim mask shown behind an open category spinner popup; tapping it collapses both spinners.
     */
    @BindView(R.id.view_alpha)
    View AlphaView;
    @BindView(R.id.rv_product)
    RecyclerView rvProduct;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;

    /**
     * Products currently shown. It is replaced by the response list on page 1 and extended on
     * later pages. The item click handler indexes it by adapter position, so it must stay in the
     * same order as the adapters' data.
     */
    private List<ProductList.Product> mProductList = new ArrayList<>();
    private LoadingLayout loading;
    private ProductAdapter productAdapter;//listview效果适配器
    private ProductAdapter gvProductAdapter;//gridview效果适配器
    /**
     * 1-based page to request. onLoadMoreRequested raises it, an empty later page lowers it back,
     * and every new query sets it to 1.
     */
    private int mPageIndex = 1;
    /**
     * Footer inflated at most once, and added to the grid adapter only while that adapter has no
     * footer yet.
     */
    private View noMoreView;
    /**
     * Filter body sent with each request. It stays empty until getData builds it, so the first
     * load is unfiltered.
     */
    private JSONArray mCriteriaGroups = new JSONArray();
    /**
     * True while the grid layout is shown; ProductAdapter.convert reads it to decide whether to
     * bind the list-only parts.
     */
    private boolean flag = true;//用来控制显示哪个效果
    /**
     * Criteria groups from the last page-1 response. After setNewData it is the same list the
     * filter adapter shows, so option clicks and typed values written into it are what getData
     * reads.
     */
    private List<ProductList.CriteriaGroup> mFilterList = new ArrayList<>();
    private FilterAdapter filterAdapter;
    private ArrayList<String> strList;
    /**
     * Class id sent as CategoryId. It starts from the intent extra and follows each spinner pick.
     */
    private int categoryId;
    /**
     * Created with the activity on the main thread, so posted runnables touch views on that thread
     * after the current callback returns.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        ButterKnife.bind(this);
        // Views must exist before initDatas, because getProductList uses the loading layout and
        // the adapters built there.
        initViews();
        initDatas();
    }

    private void initViews() {
        //禁用抽屉侧滑
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("产品");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_filter);
        // Bounds are set to the drawable's natural size before it is placed as the trailing
        // compound drawable.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        right.setCompoundDrawables(null, null, drawable, null);
        right.setText("筛选");
        right.setVisibility(View.VISIBLE);
        // Both adapters show the same products (each page goes to both), so switching style needs no reload.
        // Each opens load-more with 10, matching the PageSize of 10 sent in getProductList.
        productAdapter = new ProductAdapter(R.layout.item_product_lv, mProductList);
        productAdapter.openLoadMore(URLs.PageSize);//指定缺省页数
        productAdapter.setOnLoadMoreListener(this);
        gvProductAdapter = new ProductAdapter(R.layout.item_product_gv, mProductList);
        gvProductAdapter.openLoadMore(URLs.PageSize);
        gvProductAdapter.setOnLoadMoreListener(this);
        // A two-column grid is the starting style, matching flag = true.
        rvProduct.setLayoutManager(new GridLayoutManager(this, 2));
        rvProduct.setAdapter(gvProductAdapter);
        // One item-child listener serves both adapters, since whichever adapter is attached
        // reports positions into the same product order.
        rvProduct.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.name:
                    case R.id.img://跳转选型页面
                        // Opens the selection screen with the tapped product's id. ClassId comes
                        // from the launching intent's CategoryId, not from the currently picked
                        // sub-category.
                        ActivityUtils.startActivity(ProductActivity.this, SelectTypeActivity.class, new HashMap<String, Object>() {{
                            put("ProductId", mProductList.get(position).getId());
                            put("ClassId", getIntent().getIntExtra("CategoryId", 0));
                        }});
                        break;
                    case R.id.dispatch_day://请线下咨询，拨打电话
                        // Only reachable for rows without dispatch days, because convert registers
                        // this child click only then. ACTION_DIAL opens the dialer pre-filled
                        // without placing the call.
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000-000-000(深圳总部)"));
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dialIntent);
                        break;
                }
            }
        });
        //面包屑
        path.setText(getIntent().getStringExtra("Path"));
        //筛选
        filterAdapter = new FilterAdapter(R.layout.item_product_filter, mFilterList);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(filterAdapter);

        // Wraps the activity content in a loading layout. Its retry button reruns initDatas, which
        // reloads with the current mPageIndex and rebuilds the spinners.
        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
    }

    private void initDatas() {
        //获取分类编号
        categoryId = getIntent().getIntExtra("CategoryId", 0);
        // Products are requested before the spinner setup, so a missing or empty Category extra
        // still shows a list.
        getProductList(true);
        final List<Category> categoryList = (List<Category>) getIntent().getSerializableExtra("Category");
        if (categoryList == null || categoryList.size() == 0)
            return;
        // Labels for the first spinner: "全部" at index 0, then one label per category in extra
        // order.
        strList = new ArrayList<String>();
        strList.add("全部");
        for (Category category : categoryList)
            strList.add(category.getClassName());
        // 第一项为"全部"，其categoryId即为上一页的categoryId
        Category category = new Category();
        category.setClassId(categoryId);
        categoryList.add(0, category);
        //设置属分类
        this.category.setItems(strList);
        this.category.setVisibility(View.VISIBLE);
        this.category.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                //遮罩消失
                AlphaView.setVisibility(View.GONE);
                //记录点击的选型编号
                categoryId = categoryList.get(position).getClassId();
                // Paging restarts with each new category, so the first response replaces the shown
                // products rather than appending to them.
                mPageIndex = 1;
                getProductList(true);
                final List<Category> categoryList1 = categoryList.get(position).getCategories();
                if (categoryList1 == null || categoryList1.size() == 0) {
                    category1.setVisibility(View.GONE);
                    return;
                }
                // Entries with a null name are left out of the labels.
                List<String> strList = new ArrayList<String>();
                strList.add("全部");
                for (Category category : categoryList1) {
                    if (category.getClassName() != null)
                        strList.add(category.getClassName());
                }
                //第一项为“全部”，其classId即为当前点击的category的classId
                // (added once: picking this category again finds it still there)
                if (categoryList1.get(0).getClassName() != null) {
                    Category category = new Category();
                    category.setClassId(categoryId);
                    categoryList1.add(0, category);
                }
                //设置子分类
                category1.setItems(strList);
                category1.setVisibility(View.VISIBLE);
                // The listener is replaced on each first-level pick, so it always reads the
                // sub-list of the latest pick.
                category1.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        //遮罩消失
                        AlphaView.setVisibility(View.GONE);
                        //记录点击的选型编号
                        categoryId = categoryList1.get(position).getClassId();
                        mPageIndex = 1;
                        getProductList(true);
                    }
                });
            }
        });
    }

    /**
     * Fetches one page for the current filters. isFirst only decides whether the full-screen
     * loading view is shown; whether the reply replaces or appends is decided by mPageIndex when
     * the reply arrives.
     */
    private void getProductList(boolean isFirst) {
        if (isFirst)
            loading.showLoading();
        JSONObject obj = new JSONObject();
        try {
            obj.put("CategoryId", categoryId);
            obj.put("CriteriaGroups", mCriteriaGroups);
            obj.put("PageIndex", mPageIndex);
            obj.put("PageSize", URLs.PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on the IO scheduler and the callback runs on the main thread;
        // MySubcriber is given the loading layout.
        ApiClient.getApi().getProductList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<ProductList>(loading) {
                    @Override
                    protected void MyCallBack(final ProductList productList) {
                        // Page 1 replaces everything: the count text, the products, the filter
                        // groups and the end-of-list state.
                        if (mPageIndex == 1) {
                            if (productList.getProducts().size() == 0) {//无商品
                                // One empty view instance is given to both adapters; only the
                                // attached RecyclerView shows it.
                                View view = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvProduct.getParent(), false);
                                productAdapter.setEmptyView(view);
                                gvProductAdapter.setEmptyView(view);
                                num.setText("共有0件");
                            } else {
                                // The count comes from the server's RecordCount, not from the size
                                // of this page. For example, 37 records with a first page of 10
                                // shows "共有37件".
                                num.setText("共有" + productList.getRecordCount() + "件");
                            }
                            //给mProductList赋值
                            mProductList = productList.getProducts();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //刷新适配器一次性加载的数据
                                    productAdapter.setNewData(new ArrayList<>(mProductList));
                                    gvProductAdapter.setNewData(new ArrayList<>(mProductList));
                                    //给筛选列表赋值
                                    mFilterList = productList.getCriteriaGroups();
                                    if (mFilterList.size() == 0)
                                        right.setVisibility(View.GONE);
                                    else {
                                        filterAdapter.setNewData(mFilterList);
                                        right.setVisibility(View.VISIBLE);
                                    }
                                    // Everything fits on the first page when its size equals
                                    // RecordCount, e.g. 7 of 7. Paging then stops and the no-more
                                    // footer goes on the grid adapter; with 10 of 37, load-more
                                    // stays open.
                                    if (mProductList.size() == productList.getRecordCount()) {
                                        productAdapter.loadComplete();
                                        gvProductAdapter.loadComplete();
                                        //防止addFooterView多次，noMoreView只初始化一次
                                        if (noMoreView == null) {
                                            //初始化
                                            noMoreView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvProduct.getParent(), false);
                                        }
                                        //添加FooterView，防止下一页无数据后再次上滑加载
                                        if (gvProductAdapter.getFooterLayoutCount() <= 0) {
                                            gvProductAdapter.addFooterView(noMoreView);
                                        }
                                    }
                                    loading.showContent();
                                }
                            });
                        } else {
                            // A later page with no products marks the end: paging stops and the
                            // index is stepped back.
                            if (productList.getProducts().size() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        productAdapter.loadComplete();
                                        gvProductAdapter.loadComplete();
                                        //防止addFooterView多次，noMoreView只初始化一次
                                        if (noMoreView == null) {
                                            //初始化
                                            noMoreView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvProduct.getParent(), false);
                                        }
                                        //添加FooterView，防止下一页无数据后再次上滑加载
                                        if (gvProductAdapter.getFooterLayoutCount() <= 0) {
                                            gvProductAdapter.addFooterView(noMoreView);
                                        }
                                        // Undoes the increment from onLoadMoreRequested: if page 4
                                        // came back empty, mPageIndex returns to 3.
                                        mPageIndex--;
                                        loading.showContent();
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each adapter and mProductList receive the page once, so
                                        // positions still match across them.
                                        productAdapter.addData(productList.getProducts());
                                        gvProductAdapter.addData(productList.getProducts());
                                        //给mProductList追加数据
                                        mProductList.addAll(productList.getProducts());
                                        loading.showContent();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; the empty-page branch lowers it again.
        mPageIndex++;
        getProductList(false);
    }

    /**
     * Single click handler for the toolbar, the spinners, the filter drawer buttons, the mask and
     * the style toggle.
     */
    @OnClick({R.id.back, R.id.right, R.id.ok, R.id.reset, R.id.view_alpha, R.id.style, R.id.category, R.id.category1,
            R.id.category_content, R.id.toolbar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back first closes an open spinner popup together with its mask, and only finishes
            // the screen when no popup is open.
            case R.id.back:
                if (category.isShowPopup()) {
                    AlphaView.setVisibility(View.GONE);
                    category.collapse();
                } else if (category1.isShowPopup()) {
                    AlphaView.setVisibility(View.GONE);
                    category1.collapse();
                } else {
                    finish();
                }
                break;
            case R.id.category:
                // The mask mirrors the popup state as reported here: shown if the popup is open,
                // hidden if not.
                if (!category.isShowPopup())
                    AlphaView.setVisibility(View.GONE);
                else
                    AlphaView.setVisibility(View.VISIBLE);
                break;
            case R.id.category1:
                if (!category1.isShowPopup())
                    AlphaView.setVisibility(View.GONE);
                else
                    AlphaView.setVisibility(View.VISIBLE);
                break;
            // Taps on the content area or the toolbar dismiss whichever popups are open.
            case R.id.category_content:
            case R.id.toolbar:
                if (category.isShowPopup()) {
                    AlphaView.setVisibility(View.GONE);
                    category.collapse();
                }
                if (category1.isShowPopup()) {
                    AlphaView.setVisibility(View.GONE);
                    category1.collapse();
                }
                break;
            // While a popup is open the filter button only dismisses it; otherwise it opens the
            // drawer at the end edge.
            case R.id.right:
                if (category.isShowPopup()) {
                    AlphaView.setVisibility(View.GONE);
                    category.collapse();
                } else if (category1.isShowPopup()) {
                    AlphaView.setVisibility(View.GONE);
                    category1.collapse();
                } else {
                    //打开抽屉
                    mDrawerLayout.openDrawer(Gravity.END);
                }
                break;
            case R.id.ok:
                // Applies the filters and closes the drawer.
                getData(false);
                break;
            case R.id.reset:
                // Unchecks every option and clears every typed value in mFilterList, then reloads
                // with reset = true, which leaves the drawer open.
                for (int i = 0; i < mFilterList.size(); i++) {
                    for (int j = 0; j < mFilterList.get(i).getCriterion().size(); j++) {
                        mFilterList.get(i).getCriterion().get(j).setChecked(false);
                    }
                    if (mFilterList.get(i).getInputCriteria() != null) {
                        mFilterList.get(i).getInputCriteria().setInputValue("");
                    }
                }
                getData(true);
                break;
            // Switching swaps both the layout manager and the adapter. Both adapters already hold
            // the same products, so no request is made.
            case R.id.style://切换效果
                if (flag) {//如果当前是gridview效果，那么切换到listview效果
                    // The icon shows the style the next tap would switch to.
                    style.setImageResource(R.drawable.style_grid);
                    rvProduct.setLayoutManager(new LinearLayoutManager(this));
                    rvProduct.setAdapter(productAdapter);
                } else {
                    style.setImageResource(R.drawable.style_list);
                    rvProduct.setLayoutManager(new GridLayoutManager(this, 2));
                    rvProduct.setAdapter(gvProductAdapter);
                }
                flag = !flag;
                break;
            case R.id.view_alpha://遮罩
                // Tapping the mask collapses both popups, whether they are open or not.
                AlphaView.setVisibility(View.GONE);
                category.collapse();
                category1.collapse();
                break;
        }
    }

    /**
     * Turns the drawer state in mFilterList into mCriteriaGroups and reloads page 1. In each
     * group, checked options become {Id, Value} objects, with Value left out when it is 0. A
     * non-empty typed value is added with Id -1, and groups with nothing chosen are omitted.
     */
    private void getData(boolean reset) {
        // Rebuilt from scratch, so options unchecked since the previous apply are dropped.
        mCriteriaGroups = new JSONArray();
        for (ProductList.CriteriaGroup criteriaGroup : mFilterList) {
            try {
                JSONArray criterion = new JSONArray();
                for (ProductList.CriteriaGroup.Criterion criterion1 : criteriaGroup.getCriterion()) {
                    if (criterion1.isChecked()) {
                        JSONObject obj = new JSONObject();
                        obj.put("Id", criterion1.getId());
                        // For example, a checked option with Id 12 and Value 0 is sent as
                        // {"Id":12}.
                        if (criterion1.getValue() != 0) {
                            obj.put("Value", criterion1.getValue());
                        }
                        criterion.put(obj);
                    }
                }
                // A typed value must lie within the group's min and max. Out of range, a toast
                // shows the bound and the method returns without reloading, leaving the drawer
                // open.
                if (criteriaGroup.getInputCriteria() != null && !criteriaGroup.getInputCriteria().getInputValue().isEmpty()) {
                    if (Double.parseDouble(criteriaGroup.getInputCriteria().getInputValue()) > criteriaGroup.getInputCriteria().getMaxRangeValue()) {
                        UIUtils.makeToast("输入值不能大于" + criteriaGroup.getInputCriteria().getMaxRangeValue());
                        return;
                    }
                    if (Double.parseDouble(criteriaGroup.getInputCriteria().getInputValue()) < criteriaGroup.getInputCriteria().getMinRangeValue()) {
                        UIUtils.makeToast("输入值不能小于" + criteriaGroup.getInputCriteria().getMinRangeValue());
                        return;
                    }
                    JSONObject obj = new JSONObject();
                    // For example, group 5 with option 12 checked and "3.5" typed yields
                    // {"Criterion":[{"Id":12},{"Id":-1,"Value":3.5}],"Id":5}.
                    obj.put("Id", -1);
                    obj.put("Value", Double.parseDouble(criteriaGroup.getInputCriteria().getInputValue()));
                    criterion.put(obj);
                }
                if (criterion.length() != 0) {
                    JSONObject obj = new JSONObject();
                    obj.put("Criterion", criterion);
                    obj.put("Id", criteriaGroup.getId());
                    mCriteriaGroups.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                UIUtils.makeToast("请输入正确的数值");
                return;
            }
        }
        // Emptied here; the page-1 response requested below reassigns mFilterList with the
        // returned groups.
        mFilterList.clear();
        if (!reset) {
            //关闭抽屉
            mDrawerLayout.closeDrawer(Gravity.END, true);
        }
        mPageIndex = 1;
        getProductList(true);
    }

    /***
     * 监听点击除了软键盘除外的其它位置事件，动态隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch down is checked, and the event is always passed on so the views
        // still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // When UIUtils.isShouldHideInput returns true for the focused view and this touch, the
            // keyboard tied to that view's window is hidden.
            if (UIUtils.isShouldHideInput(v, ev)) {
                UIUtils.hideSoftInput(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back closes, in order, the filter drawer, the first spinner popup and the second, and only
     * then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        //如果筛选抽屉已经打开 按返回键关闭筛选抽屉
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            //关闭抽屉
            mDrawerLayout.closeDrawer(Gravity.END, true);
        } else if (category.isShowPopup()) {
            AlphaView.setVisibility(View.GONE);
            category.collapse();
        } else if (category1.isShowPopup()) {
            AlphaView.setVisibility(View.GONE);
            category1.collapse();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds one product row for either the list or the grid layout, depending on the layout id
     * passed in.
     */
    private class ProductAdapter extends BaseQuickAdapter<ProductList.Product, BaseViewHolder> {

        private ProductAdapter(int layoutResId, List<ProductList.Product> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, ProductList.Product item) {
            // The list-only parts are bound while flag is false, meaning the list style is
            // showing.
            if (!flag) {
                //设置每条商品显示不同的背景灰色，提高阅读体验
                if (holder.getLayoutPosition() % 2 == 0)
                    holder.setBackgroundRes(R.id.view, R.color.white);
                else
                    holder.setBackgroundRes(R.id.view, R.color.white_bg);
                // The HTML description is rendered only when present.
                if (!StringUtil.isEmpty(item.getDescription()))
                    RichText.fromHtml(item.getDescription()).into((TextView) holder.getView(R.id.desc));
            }
            holder.setIsRecyclable(false);
            // Name and image taps reach the item-child listener set in initViews.
            holder.addOnClickListener(R.id.name);
            holder.addOnClickListener(R.id.img);
            // Loads the image with a fixed Referer header, a placeholder while loading and a 200
            // by 200 size.
            Glide.with(ProductActivity.this).load(new GlideUrl(item.getImageUrl(), new LazyHeaders.Builder()
                    .addHeader("Referer", "https://shop.example/").build()))
                    .placeholder(R.drawable.ic_placeholder).override(200, 200)
                    .into((ImageView) holder.getView(R.id.img));
            holder.setText(R.id.name, item.getName());
            // A price is shown only when it is non-empty and above zero; otherwise the dash text
            // appears.
            if (!StringUtil.isEmpty(item.getMinPrice()) && !(Double.parseDouble(item.getMinPrice()) <= 0)) {
                String str = "¥" + item.getMinPrice() + "元起";
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                // Colours the last two characters black. For "¥12.5元起", which has length 7, the
                // span runs from 5 to 7 over "元起".
                builder.setSpan(new ForegroundColorSpan(Color.BLACK), str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.setText(R.id.price, builder);
            } else
                holder.setText(R.id.price, "价格:--");
            // Without dispatch days, the text becomes a blue tappable prompt that opens the dialer
            // from initViews.
            if (StringUtil.isEmpty(item.getDispatchDays())) {
                holder.setText(R.id.dispatch_day, "请线下咨询");
                holder.setTextColor(R.id.dispatch_day, getResources().getColor(R.color.blue));
                holder.addOnClickListener(R.id.dispatch_day);
            } else
                holder.setText(R.id.dispatch_day, item.getDispatchDays() + "天");
        }
    }

    /**
     * Shows one drawer row per criteria group, each with a three-column grid of options and, when
     * the group has one, a number input.
     */
    private class FilterAdapter extends BaseQuickAdapter<ProductList.CriteriaGroup, BaseViewHolder> {

        private FilterAdapter(int layoutResId, List<ProductList.CriteriaGroup> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final ProductList.CriteriaGroup item) {
            holder.setText(R.id.name, item.getName());
            // Keeping rows out of recycling means a holder never carries listeners added for
            // another group, since convert adds a touch listener and a TextWatcher each time it
            // runs.
            holder.setIsRecyclable(false);
            RecyclerView rvOption = holder.getView(R.id.rv_option);
            // The options grid works directly on the group's criterion list, so toggles change the
            // same objects getData reads.
            final OptionAdapter optionAdapter = new OptionAdapter(R.layout.item_product_filter_option, item.getCriterion());
            rvOption.setLayoutManager(new GridLayoutManager(ProductActivity.this, 3));
            // Each option takes one of the three columns.
            optionAdapter.setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                    return 1;
                }
            });
            rvOption.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    // Finds the group through mFilterList by row position, flips the tapped
                    // option's checked flag, then redraws the options so they show the new
                    // colours.
                    mFilterList.get(holder.getLayoutPosition()).getCriterion().get(position).setChecked(!mFilterList.get(holder.getLayoutPosition()).getCriterion().get(position).isChecked());
                    optionAdapter.notifyDataSetChanged();
                }
            });
            // Nested scrolling is off, so the options grid scrolls with the outer drawer list
            // rather than on its own.
            rvOption.setNestedScrollingEnabled(false);
            rvOption.setAdapter(optionAdapter);
            //输入框
            if (item.getInputCriteria() != null) {
                holder.setVisible(R.id.et_input, true);
                EditText editText = holder.getView(R.id.et_input);
                // Shows the stored value, which is empty after a reset.
                editText.setText(item.getInputCriteria().getInputValue());
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit is stored straight into the group's input criteria, so getData
                        // sees the text without the field losing focus.
                        mFilterList.get(holder.getLayoutPosition()).getInputCriteria().setInputValue(s.toString());
                        optionAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                holder.setVisible(R.id.et_input, false);
            }

        }

        /**
         * Draws one option chip whose text colour and background follow its checked flag.
         */
        private class OptionAdapter extends BaseQuickAdapter<ProductList.CriteriaGroup.Criterion, BaseViewHolder> {

            private OptionAdapter(int layoutResId, List<ProductList.CriteriaGroup.Criterion> data) {
                super(layoutResId, data);
            }

            @Override
            protected void convert(BaseViewHolder holder, ProductList.CriteriaGroup.Criterion item) {
                holder.setText(R.id.name, item.getName());
                // Checked options use a highlight colour and bg_translate_blue; unchecked options
                // use gray and bg_translate_white.
                holder.setTextColor(R.id.name, item.isChecked() ? Color.parseColor("#337ddd") : Color.GRAY);
                holder.setBackgroundRes(R.id.name, item.isChecked() ? R.drawable.bg_translate_blue : R.drawable.bg_translate_white);
                // The tap is reported to the options grid's item-child listener set in
                // FilterAdapter.convert.
                holder.addOnClickListener(R.id.name);
            }
        }
    }
}
