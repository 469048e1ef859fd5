/*
 * Shows a paged list of quotations fetched from the server, with a status filter spinner in the
 * toolbar. Returning to the screen, swipe-to-refresh, the loading view's retry button and a
 * spinner selection all reset mPageIndex to 1 and call getQuotes(true), while the adapter's
 * load-more callback advances the page and calls getQuotes(false). getQuotes posts a JSON body
 * through ApiClient on an IO thread and handles the reply on the main thread: it fills the spinner
 * once, replaces or appends rows, and adds an end-of-list footer. The shared fields status and
 * mPageIndex are read by every request, and orderList mirrors the adapter rows so child clicks can
 * find an order by position.
 */
package com.gartatec.mymooo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.gartatec.mymooo.model.Quotes;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.view.MaterialSpinner;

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

public class QuotesActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.right)
    MaterialSpinner right;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.alpha)
    View alphaView;


    private OrderAdapter orderAdapter;
    private List<Quotes.Order> orderList;
    /**
     * -2 means no status filter; any other value is sent as a one-element OrderStatus array, and
     * only the spinner listener changes it.
     */
    private int status = -2;
    /**
     * One-based page index: set back to 1 by each refresh path, incremented by load-more, and
     * decremented again when a load-more page comes back empty so the next attempt requests the
     * same page.
     */
    private int mPageIndex = 1;
    /**
     * Spinner labels, filled only while empty, so the status names come from the first response
     * only; label 0 is the "all" entry and label i maps to status list entry i-1.
     */
    private ArrayList<String> strList;
    /**
     * Created during field initialization, so it posts to the looper of the thread that builds the
     * activity; posted runnables run after the current callback returns.
     */
    private Handler handler = new Handler();

    /**
     * Inflated lazily on first need and reused whenever the end-of-list footer is added again.
     */
    private View noMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is where the first load happens, and
        // the list is reloaded from page 1 each time the screen comes back to the foreground.
        mPageIndex = 1;
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("报价");
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageIndex = 1;
                getQuotes(true);
            }
        });
        //报价单列表适配
        orderAdapter = new OrderAdapter(R.layout.item_quotes, orderList);
        // Load-more is tied to URLs.PageSize, the same page size sent in every request body.
        orderAdapter.openLoadMore(URLs.PageSize);
        orderAdapter.setOnLoadMoreListener(this);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(orderAdapter);
        // Receives clicks on the child views registered in convert; the position indexes
        // orderList, so that list must stay in the same order as the adapter's rows. Each
        // anonymous HashMap initializer builds the extras handed to ActivityUtils.startActivity.
        rvData.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.detail:
                        ActivityUtils.startActivity(QuotesActivity.this, QuoteDetailActivity.class, new HashMap<String, Object>() {
                            {
                                put("OrderId", orderList.get(position).getId());
                            }
                        });
                        break;
                    case R.id.btn_order:
                        ActivityUtils.startActivity(QuotesActivity.this, ToOrderActivity.class, new HashMap<String, Object>() {
                            {
                                put("OrderId", orderList.get(position).getId());
                                put("PurchaseNumber", orderList.get(position).getPurchaseNumber());
                            }
                        });
                        break;
                }
            }
        });

        swipe.setOnRefreshListener(this);
        strList = new ArrayList<>();
    }


    private void initDatas() {
        getQuotes(true);
    }

    @Override
    public void onRefresh() {
        // The swipe indicator is hidden at once; progress is shown by the LoadingLayout instead,
        // because getQuotes(true) calls showLoading.
        mPageIndex = 1;
        getQuotes(true);
        swipe.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, and the response handler undoes this if the
        // page turns out to be empty.
        mPageIndex++;
        getQuotes(false);
    }

    /**
     * isRefresh only decides whether the full loading view is shown; whether rows are replaced or
     * appended is decided by mPageIndex when the response arrives.
     */
    private void getQuotes(boolean isRefresh) {
        if (isRefresh) {
            loading.showLoading();
        }

        // For example, status 3 on page 1 gives
        // {"OrderStatus":[3],"PageIndex":1,"NeedStatusList":true,"PageSize":...}; with status -2
        // the OrderStatus key is left out entirely.
        JSONArray OrderStatusList = new JSONArray();
        if (status != -2) {
            OrderStatusList.put(status);
        }
        JSONObject json = new JSONObject();
        try {
            if (status != -2) {
                json.put("OrderStatus", OrderStatusList);
            }
            json.put("PageIndex", mPageIndex);
            json.put("NeedStatusList", true);
            json.put("PageSize", URLs.PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        ApiClient.getApi().getQuotes(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Quotes>(loading) {
                    @Override
                    protected void MyCallBack(final Quotes quotes) {
                        // Every response first clears the footer, so a refresh or filter change
                        // does not keep a stale end-of-list footer; it is re-added below when
                        // still needed.
                        orderAdapter.removeAllFooterView();
                        // The spinner is built only from the first response, and its listener
                        // keeps that response's status list for mapping positions to values.
                        if (strList.isEmpty()) {
                            strList.add("全部");
                            for (int i = 0; i < quotes.getStatusList().size(); i++) {
                                strList.add(quotes.getStatusList().get(i).getName());
                            }
                            right.setItems(strList);
                            right.setVisibility(View.VISIBLE);
                            right.setArrow(QuotesActivity.this, false);
                            right.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                    alphaView.setVisibility(View.GONE);
                                    // Position 0 is the "all" label and clears the filter; other
                                    // positions are offset by one, so position 2 selects the value
                                    // of status list entry 1.
                                    if (position == 0) {
                                        status = -2;
                                    } else {
                                        status = quotes.getStatusList().get(position - 1).getValue();
                                    }
                                    mPageIndex = 1;
                                    getQuotes(true);
                                }
                            });
                        }
                        // Page 1 replaces the whole list; later pages append or end the list.
                        if (mPageIndex == 1) {
                            // The empty view is set whenever page 1 has no orders.
                            if (quotes.getOrders() == null || quotes.getOrders().size() == 0) {
                                View empty = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
                                orderAdapter.setEmptyView(empty);
                            }
                            // The item click handler reads orders by position from orderList, so
                            // it has to hold the rows now shown.
                            orderList = quotes.getOrders() == null ? new ArrayList<Quotes.Order>() : new ArrayList<>(quotes.getOrders());
                            // Adapter changes are posted to the handler, so they run after
                            // MyCallBack has finished rather than inside it.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    orderAdapter.setNewData(quotes.getOrders());
                                    // When the first page already holds every record (or there is
                                    // no list), show the end-of-list footer right away instead of
                                    // waiting for an empty load-more page.
                                    if (quotes.getOrders() == null || quotes.getOrders().size() == quotes.getRecordCount()) {
                                        if (noMoreView == null) {
                                            noMoreView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvData.getParent(), false);
                                        }
                                        // The footer count check keeps the same footer from being
                                        // added twice.
                                        if (orderAdapter.getFooterLayoutCount() <= 0) {
                                            orderAdapter.addFooterView(noMoreView);
                                        }
                                    }
                                    loading.showContent();
                                }
                            });
                        } else {
                            // An empty later page ends load-more: loadComplete closes the pending
                            // state, the end-of-list footer is shown, and the page index steps
                            // back. For example, requesting page 3 and getting nothing leaves
                            // mPageIndex at 2, so the next load-more asks for page 3 again.
                            if (quotes.getOrders().size() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        orderAdapter.loadComplete();
                                        if (noMoreView == null) {
                                            noMoreView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvData.getParent(), false);
                                        }
                                        if (orderAdapter.getFooterLayoutCount() <= 0) {
                                            orderAdapter.addFooterView(noMoreView);
                                        }
                                        mPageIndex--;
                                        loading.showContent();
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rows are appended to both the adapter and orderList, so
                                        // click positions still line up with the orders.
                                        orderAdapter.addData(quotes.getOrders());
                                        orderList.addAll(quotes.getOrders());
                                        loading.showContent();
                                    }
                                });
                            }
                        }
                        // The spinner is made clickable again after every response, whatever
                        // branch was taken.
                        right.setClickable(true);
                    }
                });
    }

    /**
     * The alpha view is a dim overlay that goes with the open spinner popup; tapping the overlay,
     * the toolbar or the back button collapses the popup and hides the overlay.
     */
    @OnClick({R.id.toolbar, R.id.back, R.id.right, R.id.alpha})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // While the popup is open, the back button only closes it; otherwise it leaves the
                // screen.
                if (right.isShowPopup()) {
                    alphaView.setVisibility(View.GONE);
                    right.collapse();
                } else {
                    finish();
                }
                break;
            case R.id.right:
                // The overlay's visibility follows right.isShowPopup() as read at the moment of
                // this click.
                alphaView.setVisibility(right.isShowPopup() ? View.VISIBLE : View.GONE);
                break;
            case R.id.toolbar:
                if (right.isShowPopup()) {
                    alphaView.setVisibility(View.GONE);
                    right.collapse();
                }
                break;
            case R.id.alpha:
                alphaView.setVisibility(View.GONE);
                right.collapse();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the toolbar back button: close the popup
        // first, and leave only when it is already closed.
        if (right.isShowPopup()) {
            alphaView.setVisibility(View.GONE);
            right.collapse();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds one quotation per row: number, customer purchase number, quote date, a red-priced
     * summary, product images with sold-out badges, and an optional order area.
     */
    private class OrderAdapter extends BaseQuickAdapter<Quotes.Order, BaseViewHolder> {

        private OrderAdapter(int layoutResId, List<Quotes.Order> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Quotes.Order orders) {
            // convert only ever makes lay_1 to lay_3 and layout_pay visible and never hides them
            // again, so marking the holder non-recyclable keeps a row from inheriting those views
            // from a previous order.
            holder.setIsRecyclable(false);
            holder.setText(R.id.order_id, "单号:" + orders.getNumber());
            holder.setText(R.id.purchase_No, "客户采购单号:" + orders.getPurchaseNumber());
            holder.setText(R.id.quoted_date, orders.getQuotedDate());
            //商品总数
            int count = 0;
            for (int i = 0; i < orders.getProducts().size(); i++) {
                count += orders.getProducts().get(i).getCount();
            }
            String str = "共" + orders.getProducts().size() + "项(" + count + "件)\n¥" + StringUtil.decimalFormat(orders.getTotalWithTax());
            Spannable WordtoSpan = new SpannableStringBuilder(str);
            // The span starts at the newline before "¥": with total "12.50" and str
            // "共1项(3件)\n¥12.50" of length 14, the start is 14-5-2=7, so "\n¥12.50" is drawn in
            // red.
            WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), str.length() - StringUtil.decimalFormat(orders.getTotalWithTax()).length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.setText(R.id.info, WordtoSpan);

            // A single product shows its code, name and one 150x150 center-cropped image;
            // otherwise up to three thumbnails are shown without code or name.
            if (orders.getProducts().size() == 1) {
                //只有一个商品
                holder.setText(R.id.code, orders.getProducts().get(0).getCode());
                holder.setText(R.id.name, orders.getProducts().get(0).getName());
                if (!StringUtil.isEmpty(orders.getProducts().get(0).getImageUrl())) {
                    // Each image request carries a Referer header built with LazyHeaders, and the
                    // placeholder is shown while it loads.
                    Glide.with(QuotesActivity.this)
                            .load(new GlideUrl(orders.getProducts().get(0).getImageUrl(), new LazyHeaders.Builder()
                                    .addHeader("Referer", "https://shop.example/")
                                    .build()))
                            .placeholder(R.drawable.ic_placeholder)
                            .override(150, 150)
                            .centerCrop()
                            .into((ImageView) holder.getView(R.id.img_1));
                }
                // The sold-out badge marks a product that is not published.
                if (orders.getProducts().get(0).isPublished()) {
                    holder.setVisible(R.id.img_1_sold_out, false);
                } else {
                    holder.setVisible(R.id.img_1_sold_out, true);
                }
            } else {
                RelativeLayout[] lays = new RelativeLayout[]{holder.getView(R.id.lay_1), holder.getView(R.id.lay_2), holder.getView(R.id.lay_3)};
                ImageView[] imgs = new ImageView[]{holder.getView(R.id.img_1), holder.getView(R.id.img_2), holder.getView(R.id.img_3)};
                ImageView[] soldOuts = new ImageView[]{holder.getView(R.id.img_1_sold_out), holder.getView(R.id.img_2_sold_out), holder.getView(R.id.img_3_sold_out)};
                // Thumbnail slots used are min(3, product count): five products fill three slots,
                // two fill slots 0 and 1, and unused slots keep their inflated state.
                int num = 3;
                if (orders.getProducts().size() < 3) {
                    num = orders.getProducts().size();
                }
                for (int i = 0; i < num; i++) {
                    lays[i].setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(orders.getProducts().get(i).getImageUrl())) {
                        Glide.with(QuotesActivity.this)
                                .load(new GlideUrl(orders.getProducts().get(i).getImageUrl(), new LazyHeaders.Builder()
                                        .addHeader("Referer", "https://shop.example/")
                                        .build()))
                                .placeholder(R.drawable.ic_placeholder)
                                .into(imgs[i]);
                    }
                    if (orders.getProducts().get(i).isPublished()) {
                        soldOuts[i].setVisibility(View.GONE);
                    } else {
                        soldOuts[i].setVisibility(View.VISIBLE);
                    }
                }
            }

            // The order area and the expiry reminder appear only for orders that can be purchased.
            if (orders.isCanPurchase()) {
                holder.setVisible(R.id.layout_pay, true);
                holder.setText(R.id.remind, "此订单有效期为 [" + orders.getExpiryDate() + "],过期后此单将自动取消,请在此日期之前订购。");
            }
            // Registering these ids sends their clicks to the item-child listener set up in
            // initViews.
            holder.addOnClickListener(R.id.detail);
            holder.addOnClickListener(R.id.btn_order);
        }
    }
}
