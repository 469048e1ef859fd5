/*
 * Runs a product keyword search screen with two panes: a history pane that lists saved keywords
 * newest first, and a result pane filled page by page from the search API. Typing in the box
 * switches back to the history pane. Tapping a history entry or the search button runs goSearch,
 * which records the keyword with the current time, reloads and sorts the history, and calls
 * getProduct for page 1. Later pages come from the adapter's load-more callback, which bumps
 * mPageIndex before fetching. Adapter data swaps are posted to a Handler, and productList is kept
 * beside the adapter's rows so click handlers can look items up by position.
 */
package com.gartatec.mymooo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.gartatec.mymooo.model.SearchHistory;
import com.gartatec.mymooo.model.SearchProduct;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.DimensUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;
import com.zzhoujay.richtext.RichText;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索
 */

public class SearchActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, TextWatcher {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.search_content)
    EditText searchContent;
    @BindView(R.id.search_page)
    LinearLayout searchPage;
    @BindView(R.id.history_title)
    TextView historyTitle;
    @BindView(R.id.clear_history)
    TextView clearHistory;
    @BindView(R.id.rv_search_history)
    RecyclerView rvSearchHistory;
    @BindView(R.id.search_result)
    LinearLayout searchResult;
    @BindView(R.id.rv_product)
    RecyclerView rvProduct;
    @BindView(R.id.amount)
    TextView amount;

    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Rows shown by searchHistoryAdapter; replaced by a freshly loaded, sorted list after each
     * search.
     */
    private List<SearchHistory> searchHistoryList = new ArrayList<>();
    private ProductAdapter productAdapter;
    /**
     * Product rows fetched so far for the current keyword; the product click listener indexes into
     * it with the adapter position.
     */
    private List<SearchProduct.ProductDatas> productList = new ArrayList<>();

    private LoadingLayout loading;
    private View noMoreView;
    /**
     * Keyword of the last search actually run; getProduct sends it, so load-more pages keep using
     * it even after the box is edited.
     */
    private String keyword;
    /**
     * 1-based page number sent as "from": reset to 1 for each new search, raised by
     * onLoadMoreRequested, and lowered again when a later page comes back empty.
     */
    private int mPageIndex = 1;

    /**
     * Bound to the thread that creates the activity, so posted runnables run there as later
     * messages, after the current call returns.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must follow setContentView so the @BindView fields resolve; initViews uses them right
        // away.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // 搜索历史记录
        searchHistoryList = SearchHistory.getAll();
        if (searchHistoryList.size() != 0) {
            // Sorts by creat_time descending so the newest keyword comes first; for example, times
            // 5 and 9 are ordered 9 then 5.
            Collections.sort(searchHistoryList, new Comparator<SearchHistory>() {
                @Override
                public int compare(SearchHistory lhs, SearchHistory rhs) {
                    return lhs.getCreat_time() < rhs.getCreat_time() ? 1 : -1;
                }
            });
        } else {

            // With no saved history, the header title and the clear link are hidden.
            historyTitle.setVisibility(View.GONE);
            clearHistory.setVisibility(View.GONE);
        }
        searchHistoryAdapter = new SearchHistoryAdapter(R.layout.item_search_history, searchHistoryList);
        rvSearchHistory.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Setting the text fires afterTextChanged, which shows the history pane; goSearch
                // then switches to the results pane, so this order matters.
                searchContent.setText(searchHistoryList.get(i).getKeyword());
                searchContent.setSelection(searchContent.getText().toString().length());
                goSearch();
            }
        });
        rvSearchHistory.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        rvSearchHistory.setAdapter(searchHistoryAdapter);

        productAdapter = new ProductAdapter(R.layout.item_product_lv, productList);
        // Turns on the adapter's load-more with URLs.PageSize as the page size; the request is
        // handled in onLoadMoreRequested.
        productAdapter.openLoadMore(URLs.PageSize);
        productAdapter.setOnLoadMoreListener(this);
        rvProduct.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                // Image, name and code open the selection screen for that product. The delivery
                // cell is registered as clickable only when no price is shown (see convert), and
                // it opens the dialer.
                switch (view.getId()) {
                    case R.id.img:
                    case R.id.name:
                    case R.id.code:
                        // ProductCode is put into the map only when the item has a number, so the
                        // receiving screen may get no such entry.
                        ActivityUtils.startActivity(SearchActivity.this, SelectTypeActivity.class, new HashMap<String, Object>() {
                            {
                                put("ProductId", productList.get(i).getProductId());
                                put("ClassId", productList.get(i).getClassId());
                                if (productList.get(i).getNumber() != null) {
                                    put("ProductCode", productList.get(i).getNumber());
                                }
                            }
                        });
                        break;
                    case R.id.dispatch_day:
                        // ACTION_DIAL only fills in the dialer with a fixed number and places no
                        // call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-000-0000(深圳总部)"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                }
            }
        });
        rvProduct.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        rvProduct.setAdapter(productAdapter);

        searchContent.addTextChangedListener(this);

        // Wraps the activity's content in a loading layout; its retry button reloads with the
        // current keyword and mPageIndex as a refresh.
        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProduct(true);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        searchPage.setVisibility(View.VISIBLE);
        searchResult.setVisibility(View.GONE);
    }

    @OnClick({R.id.back, R.id.clear_history, R.id.go_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear_history:
                // Empties both the stored table and the in-memory list, hides the header, and
                // posts the adapter refresh.
                SearchHistory.clearTable();
                searchHistoryList.clear();

                historyTitle.setVisibility(View.GONE);
                clearHistory.setVisibility(View.GONE);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchHistoryAdapter.setNewData(searchHistoryList);
                    }
                });
                break;
            case R.id.go_search:
                goSearch();
                break;
        }
    }

    /**
     * 查询产品
     */
    private void goSearch() {
        keyword = searchContent.getText().toString();
        // An empty box shows a prompt and stops before any history or network work; text made only
        // of spaces is searched as typed.
        if (keyword.equals("")) {
            UIUtils.makeToast("请输入关键字");
            return;
        }

        // 添加新记录时先检查是否存在
        SearchHistory sh = SearchHistory.getByKeyword(keyword);
        // A new keyword gets a fresh record, while a repeat only has its time refreshed. History
        // therefore holds one entry per keyword, and searching it again moves it to the top.
        if (sh == null) {
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setKeyword(searchContent.getText().toString());
            searchHistory.setCreat_time(System.currentTimeMillis());
            searchHistory.save();
        } else {
            sh.setCreat_time(System.currentTimeMillis());
            sh.save();
        }
        // Reloads from storage so the new or updated record is included, then sorts newest first
        // as initViews does.
        searchHistoryList = SearchHistory.getAll();
        Collections.sort(searchHistoryList, new Comparator<SearchHistory>() {
            @Override
            public int compare(SearchHistory lhs, SearchHistory rhs) {
                return lhs.getCreat_time() < rhs.getCreat_time() ? 1 : -1;
            }
        });

        // History now contains at least this keyword, so the header is shown again.
        historyTitle.setVisibility(View.VISIBLE);
        clearHistory.setVisibility(View.VISIBLE);

        // 新的搜索从第一页开始
        mPageIndex = 1;
        // The request starts before the panes switch; its response arrives later on the main
        // thread.
        getProduct(true);

        searchPage.setVisibility(View.GONE);
        searchResult.setVisibility(View.VISIBLE);

        handler.post(new Runnable() {
            @Override
            public void run() {
                searchHistoryAdapter.setNewData(searchHistoryList);
            }
        });
    }

    /**
     * 产品Adapter
     */
    private class ProductAdapter extends BaseQuickAdapter<SearchProduct.ProductDatas, BaseViewHolder> {

        ProductAdapter(int layoutResId, List<SearchProduct.ProductDatas> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final SearchProduct.ProductDatas item) {
            // Alternates row backgrounds by layout position: even rows (0, 2, …) use white, odd
            // rows use white_bg.
            int position = helper.getLayoutPosition();
            if (position % 2 == 0) {
                helper.setBackgroundRes(R.id.view, R.color.white);
            } else {
                helper.setBackgroundRes(R.id.view, R.color.white_bg);
            }

            ImageView img = helper.getView(R.id.img);
            // Each image request carries a fixed Referer header, and the image is sized to an 80dp
            // square.
            GlideUrl url = new GlideUrl(item.getCatalogUrl(), new LazyHeaders.Builder()
                    .addHeader("Referer", "https://shop.example/")
                    .build()
            );
            Glide.with(SearchActivity.this).load(url)
                    .placeholder(R.drawable.ic_placeholder)
                    .override(DimensUtils.dipToPx(SearchActivity.this, 80.0F),
                            DimensUtils.dipToPx(SearchActivity.this, 80.0F))
                    .into(img);

            // Marks this holder non-recyclable, so RecyclerView does not reuse its views for other
            // rows.
            helper.setIsRecyclable(false);
            helper.addOnClickListener(R.id.name);
            helper.addOnClickListener(R.id.img);
            helper.addOnClickListener(R.id.code);

            // HTML description and product code are written only when present; otherwise those
            // views keep their layout text.
            if (!StringUtil.isEmpty(item.getDescription())) {
                RichText.fromHtml(item.getDescription()).into((TextView) helper.getView(R.id.desc));
            }
            if (!StringUtil.isEmpty(item.getNumber())) {
                helper.setText(R.id.code, item.getNumber());
            }
            helper.setText(R.id.name, item.getProductName());

            // Price is shown only when MinPrice is non-empty and above zero and delivery days are
            // present; MinPrice must parse as a double at this point.
            if (!StringUtil.isEmpty(item.getMinPrice()) && !(Double.parseDouble(item.getMinPrice()) <= 0) && !StringUtil.isEmpty(item.getDeliverys())) {
                String price = "¥" + item.getMinPrice() + "元起";
                SpannableStringBuilder builder = new SpannableStringBuilder(price);
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                // Colors the last two characters, the 元起 suffix, black. For example, MinPrice
                // "12.5" gives "¥12.5元起", and the span covers indices 5 to 7.
                builder.setSpan(blackSpan, price.length() - 2, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                helper.setText(R.id.price, builder);
                helper.setText(R.id.dispatch_day, item.getDeliverys() + "天");
            } else {
                // Without a usable price, the delivery cell turns blue and becomes a click target,
                // which the list listener sends to the dialer.
                helper.setText(R.id.price, "价格:--");
                helper.setText(R.id.dispatch_day, "请线下咨询");
                helper.setTextColor(R.id.dispatch_day, getResources().getColor(R.color.blue));
                helper.addOnClickListener(R.id.dispatch_day);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances to the next page before fetching; getProduct steps it back if that page comes
        // back empty.
        mPageIndex++;
        getProduct(false);
    }

    /**
     * 搜索历史Adapter
     */
    private class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistory, BaseViewHolder> {

        SearchHistoryAdapter(int layoutResId, List<SearchHistory> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchHistory item) {
            helper.setText(R.id.keyword, item.getKeyword());
            // Registers the row view as the child click target that the history listener reacts
            // to.
            helper.addOnClickListener(R.id.view);
        }
    }

    /**
     * 获取产品数据
     */
    private void getProduct(boolean isRefresh) {
        // The full loading view is shown only for refreshes, so a load-more fetch leaves the list
        // visible.
        if (isRefresh) loading.showLoading();

        // Body holds the keyword, the page number as "from" and URLs.PageSize as "size"; the
        // second page sends from 2.
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keyword);
            params.put("from", mPageIndex);
            params.put("size", URLs.PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        // Request runs on the io scheduler and the callback on the main thread; MySubcriber is
        // given the loading layout.
        ApiClient.getApi().searchProductNew(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<SearchProduct>(loading) {
                    @Override
                    protected void MyCallBack(final SearchProduct search) {
                        // Drops any earlier no-more footer before deciding whether to add it
                        // again.
                        productAdapter.removeAllFooterView();

                        // Page 1 replaces the list, and later pages append to it.
                        if (mPageIndex == 1) {
                            if (search.getRows().size() == 0) {
                                View emptyView = SearchActivity.this.getLayoutInflater()
                                        .inflate(R.layout.view_empty, (ViewGroup) rvProduct.getParent(), false);
                                productAdapter.setEmptyView(emptyView);
                            }
                            amount.setText("共" + search.getTotal() + "件产品");
                            // productList takes the response rows while the adapter gets its own
                            // copy; later pages are appended to both.
                            productList = search.getRows();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    productAdapter.setNewData(new ArrayList<>(search.getRows()));
                                    // When page 1 already holds every result (row count equals
                                    // total, e.g. 8 of 8), load-more is ended and the no-more
                                    // footer is added once.
                                    if (search.getRows().size() == search.getTotal()) {
                                        productAdapter.loadComplete();
                                        if (noMoreView == null) {
                                            noMoreView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvProduct.getParent(), false);
                                        }
                                        if (productAdapter.getFooterLayoutCount() <= 0)
                                            productAdapter.addFooterView(noMoreView);
                                    }
                                    loading.showContent();
                                }
                            });
                        } else {
                            // An empty later page marks the end: load-more is finished, the footer
                            // is added, and mPageIndex steps back to the last page that had rows.
                            if (search.getRows().size() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        productAdapter.loadComplete();
                                        if (noMoreView == null) {
                                            noMoreView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvProduct.getParent(), false);
                                        }
                                        if (productAdapter.getFooterLayoutCount() <= 0)
                                            productAdapter.addFooterView(noMoreView);
                                        mPageIndex--;
                                        loading.showContent();
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Appends to the adapter and to productList together, so
                                        // click positions keep matching the list entries.
                                        productAdapter.addData(search.getRows());
                                        productList.addAll(search.getRows());
                                        loading.showContent();
                                    }
                                });
                            }
                        }
                    }
                });
    }
}
