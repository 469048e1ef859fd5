/*
 * Lets the user look up replacement products by keyword while keeping a local search history. Each
 * search stores or refreshes a ReplaceHistory row and reloads the history newest first. It then
 * calls the replaceProduct API and lists the returned products; a row tap opens SelectTypeActivity
 * or the phone dialer. Three panels share the screen: the history list (searchPage), an
 * empty-history hint (tips) and the results (layoutResult). Searching, clearing and editing each
 * switch which panel is visible. The history and product lists are replaced as whole lists and
 * handed to their adapters, so click positions index into the latest lists.
 */
package com.gartatec.mymooo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Replace;
import com.gartatec.mymooo.model.ReplaceHistory;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the search box's TextWatcher, so any edit returns the screen to the history
 * panel.
 */
public class ReplaceActivity extends BaseActivity implements TextWatcher{
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rv_search_history)
    RecyclerView rvSearchHistory;
    @BindView(R.id.search_page)
    LinearLayout searchPage;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.rv_product)
    RecyclerView rvProduct;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.layout_result)
    LinearLayout layoutResult;
    /**
     * Search term last read from the box or taken from a history row; getProduct sends it to the
     * API, so goSearch sets it before calling getProduct.
     */
    private String keyword;
    /**
     * History rows, newest first; reassigned on every search and then passed to the adapter, so
     * the history click handler's positions match the rows shown.
     */
    private List<ReplaceHistory> searchHistoryList = new ArrayList<>();
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Products from the last response; the row click handler reads ids and codes from it by
     * position, so it is swapped together with the adapter data.
     */
    private List<Replace.Product> productList = new ArrayList<>();
    private ProductAdapter productAdapter;
    /**
     * Created with the activity on the main thread; used to queue adapter updates so they run
     * after the current callback returns.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.gartatec.mymooo.R.layout.activity_replace);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        //替换Toolbar为默认ActionBar
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("型号替换");

        // When stored history exists, it is sorted and the history panel is shown; otherwise the
        // hint is shown instead.
        searchHistoryList = ReplaceHistory.getAll();
        if (searchHistoryList.size() != 0) {
            Collections.sort(searchHistoryList, new Comparator<ReplaceHistory>() {
                @Override
                public int compare(ReplaceHistory lhs, ReplaceHistory rhs) {
                    // Orders by creation time descending: with times 5 and 9, compare(5, 9)
                    // returns 1, so the row stamped 9 comes first.
                    return lhs.getCreat_time() < rhs.getCreat_time() ? 1 : -1;
                }
            });
            searchPage.setVisibility(View.VISIBLE);
            tips.setVisibility(View.GONE);
        } else {
            searchPage.setVisibility(View.GONE);
            tips.setVisibility(View.VISIBLE);
        }
        searchHistoryAdapter = new SearchHistoryAdapter(R.layout.item_search_history, searchHistoryList);
        // A history tap copies its keyword into the box, which fires afterTextChanged and shows
        // the history panel. goSearch then switches to the results; the cursor is placed after the
        // last character.
        rvSearchHistory.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                keyword = searchHistoryList.get(position).getKeyword();
                etSearch.setText(keyword);
                etSearch.setSelection(keyword.length());
                goSearch();
            }
        });
        rvSearchHistory.setLayoutManager(new LinearLayoutManager(this));
        rvSearchHistory.setAdapter(searchHistoryAdapter);

        productAdapter = new ProductAdapter(R.layout.item_product_lv, productList);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        // Name, image and code open SelectTypeActivity with the product id, plus the code only
        // when it is non-null. The dispatch-day label is registered as clickable only for rows
        // without a usable price, where it opens the dialer with a fixed number.
        rvProduct.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                Intent intent;
                switch (view.getId()) {
                    case R.id.name:
                    case R.id.img:
                    case R.id.code:
                        ActivityUtils.startActivity(ReplaceActivity.this, SelectTypeActivity.class, new HashMap<String, Object>() {
                            {
                                put("ProductId", productList.get(position).getId());
                                if (productList.get(position).getCode() != null)
                                    put("ProductCode", productList.get(position).getCode());
                            }
                        });
                        break;
                    case R.id.dispatch_day:
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000-000-000(深圳总部)"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                }
            }
        });

        rvProduct.setAdapter(productAdapter);
        etSearch.addTextChangedListener(this);
        UIUtils.showSoftInputFromWindow(this, etSearch);
    }

    /**
     * Clear history wipes the table and the in-memory list, shows the empty hint and reloads the
     * adapter with the now-empty list.
     */
    @OnClick({R.id.back, R.id.bt_search, R.id.clear_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_search:
                goSearch();
                break;
            case R.id.clear_history:
                ReplaceHistory.clearTable();
                searchHistoryList.clear();
                searchPage.setVisibility(View.GONE);
                tips.setVisibility(View.VISIBLE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchHistoryAdapter.setNewData(searchHistoryList);
                    }
                });
                break;
        }
    }

    private void goSearch() {
        keyword = etSearch.getText().toString();
        // Empty input shows a toast and stops, so no history row is written and no request is
        // sent.
        if (keyword.equals("")) {
            UIUtils.makeToast("请输入关键字");
            return;
        }
        // A keyword already stored is not duplicated; its row only gets a new timestamp, which
        // moves it to the top once the list is re-sorted.
        ReplaceHistory history = ReplaceHistory.getByKeyword(keyword);
        if (history == null) {
            history = new ReplaceHistory();
            history.setKeyword(keyword);
            history.setCreat_time(System.currentTimeMillis());
            history.save();
        } else {
            history.setCreat_time(System.currentTimeMillis());
            history.save();
        }
        // Reloads from storage so the new or refreshed row is included, then sorts newest first as
        // initViews does.
        searchHistoryList = ReplaceHistory.getAll();
        Collections.sort(searchHistoryList, new Comparator<ReplaceHistory>() {
            @Override
            public int compare(ReplaceHistory lhs, ReplaceHistory rhs) {
                return lhs.getCreat_time() < rhs.getCreat_time() ? 1 : -1;
            }
        });
        // This only starts the request; the results panel is shown right away and fills when the
        // response arrives.
        getProduct();
        tips.setVisibility(View.GONE);
        searchPage.setVisibility(View.GONE);
        layoutResult.setVisibility(View.VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchHistoryAdapter.setNewData(searchHistoryList);
            }
        });
    }

    private void getProduct() {
        // The request runs on the IO scheduler and its result is delivered on the main thread. The
        // subscriber is given the activity's progress dialog, and MyCallBack receives the parsed
        // Replace.
        ApiClient.getApi().replaceProduct(keyword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubcriber<Replace>(getInitProgressDialog()) {

            @Override
            protected void MyCallBack(final Replace replace) {
                // With no products, an inflated placeholder becomes the adapter's empty view, and
                // the count line reads zero.
                if (replace.getProducts().size() == 0){
                    View view = getLayoutInflater().inflate(R.layout.view_replace, (ViewGroup) rvProduct.getParent(), false);
                    productAdapter.setEmptyView(view);
                }
                amount.setText("共" + replace.getProducts().size() + "件产品");
                // The list the click handler reads is swapped before the adapter refresh, keeping
                // positions and data in step.
                productList = replace.getProducts();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        productAdapter.setNewData(replace.getProducts());
                    }
                });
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
        // Any edit, including the setText from a history tap, shows the history panel and hides
        // the results and the hint, even when the history is empty.
        searchPage.setVisibility(View.VISIBLE);
        layoutResult.setVisibility(View.GONE);
        tips.setVisibility(View.GONE);
    }

    /**
     * Binds each history row's keyword and registers R.id.view as the child click target that the
     * history item listener reacts to.
     */
    private class SearchHistoryAdapter extends BaseQuickAdapter<ReplaceHistory, BaseViewHolder> {
        SearchHistoryAdapter(@LayoutRes int layoutResId, @Nullable List<ReplaceHistory> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReplaceHistory item) {
            helper.setText(R.id.keyword, item.getKeyword());
            helper.addOnClickListener(R.id.view);
        }
    }

    private class ProductAdapter extends BaseQuickAdapter<Replace.Product, BaseViewHolder> {


        ProductAdapter(@LayoutRes int layoutResId, @Nullable List<Replace.Product> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Replace.Product product) {
            // Even layout positions get a white background and odd ones white_bg, giving
            // alternating rows.
            if (helper.getLayoutPosition() % 2 == 0) {
                helper.setBackgroundRes(R.id.view, R.color.white);
            } else {
                helper.setBackgroundRes(R.id.view, R.color.white_bg);
            }
            // The image is requested with a Referer header, shows a placeholder while loading and
            // is resized to 150 by 150 pixels.
            Glide.with(ReplaceActivity.this)
                    .load(new GlideUrl(product.getImageUrl(), new LazyHeaders.Builder().addHeader("Referer", "https://customer.shop.example/").build()))
                    .placeholder(R.drawable.ic_placeholder).override(150, 150).into((ImageView) helper.getView(R.id.img));
            // The holder is not reused, so values set only conditionally below (code, description,
            // click targets) do not carry over from another product.
            helper.setIsRecyclable(false);
            helper.addOnClickListener(R.id.name);
            helper.addOnClickListener(R.id.img);
            helper.addOnClickListener(R.id.code);
            helper.setText(R.id.name, product.getName());
            if (!StringUtil.isEmpty(product.getCode()))
                helper.setText(R.id.code, product.getCode());
            if (!StringUtil.isEmpty(product.getDescription())) {
                RichText.fromHtml(product.getDescription()).into((TextView) helper.getView(R.id.desc));
            }
            // Price and dispatch days are shown only when minPrice is non-empty and above zero and
            // dispatchDays is non-empty. The empty check comes before parseDouble, so an empty
            // price short-circuits instead of being parsed. Otherwise a dash price and a blue
            // consult label are shown.
            if (StringUtil.isEmpty(product.getMinPrice()) || Double.parseDouble(product.getMinPrice()) <= 0 || StringUtil.isEmpty(product.getDispatchDays())) {
                helper.setText(R.id.price, "价格:--");
                helper.setText(R.id.dispatch_day, "请线下咨询");
                helper.setTextColor(R.id.dispatch_day, getResources().getColor(R.color.blue));
                helper.addOnClickListener(R.id.dispatch_day);
            } else {
                String mPrice = "¥" + product.getMinPrice() + "元起";
                SpannableStringBuilder ssb = new SpannableStringBuilder(mPrice);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                // Only the last two characters, the unit suffix, are coloured black: for "¥12.5元起"
                // (length 7) the span covers indices 5 to 7.
                ssb.setSpan(colorSpan, mPrice.length() - 2, mPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                helper.setText(R.id.price, ssb);
                helper.setText(R.id.dispatch_day, product.getDispatchDays() + "天");
            }
        }
    }
}
