/*
 * Lists the first 20 hot products in a vertical RecyclerView and opens SelectTypeActivity for the
 * tapped one. productList is the one list shared by the adapter and the click listener, so the
 * index the listener receives names the same row the adapter drew. Each load replaces the list's
 * contents on the main thread after the request finishes.
 */
package com.gartatec.mymooo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.HotProduct;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*热销产品 (首页广告)*/
public class AdActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rv_product)
    RecyclerView rvProduct;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place on each load, never
     * replaced.
     */
    private List<HotProduct.Product> productList = new ArrayList<>();
    private HotProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("热销产品");

        adapter = new HotProductAdapter(R.layout.item_hot_product, productList);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        // Child clicks fire only for views registered with addOnClickListener in convert, namely
        // the image and the name.
        rvProduct.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                // Passes the product id and class id of row i as extras.
                ActivityUtils.startActivity(AdActivity.this, SelectTypeActivity.class, new HashMap<String, Object>() {{
                    put("ProductId", productList.get(i).getProductId());
                    put("ClassId", productList.get(i).getClassId());
                }});
            }
        });
        rvProduct.setAdapter(adapter);
        initDatas();
    }

    private void initDatas() {
        // Page 1 with 20 rows; no further pages are requested.
        ApiClient.getApi().getHotProduct(1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<HotProduct>(getInitProgressDialog()) {
                    @Override
                    protected void MyCallBack(HotProduct hotProduct) {
                        productList.clear();
                        // A null rows field leaves the list empty instead of throwing.
                        if (hotProduct.getRows() != null) productList.addAll(hotProduct.getRows());
                        // Passing the same list back makes the adapter redraw every row.
                        adapter.setNewData(productList);
                    }
                });
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        finish();
    }

    private class HotProductAdapter extends BaseQuickAdapter<HotProduct.Product, BaseViewHolder> {
        HotProductAdapter(int layoutResId, List<HotProduct.Product> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HotProduct.Product item) {
            helper.addOnClickListener(R.id.img);
            helper.addOnClickListener(R.id.name);
            helper.setText(R.id.name, item.getProductName());
            // Same price rule as the product list: only a price above 0 is shown.
            if (!StringUtil.isEmpty(item.getMinPrice()) && Double.parseDouble(item.getMinPrice()) > 0) {
                // E.g. a minimum price of 12.5 shows "¥12.5元起", while 0 or a missing price shows
                // "价格:--".
                helper.setText(R.id.price, "¥" + item.getMinPrice() + "元起");
            } else {
                helper.setText(R.id.price, "价格:--");
            }
            ImageView img = helper.getView(R.id.img);
            if (StringUtil.isEmpty(item.getImageUrl())) {
                img.setImageResource(R.drawable.ic_placeholder);
            } else {
                // Loaded with a Referer header and resized to 200 by 200 pixels.
                Glide.with(AdActivity.this).load(new GlideUrl(item.getImageUrl(), new LazyHeaders.Builder()
                        .addHeader("Referer", "https://shop.example/").build()))
                        .placeholder(R.drawable.ic_placeholder).override(200, 200)
                        .into(img);
            }
        }
    }
}
