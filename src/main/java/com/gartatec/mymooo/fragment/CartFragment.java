/*
 * Runs the shopping-cart screen: it loads cart items, lists valid and invalid items in two
 * RecyclerViews, keeps a set of selected items, and drives the bottom bar of totals and actions
 * from that selection. When a login ticket exists, data comes from the server; any items saved in
 * the local ActiveAndroid tables are first uploaded and then cleared. Without a ticket, the lists
 * are read from and edited in those local tables. onResume is the single reload entry point:
 * refresh, deletes and offline edits all call it. initDatas then pushes the lists into the
 * adapters and calls updateBottomStatus, which recomputes the selection count, the enabled buttons
 * and the tax-inclusive total.
 */
package com.gartatec.mymooo.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.LoginActivity;
import com.gartatec.mymooo.activity.MainActivity;
import com.gartatec.mymooo.activity.SelectTypeActivity;
import com.gartatec.mymooo.activity.ToOrderActivity;
import com.gartatec.mymooo.activity.ToQuoteActivity;
import com.gartatec.mymooo.activity.UserInfoActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseFragment;
import com.gartatec.mymooo.event.RefreshCart;
import com.gartatec.mymooo.model.BasketCartItem;
import com.gartatec.mymooo.model.BasketResult;
import com.gartatec.mymooo.model.Cart;
import com.gartatec.mymooo.model.ProductNumberResult;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.SearchProduct;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.HandleErrorsUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import ezy.ui.layout.LoadingLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own SwipeRefreshLayout listener and as the listener of the bottom select-all
 * CheckBox, so both gestures come back through onRefresh and onCheckedChanged below.
 */
