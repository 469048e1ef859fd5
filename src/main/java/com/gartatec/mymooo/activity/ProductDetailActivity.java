/*
 * Shows a read-only list of products handed over in the launching Intent, and opens a
 * type-selection screen for a tapped product. onCreate binds the views and builds the adapter
 * first, then initDatas reads the "IsQuote" flag and the "Products" list from the Intent. It posts
 * setNewData to the handler, so rows are filled after onCreate returns. Tapping a row's message
 * area looks up the product's index on an IO thread, then on the main thread starts
 * SelectTypeActivity with the product's code, id and class id.
 */
package com.gartatec.mymooo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.ProductNumberResult;
import com.gartatec.mymooo.model.Purchase;
import com.gartatec.mymooo.model.SearchProduct;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductDetailActivity extends BaseActivity {
  @BindView(R.id.back) ImageButton back;
  @BindView(R.id.title) TextView title;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.rv_product) RecyclerView rvProduct;

  /**
   * Deserialized from the "Products" extra. The click handler indexes it by adapter position, so
   * it must stay the same list the adapter shows.
   */
  private List<Purchase.PurchasedSummary.Product> productList;

  private ProductAdapter productAdapter;



  /**
   * Created while the activity is constructed, so its posts run on the main thread.
   */
  private Handler handler = new Handler();

  /**
   * Read from the "IsQuote" extra, default false. When true, rows show dispatch days instead of a
   * dispatch date.
   */
  private boolean IsQuote;
  /**
   * Class id returned by the index lookup of the tapped product, or 0 when that lookup fails.
   */
  private int ClassId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_product_detail);
    ButterKnife.bind(this);

    initViews();
    initDatas();
  }

  private void initViews() {
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    title.setText("商品详情");

    // initDatas has not run yet, so productList is still unset here. The rows arrive later through
    // setNewData.
    productAdapter = new ProductAdapter(R.layout.item_order_detail,productList);
    rvProduct.setLayoutManager(new LinearLayoutManager(this));
    rvProduct.setAdapter(productAdapter);

    //商品子项点击事件
    rvProduct.addOnItemTouchListener(new OnItemChildClickListener() {
      @Override
      public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
        // The lookup runs on an IO thread. The result is observed on the main thread, where
        // starting an activity is allowed.
        ApiClient.getApi().searchProductIndex(productList.get(i).getId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new MySubcriber<ProductNumberResult<SearchProduct.ProductDatas>>() {
          @Override
          protected void MyCallBack(ProductNumberResult<SearchProduct.ProductDatas> result) {
            // If the lookup fails, ClassId is 0, so no earlier product's class goes with this one.
            if (result.isSuccess()) {
              ClassId = result.getData().getClassId();
            } else {
              ClassId = 0;
            }
            ActivityUtils.startActivity(ProductDetailActivity.this, SelectTypeActivity.class,
                new HashMap<String, Object>() {
                  {
                    put("ProductCode", productList.get(i).getCode());
                    put("ProductId", productList.get(i).getId());
                    put("ClassId", ClassId);
                  }
                });
          }
        });
      }
    });
  }

  private void initDatas() {
    IsQuote = getIntent().getBooleanExtra("IsQuote", false);
    productList = (List<Purchase.PurchasedSummary.Product>) getIntent().getSerializableExtra("Products");

    // Posting defers setNewData until the current main-thread message, which includes this
    // onCreate, has finished.
    handler.post(new Runnable() {
      @Override
      public void run() {
        productAdapter.setNewData(productList);
      }
    });
  }

  private class ProductAdapter extends BaseQuickAdapter<Purchase.PurchasedSummary.Product, BaseViewHolder> {

    private ProductAdapter(int layoutResId, List<Purchase.PurchasedSummary.Product> data) {
      super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Purchase.PurchasedSummary.Product item) {
      // Rows are marked non-recyclable, so each holder keeps the image and text set here instead
      // of being rebound to another position.
      helper.setIsRecyclable(false);


      // An image is requested only for a non-empty URL. The request carries a Referer header, and
      // the placeholder shows until loading completes.
      if (!StringUtil.isEmpty(item.getImageUrl())) {
        Glide.with(ProductDetailActivity.this)
            .load(new GlideUrl(item.getImageUrl(),
                new LazyHeaders.Builder()
                    .addHeader("Referer", "https://customer.shop.example/")
                    .build()))
            .placeholder(R.drawable.ic_placeholder)
            .into((ImageView) helper.getView(R.id.img));
      }

      helper.setVisible(R.id.view_divider,true);
      helper.setText(R.id.code, item.getCode());
      helper.setText(R.id.custom_code, item.getCustomCode());
      helper.setText(R.id.name, item.getName());
      // A price of 0 or below shows "¥ --". A positive price such as 12.5 is passed through
      // decimalFormat after the "¥" sign.
      helper.setText(R.id.price, "¥" + (item.getUnitPriceWithTax() > 0 ? StringUtil.decimalFormat(item.getUnitPriceWithTax()) : " --"));
      helper.setText(R.id.count, "x" + item.getCount());
      if (!IsQuote) {
        // The date is formatted with getStringDate style 3. An empty result falls back to " --".
        helper.setText(R.id.dispatch_day, "发货日:" + (!StringUtil.isEmpty(StringUtil.getStringDate(item.getDispatchDate(), 3)) ? StringUtil.getStringDate(item.getDispatchDate(), 3) : " --"));
      } else {
        // A day count of 5 shows as "5天", and 0 or less shows " --".
        helper.setText(R.id.dispatch_day, "发货天数:" + (item.getDispatchDays() > 0 ? item.getDispatchDays() + "天" : " --"));
      }
      // Registers lay_msg_item so taps on it reach the OnItemChildClickListener.
      helper.addOnClickListener(R.id.lay_msg_item);
    }
  }

  @OnClick(R.id.back)
  public void onViewClicked() {
    finish();
  }
}
