/*
 * Shows the user's favorite products as a checkable list and lets them remove the selected ones
 * from favorites or add them to the basket. getFavorites loads the list through ApiClient and
 * replaces itemList. The selection lives in the shared set sets, which the row checkboxes, the
 * select-all checkbox and updateBottomStatus all read and change. initDatas clears the selection
 * and then reloads; it runs on start, on pull-to-refresh and after a successful removal. All
 * network results are observed on the main thread. Tapping a published product's code or image
 * first looks up its class id and then opens SelectTypeActivity.
 */
package com.gartatec.mymooo.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.gartatec.mymooo.model.BasketResult;
import com.gartatec.mymooo.model.Favorites;
import com.gartatec.mymooo.model.ProductNumberResult;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.SearchProduct;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.UIUtils;

import ezy.ui.layout.LoadingLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own pull-to-refresh listener and as the select-all checkbox listener; each row
 * checkbox gets its own listener in FavoritesAdapter.
 */
public class FavoritesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.select_count)
    TextView selectCount;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @BindView(R.id.select_all)
    CheckBox selectAll;
    @BindView(R.id.bt_add_to_cart)
    Button btAddToCart;


    /**
     * Rows currently shown. getFavorites replaces this reference and passes the same list to the
     * adapter, so click indexes and the counts in updateBottomStatus refer to the displayed rows.
     */
    private List<Favorites.Item> itemList = new ArrayList<>();
    private FavoritesAdapter favoritesAdapter;
    /**
     * Selected items. Membership decides each row's checkbox state in convert, and a set as large
     * as itemList is what ticks select-all.
     */
    private HashSet<Favorites.Item> sets = new HashSet<>();
    /**
     * Created together with the activity on the main thread, so posted adapter updates run there
     * after the current callback has returned.
     */
    private Handler handler = new Handler();
    private LoadingLayout loading;

    /**
     * The class id of the latest lookup; a failed lookup sets it to 0.
     */
    private int classId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("收藏");
        swipe.setOnRefreshListener(this);
        selectAll.setOnCheckedChangeListener(this);
        favoritesAdapter = new FavoritesAdapter(R.layout.item_favorites, itemList);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(favoritesAdapter);
        // Child clicks are registered only for the code and image views of published products (see
        // convert), so i always points at a published item in itemList.
        rvData.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                final Favorites.Item item = itemList.get(i);
                ApiClient.getApi()
                        .searchProductIndex(item.getProduct().getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubcriber<ProductNumberResult<SearchProduct.ProductDatas>>() {
                            @Override
                            protected void MyCallBack(ProductNumberResult<SearchProduct.ProductDatas> result) {
                                // classId is written before the map below is built, so the
                                // double-brace initializer captures this lookup's value. A failed
                                // lookup still opens the screen, with ClassId 0.
                                if (result.isSuccess()) {
                                    classId = result.getData().getClassId();
                                } else {
                                    classId = 0;
                                }
                                ActivityUtils.startActivity(FavoritesActivity.this, SelectTypeActivity.class, new HashMap<String, Object>() {{
                                    put("ProductId", item.getProduct().getId());
                                    put("ProductCode", item.getProduct().getCode());
                                    put("ClassId", classId);
                                }});
                            }
                        });


            }
        });

        // Wraps the activity content so loading and error states can replace it. Retry calls
        // getFavorites directly, so unlike initDatas it keeps the current selection.
        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFavorites();
            }
        });
    }

    private void initDatas() {
        // Cleared before reloading because the reloaded items replace itemList; entries from the
        // old list could otherwise still be counted as selected.
        sets.clear();
        getFavorites();
    }

    private void getFavorites() {
        // Switches to the loading state; showContent in the posted runnable below switches back
        // once data is in the adapter.
        loading.showLoading();
        ApiClient.getApi()
                .getFavorites()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Favorites>(loading) {
                    @Override
                    protected void MyCallBack(Favorites favorites) {
                        // Replaces the field rather than the adapter's contents; setNewData below
                        // hands over this same reference.
                        itemList = favorites.getItems();
                        if (itemList.isEmpty()) {
                            View emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
                            favoritesAdapter.setEmptyView(emptyView);
                            // With no favorites there is nothing to select, so the select-all and
                            // action bar is hidden instead of updated.
                            layoutBottom.setVisibility(View.GONE);
                        } else {
                            layoutBottom.setVisibility(View.VISIBLE);
                            // Runs before the adapter gets the new list, but it reads only
                            // itemList and sets, and both are already current here.
                            updateBottomStatus();
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                favoritesAdapter.setNewData(itemList);
                                loading.showContent();
                            }
                        });
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once, before the request returns; progress is shown
        // instead by the loading state that getFavorites switches to.
        initDatas();
        swipe.setRefreshing(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            for (Favorites.Item item : itemList) {
                sets.add(item);
            }
        } else if (sets.size() == itemList.size()) {
            sets.clear();
        }

        // RecyclerView rejects data-change notifications while it computes a layout, so the
        // refresh of row checkboxes is skipped then and otherwise deferred to the handler.
        if (!rvData.isComputingLayout()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    favoritesAdapter.notifyDataSetChanged();
                }
            });
        }


        // Calls setChecked on selectAll again. CompoundButton only notifies listeners when the
        // state actually changes, so this does not loop back endlessly.
        updateBottomStatus();

    }


    private class FavoritesAdapter extends BaseQuickAdapter<Favorites.Item, BaseViewHolder> {

        private FavoritesAdapter(int layoutResId, List<Favorites.Item> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Favorites.Item item) {
            // Holders are never reused for other rows. convert turns the sold-out overlay on but
            // never off and attaches per-item listeners, so reuse could carry them to the wrong
            // row.
            helper.setIsRecyclable(false);
            // Rows alternate background by position: even rows white, odd rows white_bg.
            if (helper.getLayoutPosition() % 2 == 0) {
                helper.setBackgroundRes(R.id.view, R.color.white);
            } else {
                helper.setBackgroundRes(R.id.view, R.color.white_bg);
            }

            // Image requests carry a fixed Referer header and are resized to 150x150 and
            // center-cropped, with a placeholder shown while loading.
            GlideUrl glideUrl = new GlideUrl(item.getProduct().getImageUrl(), new LazyHeaders.Builder()
                    .addHeader("Referer", "https://customer.example/")
                    .build());

            Glide.with(FavoritesActivity.this)
                    .load(glideUrl)
                    .placeholder(R.drawable.ic_placeholder)
                    .override(150, 150)
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.img));
            helper.setText(R.id.code, item.getProduct().getCode());
            helper.setText(R.id.name, item.getProduct().getName());
            CheckBox select = helper.getView(R.id.select);
            // The state is restored from sets before the new listener is attached, so restoring it
            // does not run this row's listener and alter the selection.
            select.setChecked(sets.contains(item));

            select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        sets.add(item);
                    } else {
                        sets.remove(item);
                    }
                    updateBottomStatus();
                }
            });

            // Only published products get click listeners on their code and image, which is what
            // lets the item-child listener open SelectTypeActivity.
            if (item.getProduct().isPublished()) {
                helper.addOnClickListener(R.id.code);
                helper.addOnClickListener(R.id.img);
            }

            if (!item.getProduct().isPublished()) {
                helper.setVisible(R.id.sold_out, true);
                if (helper.getLayoutPosition() % 2 == 0) {
                    // The overlay is semi-transparent (alpha 0x96 of 0xFF) and alternates its tint
                    // with row parity, like the row background set above.
                    helper.setBackgroundColor(R.id.sold_out, Color.argb(0x96, 255, 255, 255));
                } else {
                    helper.setBackgroundColor(R.id.sold_out, Color.argb(0x96, 242, 242, 242));
                }
            }
        }
    }

    private void updateBottomStatus() {
        // Select-all is ticked only when the selection is non-empty and as large as itemList.
        // Example: 5 items with 5 selected ticks it, while 2 of 5, or 0, leaves it unticked.
        if (sets.isEmpty()) {
            selectAll.setChecked(false);
        } else if (sets.size() == itemList.size()) {
            selectAll.setChecked(true);
        } else {
            selectAll.setChecked(false);
        }

        // Disabled as soon as any selected product is unpublished. With nothing selected it stays
        // enabled, and the click handler then shows a toast instead.
        btAddToCart.setEnabled(true);
        for (Favorites.Item item : sets) {
            if (!item.getProduct().isPublished()) {
                btAddToCart.setEnabled(false);
                break;
            }
        }

        // Shows the selected count over the total, for example 2 selected of 5 items gives (2/5).
        selectCount.setText(MessageFormat.format("全选({0}/{1})", sets.size(), itemList.size()));
    }


    @OnClick({R.id.back, R.id.bt_cancel, R.id.bt_add_to_cart})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_cancel:
                // Removing needs at least one selection; otherwise only a toast is shown and no
                // dialog opens.
                if (sets.isEmpty()) {
                    UIUtils.makeToast("没有选择产品!");
                    return;
                }
                new AlertDialog.Builder(this)
                        .setMessage("是否确认取消收藏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds {"Products":[{"ProductCode":…,"ProductId":…},…]} from
                                // every selected item. Re-putting the same array on each pass
                                // still leaves a single Products key. An item whose put throws is
                                // left out of the array.
                                JSONObject data = new JSONObject();
                                JSONArray array = new JSONArray();
                                for (Favorites.Item item : sets) {
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("ProductCode", item.getProduct().getCode());
                                        obj.put("ProductId", item.getProduct().getId());
                                        array.put(obj);
                                        data.put("Products", array);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                ApiClient.getApi()
                                        .removeFavorites(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<Result>() {
                                            @Override
                                            protected void MyCallBack(Result result) {
                                                if (result.isSuccess()) {
                                                    // A successful removal reloads through initDatas,
                                                    // which also clears the selection that referred to
                                                    // the removed items.
                                                    initDatas();
                                                } else {
                                                    UIUtils.makeToast(result.getMessage());
                                                }
                                            }
                                        });
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.bt_add_to_cart:
                // Like removal, adding to the cart needs at least one selected product.
                if (sets.isEmpty()) {
                    UIUtils.makeToast("没有选择产品!");
                    return;
                }
                new AlertDialog.Builder(this)
                        .setMessage("是否确认加入购物车?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONObject data = new JSONObject();
                                JSONArray array = new JSONArray();
                                for (Favorites.Item item : sets) {
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("ProductId", item.getProduct().getId());
                                        obj.put("ProductCode", item.getProduct().getCode());
                                        // Each selected product is sent with a quantity of 1.
                                        // Products is put once after the loop, and items whose
                                        // fields fail to serialize are skipped.
                                        obj.put("Count", 1);
                                        array.put(obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    data.put("Products", array);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ApiClient.getApi()
                                        .addProductToBasket(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<BasketResult>(getInitProgressDialog()) {
                                            @Override
                                            protected void MyCallBack(BasketResult result) {
                                                if (result.isSuccess()) {
                                                    UIUtils.makeToast("加入成功!");
                                                    // After a successful add the selection is cleared,
                                                    // row checkboxes are refreshed through a posted
                                                    // notify, and the bottom bar is recomputed to 0
                                                    // selected.
                                                    sets.clear();
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            favoritesAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                    updateBottomStatus();
                                                } else {
                                                    UIUtils.makeToast(result.getMessage());
                                                }

                                            }
                                        });
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            default:
                break;
        }
    }
}