public class CartFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Switches between the content, loading and error states; its retry button reloads the server
     * cart.
     */
    @BindView(R.id.loading)
    LoadingLayout loading;

    @BindView(R.id.rv_data)
    RecyclerView rvData;
    @BindView(R.id.rv_invalid_data)
    RecyclerView rvInvalidData;
    @BindView(R.id.bt_order)
    Button btOrder;
    @BindView(R.id.total_money)
    TextView totalMoney;
    /**
     * Select-all box at the bottom; updateBottomStatus also sets it programmatically, which calls
     * onCheckedChanged again.
     */
    @BindView(R.id.all_select)
    CheckBox selectAll;
    /**
     * Shows selected-count over total-count, written by updateBottomStatus.
     */
    @BindView(R.id.tv_select_count)
    TextView selectCount;
    @BindView(R.id.bt_delete)
    Button btDelete;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.bt_quote)
    Button btQuote;
    /**
     * Made visible by updateBottomStatus when a selected published item has no positive unit
     * price.
     */
    @BindView(R.id.tv_remind)
    TextView remind;
    /**
     * Its label text is the edit-mode state: updateEditStatus compares it with a fixed string to
     * decide which way to toggle.
     */
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.bt_add_to_favorites)
    Button btAddToFavorites;
    @BindView(R.id.lay_invalid)
    RelativeLayout layInvalid;
    @BindView(R.id.sv_content)
    NestedScrollView svContent;
    @BindView(R.id.view)
    View emptyView;
    @BindView(R.id.lay_bottom)
    LinearLayout layoutBottom;

    /**
     * Created once in initViews; later data changes reach them through setNewData and
     * notifyDataSetChanged.
     */
    private ItemsAdapter itemsAdapter;
    private InvalidItemsAdapter invalidItemsAdapter;
    /**
     * Sum of the tax-inclusive subtotals of selected, orderable items; updateBottomStatus rebuilds
     * it from scratch on every call.
     */
    private double subtotal;
    /**
     * Replaced, not mutated, on each load, so the adapters only see a new list after setNewData in
     * initDatas.
     */
    private List<Cart.Items> validItems = new ArrayList<>();
    private List<Cart.InvalidItems> invalidItems = new ArrayList<>();
    /**
     * Items the user has selected, shared by the row checkboxes, the select-all box, the bottom
     * bar and the delete, favorites, quote and order actions. Membership depends on how Cart.Items
     * compares for equality.
     */
    private HashSet<Cart.Items> sets = new HashSet<>();
    /**
     * Number of valid items, used as the denominator of the selection counter.
     */
    private int count;
    /**
     * When false, the next onResume skips its reload once; refreshCart clears it and onResume sets
     * it back to true afterwards.
     */
    private boolean refresh = true;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;

    /**
     * Main-thread handler used to defer adapter notifications and to delay the quote and order
     * dialogs.
     */
    private Handler handler = new Handler();
    /**
     * Product class id from the latest lookup, passed on to SelectTypeActivity.
     */
    private int classId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads the cart unless a RefreshCart event arrived since the last resume. Logged in with an
     * empty local table, it fetches the server cart directly. Logged in with local items, it
     * uploads them first, and uploadItems fetches afterwards. Logged out, it reads the local
     * tables synchronously and renders them at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            // The selection is dropped on every reload, because the item objects are about to be
            // replaced.
            sets.clear();
            if (!TextUtils.isEmpty(AppConfig.getTicket())) {
                if (Cart.Items.getAll().isEmpty()) {
                    getCartItems();
                } else {
                    uploadItems();
                }
            } else {
                validItems = Cart.Items.getAll();
                try {
                    // Reading the invalid-items table may throw SQLiteException; the previous list
                    // is then kept.
                    invalidItems = Cart.InvalidItems.getAll();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                count = validItems.size();
                initDatas();
            }
        }
        // Re-arms the reload for the next resume, whether or not this one was skipped.
        refresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds the annotated views; all field access below needs this
        // binding.
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        ButterKnife.bind(this, view);
        // A tap on the root asks it to take focus, so a focused quantity field can lose focus and
        // run its submit logic.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.requestFocus();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registers for EventBus only after the views exist, because refreshCart and the later
        // reloads touch view state.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs the registration in onViewCreated, which runs again when the view is recreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets up the two lists, the select-all listener, retry, and the toolbar offset. The adapters
     * start on whatever lists the fields hold at this moment.
     */
    private void initViews() {
        swipe.setOnRefreshListener(this);
        itemsAdapter = new ItemsAdapter(R.layout.item_cart, validItems);
        invalidItemsAdapter = new InvalidItemsAdapter(R.layout.item_invalid_cart, invalidItems);
        rvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvInvalidData.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvData.setAdapter(itemsAdapter);
        rvInvalidData.setAdapter(invalidItemsAdapter);
        // Receives the child clicks that ItemsAdapter.convert registers on the image and code
        // views of published rows; the position i indexes validItems.
        rvData.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                // Clicks on a row's image or code, registered in convert, look up the product's
                // class before opening SelectTypeActivity. An unsuccessful lookup sends 0.
                ApiClient.getApi().searchProductIndex(validItems.get(i).getProduct().get_Id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubcriber<ProductNumberResult<SearchProduct.ProductDatas>>(){
                            @Override
                            protected void MyCallBack(ProductNumberResult<SearchProduct.ProductDatas> data) {
                                // A failed lookup still opens the screen, with class id 0.
                                classId = data.isSuccess() ? data.getData().getClassId() : 0;
                                ActivityUtils.startActivity(getActivity(), SelectTypeActivity.class, new HashMap<String, Object>() {
                                    {
                                        put("ProductCode", validItems.get(i).getProduct().getCode());
                                        put("ProductId", validItems.get(i).getProduct().get_Id());
                                        put("ClassId",classId);
                                    }
                                });
                            }
                        });

            }
        });
        selectAll.setOnCheckedChangeListener(this);

        // Retry always goes to the server, whether or not a ticket exists.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                getCartItems();
             }
        });

        // Starts in the content state; the loading and error states are only entered by retry and
        // by HandleErrorsUtils.
        loading.showContent();

        //沉浸式setting
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams para;
            para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, getStatusBarHeight() + 10, 0, 0);
            toolbar.setLayoutParams(para);
        }
    }

    /**
     * Renders the current validItems and invalidItems. With at least one list non-empty it shows
     * the scroll content, the bottom bar and the edit toggle; otherwise it shows the empty view.
     * In both cases it resets edit mode and hands the lists to the adapters.
     */
    private void initDatas() {
        if (!validItems.isEmpty() || !invalidItems.isEmpty()) {
            svContent.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
            // The invalid-items section appears only when that list has entries.
            if (invalidItems.isEmpty()) {
                layInvalid.setVisibility(View.GONE);
            } else {
                layInvalid.setVisibility(View.VISIBLE);
            }
            // Runs before the adapters get the new lists; it reads only sets, validItems and
            // count, not the adapters.
            updateBottomStatus();
            // The notifications are posted so that they run after the current pass and outside any
            // layout in progress.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    itemsAdapter.notifyDataSetChanged();
                    invalidItemsAdapter.notifyDataSetChanged();
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            layoutBottom.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            svContent.setVisibility(View.GONE);
        }
        // The label is set to the edit-mode value first, so that updateEditStatus takes its else
        // branch and leaves the screen in normal mode, with delete and favorites hidden and total,
        // quote and order shown.
        edit.setText("完成");
        updateEditStatus();
        // This post is queued after the notify post above, so the adapters switch to the new lists
        // in a later step, and setNewData refreshes them again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                itemsAdapter.setNewData(validItems);
                invalidItemsAdapter.setNewData(invalidItems);
            }
        });
        //点击空白清除掉焦点，解决EditText随着RecyclerView的滚动而获得焦点问题
        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.clearFocus();
                return false;
            }
        });
    }

    /**
     * Fetches the full cart from the server and renders it. It overwrites validItems,
     * invalidItems, count and the selection. The blocking dialog is shown only while the fragment
     * is visible to the user.
     */
    private void getCartItems() {
        final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("正在加载...");
        if (getUserVisibleHint()) {
            mProgressDialog.show();
        }
        ApiClient.getApi().getCartItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Cart>() {
                    @Override
                    public void onCompleted() {
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the edit toggle and bottom bar are hidden, and
                        // HandleErrorsUtils updates the loading layout.
                        edit.setVisibility(View.GONE);
                        layoutBottom.setVisibility(View.GONE);
                        HandleErrorsUtils.def(loading, e);
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Cart cartList) {
                        validItems = cartList.getItems();
                        invalidItems = cartList.getInvalidItems();
                        // The selection holds the replaced item objects, so it is dropped.
                        sets.clear();
                        count = validItems.size();
                        // This server total is overwritten at once, because initDatas calls
                        // updateBottomStatus, which recomputes subtotal from the selection; with
                        // the selection just cleared, that gives 0.
                        subtotal = cartList.getTotalWithTax();
                        initDatas();
                        loading.showContent();
                    }
                });
    }

    /**
     * Pull-to-refresh reuses the resume logic, including the skip when a RefreshCart event is
     * pending. The spinner stops at once; any progress shown after that comes from the dialogs.
     */
    @Override
    public void onRefresh() {
        onResume();
        swipe.setRefreshing(false);
    }

    /**
     * One handler for all bound buttons, dispatched by view id.
     */
    @OnClick({R.id.tv_clear_invalid, R.id.bt_order, R.id.bt_quote, R.id.bt_delete, R.id.bt_go_select, R.id.edit, R.id.bt_add_to_favorites})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_delete:
                deleteItems();
                break;
            case R.id.bt_order:
                toOrder();
                break;
            case R.id.bt_quote:
                toQuote();
                break;
            case R.id.bt_go_select:
                // Switches MainActivity's static pager to page index 1.
                MainActivity.mViewPager.setCurrentItem(1);
                break;
            case R.id.edit:
                // Each tap flips between normal mode and edit mode.
                updateEditStatus();//编辑状态
                break;
            case R.id.tv_clear_invalid://失效商品状态
                clearInvalidData();
                break;
            case R.id.bt_add_to_favorites:
                addToFavorites();
                break;
        }
    }

    /**
     * Asks for confirmation, then removes every invalid item. Logged in, it sends their basket
     * item ids to the server and reloads the server cart on success. Logged out, it deletes the
     * matching local rows by product code and reloads through onResume.
     */
    private void clearInvalidData() {
        new AlertDialog.Builder(getActivity()).setMessage("是否清空失效商品?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(AppConfig.getTicket())) {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            // All current invalid items are removed, not just selected ones; the
                            // selection only holds valid items.
                            for (Cart.InvalidItems invalidItem : invalidItems) {
                                jsonArray.put(invalidItem.get_Id());
                            }
                            try {
                                jsonObject.put("BasketItemIdList", jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ApiClient.getApi().deleteCartItems(RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                                    , jsonObject.toString()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                                        @Override
                                        protected void MyCallBack(Result data) {
                                            if (data.isSuccess()) {
                                                UIUtils.makeToast("删除成功!");
                                                invalidItems.clear();
                                                // The list is emptied before the reload, so the old
                                                // entries are gone even before the response arrives.
                                                getCartItems();
                                            } else {
                                                UIUtils.makeToast(data.getMessage());
                                            }
                                        }
                                    });
                        } else {
                            // All deletes share one transaction: if one throws, endTransaction
                            // without setTransactionSuccessful rolls the rest back.
                            ActiveAndroid.beginTransaction();
                            try {
                                for (Cart.InvalidItems invalidItem : invalidItems) {
                                    Cart.InvalidItems.deleteByCode(invalidItem.getProduct().getCode());
                                }
                                ActiveAndroid.setTransactionSuccessful();
                            } finally {
                                ActiveAndroid.endTransaction();
                            }
                            // Reloads from the local tables, because onResume goes offline when
                            // there is no ticket.
                            onResume();
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * When the label holds the edit-mode value, the label changes and delete and favorites replace
     * total, quote and order. Otherwise the reverse happens. The label itself carries the state,
     * so any code that sets it directly changes which way the next call toggles.
     */
    private void updateEditStatus() {
        if (edit.getText().equals("编辑")) {
            edit.setText("完成");
            btDelete.setVisibility(View.VISIBLE);
            btAddToFavorites.setVisibility(View.VISIBLE);
            totalMoney.setVisibility(View.INVISIBLE);
            btQuote.setVisibility(View.GONE);
            btOrder.setVisibility(View.GONE);
        } else {
            edit.setText("编辑");
            btDelete.setVisibility(View.GONE);
            btAddToFavorites.setVisibility(View.GONE);
            totalMoney.setVisibility(View.VISIBLE);
            btQuote.setVisibility(View.VISIBLE);
            btOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires a non-empty selection. After confirmation it sends each selected item's count,
     * product code and product id as a Products array. Without a ticket it opens login, because
     * favorites exist only on the server.
     */
    private void addToFavorites() {
        if (sets.isEmpty()) {
            UIUtils.makeToast("没有选择产品!");
            return;
        }
        new AlertDialog.Builder(getActivity()).setMessage("是否确认加入收藏?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(AppConfig.getTicket())) {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            try {
                                // Order follows HashSet iteration, so the array order is not the
                                // display order.
                                for (final Cart.Items item : sets) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("Count", item.getCount());
                                    jsonObject1.put("ProductCode", item.getProduct().getCode());
                                    jsonObject1.put("ProductId", item.getProduct().get_Id());
                                    jsonArray.put(jsonObject1);
                                }
                                jsonObject.put("Products", jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ApiClient.getApi().addFavorites(RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                                    , jsonObject.toString()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MySubcriber<Result>() {
                                        @Override
                                        protected void MyCallBack(Result data) {
                                            if (data.isSuccess()) {
                                                UIUtils.makeToast("加入成功");
                                                // On success only the selection is cleared; the cart
                                                // itself is not reloaded, and the items stay in the
                                                // cart.
                                                sets.clear();
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemsAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                                updateBottomStatus();
                                            } else {
                                                UIUtils.makeToast(data.getMessage());
                                            }
                                        }
                                    });
                        } else {
                            ActivityUtils.startActivity(getActivity(), LoginActivity.class);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }


    /**
     * Deletes the selected items after confirmation. Online, it sends basket item ids and reloads
     * the server cart. Offline, it deletes local rows by product code inside one transaction and
     * reloads through onResume.
     */
    private void deleteItems() {
        if (sets.isEmpty()) {
            UIUtils.makeToast("没有选择产品!");
            return;
        }
        new AlertDialog.Builder(getActivity()).setMessage("是否确认删除?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(AppConfig.getTicket())) {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            // Server deletion is keyed by basket item id, while local deletion
                            // below is keyed by product code.
                            for (Cart.Items item : sets) {
                                jsonArray.put(item.get_Id());
                            }
                            try {
                                jsonObject.put("BasketItemIdList", jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ApiClient.getApi().deleteCartItems(RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                                    , jsonObject.toString()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                                        @Override
                                        protected void MyCallBack(Result data) {
                                            if (data.isSuccess()) {
                                                UIUtils.makeToast("删除成功!");
                                                sets.clear();
                                                // Clearing the selection before the reload keeps the
                                                // bottom bar from counting deleted items.
                                                getCartItems();
                                            } else {
                                                UIUtils.makeToast(data.getMessage());
                                            }
                                        }
                                    });
                        } else {
                            ActiveAndroid.beginTransaction();
                            try {
                                for (Cart.Items item : sets) {
                                    Cart.Items.deleteByCode(item.getProduct().getCode());
                                }
                                ActiveAndroid.setTransactionSuccessful();
                            } finally {
                                ActiveAndroid.endTransaction();
                            }
                            // onResume clears the selection again and rereads the local tables.
                            onResume();
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Opens the quote screen for the selected basket item ids after a set of checks and two
     * delays. The checks run in this order: non-empty selection, quote permission, login ticket,
     * then a non-empty profile name.
     */
    private void toQuote() {
        if (sets.isEmpty()) {
            UIUtils.makeToast("没有选择产品!");
            return;
        }
        // Without quote permission, the login and profile checks are never reached.
        if (!AppConfig.getCanQuote()) {
            UIUtils.makeToast("您没有报价权限!");
        } else if (TextUtils.isEmpty(AppConfig.getTicket())) {
            ActivityUtils.startActivity(getActivity(), LoginActivity.class);
        } else if (AppConfig.getUser().getProfile().getName().isEmpty()) {
            new AlertDialog.Builder(getActivity()).setMessage("姓名信息缺失，请到个人资料中完善")
                    .setPositiveButton("去个人资料", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityUtils.startActivity(getActivity(), UserInfoActivity.class);
                        }
                    })
                    .setNegativeButton("关闭", null)
                    .show();
        } else {
            // Clearing focus makes a focused quantity field run its focus-loss handler, which may
            // send its new count through setCart; the confirmation dialog then opens 2000 ms
            // later.
            svContent.clearFocus();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity()).setMessage("是否确认报价?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!TextUtils.isEmpty(AppConfig.getTicket())) {
                                        // Ids are copied at confirmation time, so selection
                                        // changes during the following delay do not affect what is
                                        // sent.
                                        final int[] BasketItemIdList = new int[sets.size()];
                                        int i = 0;
                                        for (Cart.Items item : sets) {
                                            BasketItemIdList[i] = item.get_Id();
                                            i++;
                                        }
                                        // The quote screen starts 2000 ms after confirmation and
                                        // receives the ids as an int array under BasketItemIdList.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ActivityUtils.startActivity(getActivity(), ToQuoteActivity.class, new HashMap<String, Object>() {
                                                    {
                                                        put("BasketItemIdList", BasketItemIdList);
                                                    }
                                                });
                                            }
                                        }, 2000);
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }, 2000);
        }
    }

    /**
     * Same flow as toQuote, but it checks purchase permission and opens the order screen; the
     * final delay after confirmation is 2500 ms instead of 2000 ms.
     */
    private void toOrder() {
        if (sets.isEmpty()) {
            UIUtils.makeToast("没有选择产品!");
            return;
        }
        if (!AppConfig.getCanPurchase()) {
            UIUtils.makeToast("您没有订购权限!");
        } else if (TextUtils.isEmpty(AppConfig.getTicket())) {
            ActivityUtils.startActivity(getActivity(), LoginActivity.class);
        } else if (AppConfig.getUser().getProfile().getName().isEmpty()) {
            new AlertDialog.Builder(getActivity()).setMessage("姓名信息缺失，请到个人资料中完善")
                    .setPositiveButton("去个人资料", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityUtils.startActivity(getActivity(), UserInfoActivity.class);
                        }
                    })
                    .setNegativeButton("关闭", null)
                    .show();
        } else {
            svContent.clearFocus();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity()).setMessage("是否确认订购?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!TextUtils.isEmpty(AppConfig.getTicket())) {
                                        final int[] BasketItemIdList = new int[sets.size()];
                                        int i = 0;
                                        for (Cart.Items item : sets) {
                                            BasketItemIdList[i] = item.get_Id();
                                            i++;
                                        }
                                        // The activity is launched from the handler, so it runs
                                        // even if the dialog has already closed.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ActivityUtils.startActivity(getActivity(), ToOrderActivity.class, new HashMap<String, Object>() {
                                                    {
                                                        put("BasketItemIdList", BasketItemIdList);
                                                    }
                                                });
                                            }
                                        }, 2500);
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }, 2000);
        }
    }

    /**
     * Merges the locally stored cart into the server basket after login. It sends product id,
     * product code and count for every local valid and invalid item in one Products array. Only on
     * success are the local tables emptied and the server cart fetched. On failure the local rows
     * remain, so the next resume tries the upload again.
     */
    private void uploadItems() {
        List<Cart.Items> items = Cart.Items.getAll();
        // This local variable shadows the invalidItems field, so the upload never changes what the
        // screen shows.
        List<Cart.InvalidItems> invalidItems = new ArrayList<>();
        try {
            invalidItems = Cart.InvalidItems.getAll();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // Valid and invalid items go into the same array; the server receives no marker telling
        // them apart.
        JSONArray jsonArray = new JSONArray();
        for (Cart.Items item : items) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ProductId", item.getProduct().get_Id());
                jsonObject.put("ProductCode", item.getProduct().getCode());
                jsonObject.put("Count", item.getCount());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If reading the invalid table failed above, this list stays empty and only valid items
        // are uploaded.
        for (Cart.InvalidItems item : invalidItems) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ProductId", item.getProduct().get_Id());
                jsonObject.put("ProductCode", item.getProduct().getCode());
                jsonObject.put("Count", item.getCount());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Products", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().addProductToBasket(RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<BasketResult>(getInitProgressDialog()) {
                    @Override
                    protected void MyCallBack(BasketResult data) {
                        if (data.isSuccess()) {
                            // Items and their products are cleared before the fetch, so the next
                            // resume sees an empty local table and skips the upload.
                            Cart.Items.clearAll();
                            Cart.Items.Product.clearAll();
                            try {
                                // The invalid tables are cleared in their own try, so a
                                // SQLiteException there does not stop the fetch below.
                                Cart.InvalidItems.clearAll();
                                Cart.InvalidItems.InvalidProduct.clearAll();
                            } catch (SQLiteException e) {
                                e.printStackTrace();
                            }
                            getCartItems();
                        }
                    }
                });
    }

    /**
     * Checking adds every valid item to the selection. Unchecking clears the selection only when
     * every valid item is selected. updateBottomStatus unchecks this box programmatically when the
     * selection is partial, and this size test keeps that uncheck from wiping, say, 2 selected of
     * 5.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            for (Cart.Items item : validItems) {
                sets.add(item);
            }
        } else {
            // Example: 5 valid items and 5 selected, so a user uncheck clears all; with 3 of 5
            // selected the selection is kept.
            if (sets.size() == validItems.size()) {
                sets.clear();
            }
        }
        // If the RecyclerView is in a layout pass, no notification is posted; the row checkboxes
        // then update on the next bind.
        if (!rvData.isComputingLayout()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    itemsAdapter.notifyDataSetChanged();
                }
            });
        }
        updateBottomStatus();
    }

    /**
     * Rebuilds the bottom bar from the selection. The select-all state follows whether every valid
     * item is selected. Buttons are re-enabled, then disabled per item, so a single blocking item
     * is enough to disable them. subtotal adds only items that can be ordered. Because
     * CompoundButton only notifies on a real state change, the setChecked calls cause at most one
     * nested call through onCheckedChanged.
     */
    private void updateBottomStatus() {
        if (sets.isEmpty()) {
            selectAll.setChecked(false);
        } else if (sets.size() == validItems.size()) {
            selectAll.setChecked(true);
        } else {
            selectAll.setChecked(false);
        }
        // MessageFormat formats numbers with locale grouping. Example: 2 of 5 selected renders the
        // count line as (2/5).
        selectCount.setText(MessageFormat.format("全选\n({0}/{1})", sets.size(), count));
        // Starts from zero, because the total comes only from the selection below.
        subtotal = 0;
        remind.setVisibility(View.GONE);
        btQuote.setEnabled(true);
        btOrder.setEnabled(true);
        btAddToFavorites.setEnabled(true);
        // Unpublished items disable quote, favorites and order. Published items that lack a
        // positive subtotal or dispatch days disable only order, and they are left out of the
        // total.
        for (Cart.Items item : sets) {
            if (!item.getProduct().isPublished()) {
                btQuote.setEnabled(false);
                btAddToFavorites.setEnabled(false);
                btOrder.setEnabled(false);
            } else {
                // Example: A with subtotal 100 and 3 dispatch days, and B with subtotal 0 and unit
                // price 0. The total is 100, order is disabled, and the reminder shows because of
                // B.
                if (item.getSubtotalWithTax() <= 0 || item.getProduct().getDispatchDays() <= 0) {
                    if (item.getProduct().getUnitPriceWithTax() <= 0) {
                        remind.setVisibility(View.VISIBLE);
                    }
                    btOrder.setEnabled(false);
                } else {
                    subtotal += item.getSubtotalWithTax();
                }
            }
        }
        // Without a ticket, the amount is replaced by dashes even when subtotal is non-zero.
        String string = "含税总金额" + "\n¥" + StringUtil.decimalFormat(subtotal);
        if (StringUtil.isEmpty(AppConfig.getTicket())) {
            string = "含税总金额" + "\n¥ --";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        // The label occupies indices 0 to 4 and the newline index 5, so index 6 starts the
        // currency sign; only the amount, from the sign to the end, is drawn in red.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 6, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        totalMoney.setText(spannableStringBuilder);
    }

    /**
     * Called on the main thread when a RefreshCart event is posted; it makes the next onResume
     * keep the current data instead of reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCart(RefreshCart refreshCart) {
        refresh = false;
    }


    /**
     * Binds the invalid-items list. It uses the same price, dispatch-day and warning rules as
     * ItemsAdapter, with no selection or quantity editing, and the row stripe colours are the
     * reverse of the valid list.
     */
    private class InvalidItemsAdapter extends BaseQuickAdapter<Cart.InvalidItems, BaseViewHolder> {

        public InvalidItemsAdapter(int layoutResId, List<Cart.InvalidItems> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Cart.InvalidItems item) {
            // Holders are never recycled, so the visibility and colour changes made below do not
            // carry over to other rows.
            helper.setIsRecyclable(false);
            // Rows alternate background by layout position parity; even rows use white_bg here.
            if (helper.getLayoutPosition() % 2 == 0) {
                helper.setBackgroundRes(R.id.view, R.color.white_bg);
            } else {
                helper.setBackgroundRes(R.id.view, R.color.white);
            }
            if (item != null) {
                helper.setText(R.id.code, item.getProduct().getCode());
                helper.setText(R.id.name, item.getProduct().getName());
                // The normal display requires all three values positive: dispatch days, unit price
                // and max quantity. Anything else goes to the published or unpublished branches
                // below.
                if (item.getProduct().getDispatchDays() > 0 && item.getProduct().getUnitPriceWithTax() > 0 && item.getProduct().getMaxQuantity() > 0) {
                    helper.setTextColor(R.id.price, Color.parseColor("#ff0000"));
                    helper.setVisible(R.id.arrow_warning, false);
                    helper.setVisible(R.id.arrow_warning2, false);
                    helper.setVisible(R.id.warning, false);
                    helper.setText(R.id.freight_day, "发货天数:  " + (item.getProduct().getDispatchDays() > 0 ? String.valueOf(item.getProduct().getDispatchDays()) + " 天" : "--"));
                    if (StringUtil.isEmpty(AppConfig.getTicket())) {
                        helper.setText(R.id.price, "价格: --");
                    } else {
                        helper.setText(R.id.price, item.getProduct().getUnitPriceWithTax() > 0 ? "¥ " + StringUtil.decimalFormat(item.getProduct().getUnitPriceWithTax()) : "价格: --");
                    }
                } else if (item.getProduct().isPublished()) {
                    // The warning cases are tested in order, and the first match wins. Example:
                    // price 12.5, dispatch days -1 and max quantity 0 skip the first three and
                    // reach the dispatch-day warning, which still shows the price.
                    if (item.getProduct().getMaxQuantity() > 0 && item.getProduct().getUnitPriceWithTax() <= 0 && item.getProduct().getDispatchDays() < 0) {
                        helper.setVisible(R.id.warning, true);
                        helper.setText(R.id.warning, "超过最大订购数量" + item.getProduct().getMaxQuantity() + ",请提交报价或咨询:4000-000-000");
                        helper.setVisible(R.id.arrow_warning2, true);
                        helper.setText(R.id.freight_day, "发货天数：--");
                        helper.setTextColor(R.id.price, Color.parseColor("#666666"));
                        helper.setText(R.id.price, "价格：--");
                    } else if (item.getProduct().getUnitPriceWithTax() <= 0 && item.getProduct().getDispatchDays() < 0) {
                        // Reached when both price and dispatch days are missing and max quantity
                        // is not positive.
                        helper.setVisible(R.id.warning, true);
                        helper.setText(R.id.warning, "获取报价信息失败，请提交报价或咨询:4000-000-000");
                        helper.setVisible(R.id.arrow_warning2, true);
                        helper.setText(R.id.freight_day, "发货天数：--");
                        helper.setTextColor(R.id.price, Color.parseColor("#666666"));
                        helper.setText(R.id.price, "价格：--");
                    } else if (item.getProduct().getUnitPriceWithTax() <= 0) {
                        // Price missing but dispatch days not negative, so the raw day value,
                        // possibly 0, is shown.
                        helper.setVisible(R.id.warning, true);
                        helper.setText(R.id.warning, "获取价格信息失败，请提交报价或咨询:4000-000-000");
                        helper.setVisible(R.id.arrow_warning2, true);
                        helper.setText(R.id.freight_day, "发货天数：" + String.valueOf(item.getProduct().getDispatchDays()) + " 天");
                        helper.setTextColor(R.id.price, Color.parseColor("#666666"));
                        helper.setText(R.id.price, "价格：--");
                    } else if (item.getProduct().getDispatchDays() < 0) {
                        // The price is valid here, so it stays red and is shown unless there is no
                        // ticket.
                        helper.setVisible(R.id.warning, true);
                        helper.setText(R.id.warning, "获取发货天数信息失败，请提交报价或咨询:4000-000-000");
                        helper.setVisible(R.id.arrow_warning2, true);
                        helper.setText(R.id.freight_day, "发货天数：--");
                        helper.setTextColor(R.id.price, Color.parseColor("#ff0000"));
                        if (StringUtil.isEmpty(AppConfig.getTicket())) {
                            helper.setText(R.id.price, "¥ --");
                        } else {
                            helper.setText(R.id.price, "¥ " + StringUtil.decimalFormat(item.getProduct().getUnitPriceWithTax()));
                        }
                    } else {
                        helper.setText(R.id.freight_day, "发货天数:  " + (item.getProduct().getDispatchDays() > 0 ? String.valueOf(item.getProduct().getDispatchDays()) + " 天" : "--"));
                        helper.setTextColor(R.id.price, Color.parseColor("#ff0000"));
                        if (StringUtil.isEmpty(AppConfig.getTicket())) {
                            helper.setText(R.id.price, "价格: --");
                        } else {
                            helper.setText(R.id.price, item.getProduct().getUnitPriceWithTax() > 0 ? "¥ " + StringUtil.decimalFormat(item.getProduct().getUnitPriceWithTax()) : "价格: --");
                        }
                    }

                } else {
                    // Unpublished products get no warning, only the plain days and price text.
                    helper.setText(R.id.freight_day, "发货天数:  " + (item.getProduct().getDispatchDays() > 0 ? String.valueOf(item.getProduct().getDispatchDays()) + " 天" : "--"));
                    helper.setTextColor(R.id.price, Color.parseColor("#ff0000"));
                    if (StringUtil.isEmpty(AppConfig.getTicket())) {
                        helper.setText(R.id.price, "价格: --");
                    } else {
                        helper.setText(R.id.price, item.getProduct().getUnitPriceWithTax() > 0 ? "¥ " + StringUtil.decimalFormat(item.getProduct().getUnitPriceWithTax()) : "价格: --");
                    }
                }

                // Images are loaded through Glide with a Referer header and cropped to 200 by 200;
                // rows without a URL keep whatever the layout shows.
                if (!StringUtil.isEmpty(item.getProduct().getImageUrl())) {
                    Glide.with(CartFragment.this.getActivity())
                            .load(new GlideUrl(item.getProduct().getImageUrl(), new LazyHeaders.Builder()
                                    .addHeader("Referer", "https://portal.example/").build()))
                            .placeholder(R.drawable.ic_placeholder)
                            .override(200, 200)
                            .centerCrop()
                            .into((ImageView) helper.getView(R.id.img));
                }
                // The count is shown as plain text here, since invalid rows have no editable
                // quantity.
                helper.setText(R.id.tv_num, item.getCount() + "");
            } else {
                // 失效商品显示灰色蒙层
                helper.setVisible(R.id.price, false);
                // Null items get a translucent overlay whose tint follows the same row parity as
                // the background.
                helper.setVisible(R.id.sold_out, true);
                helper.setVisible(R.id.lay_num, false);
                if (helper.getLayoutPosition() % 2 == 0) {
                    helper.setBackgroundColor(R.id.sold_out, Color.argb(150, 255, 255, 255));
                } else {
                    helper.setBackgroundColor(R.id.sold_out, Color.argb(150, 242, 242, 242));
                }
            }
        }
    }

    /**
     * Binds the valid-items list. Each published row gets a selection checkbox tied to sets, an
     * editable quantity with minus and plus buttons, and child clicks on the image and code.
     * Quantity changes reach the server, or the local table, only through setCart.
     */
    private class ItemsAdapter extends BaseQuickAdapter<Cart.Items, BaseViewHolder> {

        private ItemsAdapter(int layoutResId, List<Cart.Items> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Cart.Items item) {
            // Holders are not recycled, so a row's listeners and warning visibility stay with that
            // row.
            helper.setIsRecyclable(false);
            // Stripe colours are the reverse of InvalidItemsAdapter: even rows are white here.
            if (helper.getLayoutPosition() % 2 == 0) {
                helper.setBackgroundRes(R.id.view, R.color.white);
            } else {
                helper.setBackgroundRes(R.id.view, R.color.white_bg);
            }
            if (item != null) {
                helper.setText(R.id.code, item.getProduct().getCode());
                helper.setText(R.id.name, item.getProduct().getName());
                // Same display and warning cascade as the invalid list; see
                // InvalidItemsAdapter.convert for the branch order.
                if (item.getProduct().getDispatchDays() > 0 && item.getProduct().getUnitPriceWithTax() > 0 && item.getProduct().getMaxQuantity() > 0) {
                    helper.setTextColor(R.id.price, Color.parseColor("#ff0000"));
                    helper.setVisible(R.id.arrow_warning, false);
                    helper.setVisible(R.id.arrow_warning2, false);
                    helper.setVisible(R.id.warning, false);
                    helper.setText(R.id.freight_day, "发货天数:  " + (item.getProduct().getDispatchDays() > 0 ? String.valueOf(item.getProduct().getDispatchDays()) + " 天" : "--"));
                    if (StringUtil.isEmpty(AppConfig.getTicket())) {
                        helper.setText(R.id.price, "价格: --");
                    } else {
                        helper.setText(R.id.price, item.getProduct().getUnitPriceWithTax() > 0 ? "¥ " + StringUtil.decimalFormat(item.getProduct().getUnitPriceWithTax()) : "价格: --");
                    }
                } else if (item.getProduct().isPublished()) {
                    // First match wins: over-max first, then price and days both missing, then
                    // price missing, then days missing.
                    if (item.getProduct().getMaxQuantity() > 0 && item.getProduct().getUnitPriceWithTax() <= 0 && item.getProduct().getDispatchDays() < 0) {
                        helper.setVisible(R.id.warning, true);
                        helper.setText(R.id.warning, "超过最大订购数量" + item.getProduct().getMaxQuantity() + ",请提交报价或咨询:4000-000-000");
                        helper.setVisible(R.id.arrow_warning2, true);
                        helper.setText(R.id.freight_day, "发货天数：--");
                        helper.setTextColor(R.id.price, Color.parseColor("#666666"));
                        helper.setText(R.id.price, "价格：--");
                    } else if (item.getProduct().getUnitPriceWithTax() <= 0 && item.getProduct().getDispatchDays() < 0) {
                        helper.setVisible(R.id.warning, true);
                        helper.setText(R.id.warning, "获取报价信息失败，请提交报价或咨询:4000-000-000");
                        helper.setVisible(R.id.arrow_warning2, true);
                        helper.setText(R.id.freight_day, "发货天数：--");
                        helper.setTextColor(R.id.price, Color.parseColor("#666666"));
                        helper.setText(R.id.price, "价格：--");
                    } else if (item.getProduct().getUnitPriceWithTax() <= 0) {
                        helper.setVisible(R.id.warning, true);
                        helper.setText(R.id.warning, "获取价格信息失败，请提交报价或咨询:4000-000-000");
                        helper.setVisible(R.id.arrow_warning2, true);
                        helper.setText(R.id.freight_day, "发货天数：" + String.valueOf(item.getProduct().getDispatchDays()) + " 天");
                        helper.setTextColor(R.id.price, Color.parseColor("#666666"));
                        helper.setText(R.id.price, "价格：--");
                    } else if (item.getProduct().getDispatchDays() < 0) {
                        helper.setVisible(R.id.warning, true);
                        helper.setText(R.id.warning, "获取发货天数信息失败，请提交报价或咨询:4000-000-000");
                        helper.setVisible(R.id.arrow_warning2, true);
                        helper.setText(R.id.freight_day, "发货天数：--");
                        helper.setTextColor(R.id.price, Color.parseColor("#ff0000"));
                        if (StringUtil.isEmpty(AppConfig.getTicket())) {
                            helper.setText(R.id.price, "¥ --");
                        } else {
                            helper.setText(R.id.price, "¥ " + StringUtil.decimalFormat(item.getProduct().getUnitPriceWithTax()));
                        }
                    } else {
                        helper.setText(R.id.freight_day, "发货天数:  " + (item.getProduct().getDispatchDays() > 0 ? String.valueOf(item.getProduct().getDispatchDays()) + " 天" : "--"));
                        helper.setTextColor(R.id.price, Color.parseColor("#ff0000"));
                        if (StringUtil.isEmpty(AppConfig.getTicket())) {
                            helper.setText(R.id.price, "价格: --");
                        } else {
                            helper.setText(R.id.price, item.getProduct().getUnitPriceWithTax() > 0 ? "¥ " + StringUtil.decimalFormat(item.getProduct().getUnitPriceWithTax()) : "价格: --");
                        }
                    }
                } else {
                    helper.setText(R.id.freight_day, "发货天数:  " + (item.getProduct().getDispatchDays() > 0 ? String.valueOf(item.getProduct().getDispatchDays()) + " 天" : "--"));
                    helper.setTextColor(R.id.price, Color.parseColor("#ff0000"));
                    if (StringUtil.isEmpty(AppConfig.getTicket())) {
                        helper.setText(R.id.price, "价格: --");
                    } else {
                        helper.setText(R.id.price, item.getProduct().getUnitPriceWithTax() > 0 ? "¥ " + StringUtil.decimalFormat(item.getProduct().getUnitPriceWithTax()) : "价格: --");
                    }
                }

                if (!StringUtil.isEmpty(item.getProduct().getImageUrl())) {
                    Glide.with(CartFragment.this.getActivity())
                            .load(new GlideUrl(item.getProduct().getImageUrl(), new LazyHeaders.Builder()
                                    .addHeader("Referer", "https://portal.example/").build()))
                            .placeholder(R.drawable.ic_placeholder)
                            .override(200, 200)
                            .centerCrop()
                            .into((ImageView) helper.getView(R.id.img));
                }
                final CheckBox view = helper.getView(R.id.select);
                final EditText mEtNum = helper.getView(R.id.et_num);
                // The checkbox state is set from the selection before this bind's listener is
                // attached.
                view.setChecked(sets.contains(item));
                // Each toggle moves focus off the quantity field, which can trigger a submit, then
                // updates the selection and the bottom bar.
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mEtNum.clearFocus();
                        if (isChecked) {
                            sets.add(item);
                        } else {
                            sets.remove(item);
                        }
                        updateBottomStatus();
                    }
                });

                // Quantity editing and child clicks are wired only for published products;
                // unpublished rows get the overlay instead.
                if (item.getProduct().isPublished()) {
                /*
                  设置EditText数量的变化
                 */
                    mEtNum.setText(item.getCount() + "");
                    mEtNum.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        // Only updates the row's warnings; nothing is sent from here. Empty input
                        // waits for more typing.
                        @Override
                        public void afterTextChanged(final Editable s) {
                            // Input of 10 or more characters is skipped because it could exceed
                            // the int range: 9999999999 is above 2147483647, while any 9-digit
                            // value fits.
                            if (s.toString().equals("")) {
                                return;
                            } else if (s.length() >= 10) {
                                return;
                            }
                            // Integer.valueOf would throw on text that is not a number; the
                            // field's input type is not checked here.
                            int i = Integer.valueOf(s.toString());
                            // Values below 1 are rewritten to 1, which runs this watcher again
                            // with 1.
                            if (i < 1) {
                                mEtNum.setText("1");
                            } else if (i > 99999) {
                                // Example: 120000 shows the range warning but keeps the price
                                // display.
                                helper.setText(R.id.warning, "数量超过范围1～99999");
                                helper.setVisible(R.id.arrow_warning2, true);
                                helper.setVisible(R.id.warning, true);
                            } else if (item.getProduct().getMaxQuantity() > 0 && item.getProduct().getMaxQuantity() < i) {
                                // Example: max quantity 50 and input 60 show the over-max warning
                                // and replace the days and price with dashes.
                                helper.setText(R.id.warning, "超过最大订购数量" + item.getProduct().getMaxQuantity() + "，请提交报价或咨询:4000-000-000");
                                helper.setVisible(R.id.arrow_warning2, true);
                                helper.setText(R.id.freight_day, "发货天数：--");
                                helper.setText(R.id.price, "价格：--");
                                helper.setVisible(R.id.warning, true);
                                helper.setTextColor(R.id.price, Color.parseColor("#666666"));
                            } else {
                                // A value within range clears the warnings that earlier input may
                                // have shown.
                                helper.setTextColor(R.id.price, Color.parseColor("#ff0000"));
                                helper.setVisible(R.id.arrow_warning, false);
                                helper.setVisible(R.id.arrow_warning2, false);
                                helper.setVisible(R.id.warning, false);
                            }
                        }
                    });

                /*
                  设置EditText失去焦点时判断EditText中的值是否符合最大订购数量
                 */
                    mEtNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        // On focus loss, the typed count is sent through setCart when it is within
                        // limits. Example: max quantity 50 sends 50 but not 51; with no max, 99998
                        // is sent but 99999 is not.
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                // Without a user object nothing is sent, not even the empty-field
                                // reset.
                                if (AppConfig.getUser() == null) return;
                                // An empty field becomes 1 and is sent as 1; the code then goes on
                                // to parse the new text as well.
                                if (mEtNum.getText().toString().equals("")) {
                                    mEtNum.setText("1");
                                    setCart(item, helper, 1);
                                }
                                // Very long text is left unsent, matching the watcher's guard.
                                if (mEtNum.getText().toString().length() >= 10) {
                                    return;
                                }
                                int i = Integer.valueOf(mEtNum.getText().toString());
                                // A positive max quantity takes the place of the 99999 ceiling; it
                                // is not combined with it.
                                if (item.getProduct().getMaxQuantity() > 0) {
                                    if (i <= item.getProduct().getMaxQuantity())
                                        setCart(item, helper, i);
                                } else {
                                    if (i < 99999)
                                        setCart(item, helper, i);
                                }
                            }
                        }
                    });
                    // Tapping the row background drops focus from the quantity field, which runs
                    // the focus-loss submit.
                    helper.setOnClickListener(R.id.view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEtNum.clearFocus();
                        }
                    });
                    // Decrements the quantity, with 1 as the floor. Example: 5 becomes 4 and is
                    // sent if the limits allow; 1 stays 1 and 1 is sent again.
                    helper.setOnClickListener(R.id.img_reduce, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An emptied field counts as 1, as on focus loss.
                            int i = mEtNum.getText().toString().equals("") ? 1 : Integer.valueOf(mEtNum.getText().toString());
                            // At or below 1 the field shows 1, but the parsed value i is what gets
                            // sent.
                            if (i <= 1) {
                                mEtNum.setText("1");
                                setCart(item, helper, i);
                            } else {
                                // The new text also runs the watcher, which updates the warnings
                                // before setCart is called.
                                i -= 1;
                                mEtNum.setText(i + "");
                                if (item.getProduct().getMaxQuantity() > 0) {//超过最大值，不能提交更新
                                    if (i <= item.getProduct().getMaxQuantity())
                                        setCart(item, helper, i);
                                } else {
                                    if (i < 99999) {
                                        setCart(item, helper, i);
                                    }
                                }
                            }
                        }
                    });
                    // Increments the quantity. Example: max quantity 5 and text 5 show 6 with the
                    // over-max warning, and nothing is sent.
                    helper.setOnClickListener(R.id.img_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An emptied field counts as 1, as on focus loss.
                            int i = mEtNum.getText().toString().equals("") ? 1 : Integer.valueOf(mEtNum.getText().toString());
                            // The value is increased before any check, so the field can show a
                            // value above the limit that is never submitted.
                            i += 1;
                            mEtNum.setText(i + "");
                            // Same limits as the focus-loss handler: at most max quantity when one
                            // is set, otherwise below 99999.
                            if (item.getProduct().getMaxQuantity() > 0) {
                                if (i <= item.getProduct().getMaxQuantity())
                                    setCart(item, helper, i);
                            } else {
                                if (i < 99999)
                                    setCart(item, helper, i);
                            }
                        }
                    });
                    // Routes taps on the image and code to the OnItemChildClickListener set up in
                    // initViews.
                    helper.addOnClickListener(R.id.img);
                    helper.addOnClickListener(R.id.code);
                } else {
                    // 已下架的商品添加半透明蒙层，显示灰色
                    helper.setVisible(R.id.price, false);
                    // Unpublished rows hide price and quantity and get a translucent overlay
                    // tinted by row parity; no quantity or click listeners are attached.
                    helper.setVisible(R.id.sold_out, true);
                    helper.setVisible(R.id.lay_num, false);
                    if (helper.getLayoutPosition() % 2 == 0) {
                        helper.setBackgroundColor(R.id.sold_out, Color.argb(150, 255, 255, 255));
                    } else {
                        helper.setBackgroundColor(R.id.sold_out, Color.argb(150, 242, 242, 242));
                    }
                }
            }

        }

        /**
         * 登录时向服务器提交新的数量并刷新价格和发货天数，未登录时更新本地购物车
         */
        private void setCart(final Cart.Items item, final BaseViewHolder helper, final int count) {
            // Logged in, it posts count and itemId, then uses the returned dispatch days, unit
            // price and subtotal to refresh the row and update item. Logged out, it recomputes the
            // subtotal locally and saves it to the local row.
            if (!TextUtils.isEmpty(AppConfig.getTicket())) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("count", count);
                    jsonObject.put("itemId", item.get_Id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage("正在加载...");
                if (getUserVisibleHint()) {
                    mProgressDialog.show();
                }
                // The dialog is created per call and shown only while the fragment is visible to
                // the user.
                ApiClient.getApi().updateCartQtyApi(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubcriber<BasketResult<BasketCartItem>>() {
                            @Override
                            protected void MyCallBack(BasketResult<BasketCartItem> data) {
                                // On failure nothing on the row or the item changes, so the field
                                // may show a count the server did not accept.
                                if (data.isSuccess()) {
                                    /**
                                     * 根据返回的发货天数和价格来判定是否可以购买,可以则更新，不能则更新为"--"
                                     */
                                    if (data.getData().getDispatchDays() != -1 && data.getData().getUnitPriceWithTax() != -1) {
                                        // A returned -1 for either days or price switches the row
                                        // to dashes and the warning instead of this display.
                                        helper.setText(R.id.freight_day, "发货天数:  " + data.getData().getDispatchDays() + " 天");
                                        if (StringUtil.isEmpty(AppConfig.getTicket())) {
                                            helper.setText(R.id.price, "¥ --");
                                        } else {
                                            helper.setText(R.id.price, "¥ " + StringUtil.decimalFormat(data.getData().getUnitPriceWithTax()));
                                        }
                                        helper.setTextColor(R.id.price, Color.parseColor("#ff0000"));
                                        helper.setVisible(R.id.arrow_warning2, false);
                                        helper.setVisible(R.id.warning, false);
                                    } else {
                                        helper.setText(R.id.freight_day, "发货天数: --");
                                        helper.setText(R.id.price, "价格: --");
                                        helper.setTextColor(R.id.price, Color.parseColor("#666666"));
                                        helper.setVisible(R.id.arrow_warning2, true);
                                        helper.setVisible(R.id.warning, true);
                                    }
                                    // The item is updated in place, so later binds and
                                    // updateBottomStatus use the server's values.
                                    item.getProduct().setDispatchDays(data.getData().getDispatchDays());
                                    item.getProduct().setUnitPriceWithTax(data.getData().getUnitPriceWithTax());
                                    item.setCount(count);
                                    item.setSubtotalWithTax(data.getData().getSubTotalWithTax());
                                    // The bottom bar is recomputed only when this item is part of
                                    // the selection.
                                    if (sets.contains(item)) {
                                        updateBottomStatus();
                                    }
                                }
                                // Dismissed inside the callback, after both the success and
                                // unsuccessful-result paths.
                                mProgressDialog.dismiss();
                            }
                        });
            } else {
                // Offline, the row is reloaded from the local table by code, and the changes are
                // saved on that copy; the row's own item object keeps its old count.
                Cart.Items select = Cart.Items.getByCode(item.getCode());
                select.setCount(count);
                // Example: count 3 and unit price 12.5 give a subtotal of 37.5.
                select.setSubtotalWithTax(count * select.getProduct().getUnitPriceWithTax());
                select.save();
                // The selection swaps the old object for the saved one, so the bottom total uses
                // the new subtotal.
                if (sets.contains(item)) {
                    sets.remove(item);
                    sets.add(select);
                    updateBottomStatus();
                }
            }
        }
    }
}
