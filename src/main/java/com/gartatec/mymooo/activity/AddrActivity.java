/*
 * Lists the user's delivery addresses from the getAddress API in a RecyclerView with
 * pull-to-refresh and a loading/retry wrapper. The list reloads on every onResume, so returning
 * from EditAddrActivity after adding (Action 0) or editing (Action 1) shows fresh data. When the
 * activity is started with ChooseAddr set to 1, each row also gets a choose button that returns
 * the tapped Addr to the caller as a result and closes.
 */
package com.gartatec.mymooo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.api.URLs;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Addr;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.UIUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddrActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.rv_data)
    RecyclerView rvData;

    /**
     * Latest list from the server; child clicks index into it by adapter position, so it is
     * replaced just before the adapter receives the same list.
     */
    private List<Addr> addrList;
    private DataAdapter dataAdapter;
    private LoadingLayout loading;
    private Handler handler = new Handler();
    /**
     * 1 when the caller wants an address picked and returned; read from the ChooseAddr extra,
     * defaulting to 0.
     */
    private int chooseAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr);
        ButterKnife.bind(this);
        initViews();
        // Read after initViews, but rows are only bound once data arrives from onResume, so
        // convert always sees this value.
        chooseAddr = getIntent().getIntExtra("ChooseAddr", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, picks up changes made in EditAddrActivity.
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("收货地址");
        swipe.setOnRefreshListener(this);
        // addrList is still null at this point; rows arrive later through setNewData.
        dataAdapter = new DataAdapter(R.layout.item_addr, addrList);
        dataAdapter.openLoadMore(URLs.PageSize);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(dataAdapter);
        // Edit opens EditAddrActivity with the row's address and Action 1; choose_addr only fires
        // for rows that registered it, which happens when chooseAddr is 1.
        rvData.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.edit:
                        ActivityUtils.startActivity(AddrActivity.this, EditAddrActivity.class, new HashMap<String, Object>() {
                            {
                                put("Addr", addrList.get(position));
                                put("Action", 1);
                            }
                        });
                        break;
                    case R.id.choose_addr:
                        Intent intent = new Intent();
                        intent.putExtra("Addr", addrList.get(position));
                        // The caller reads the address from the "Addr" extra.
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
        // Wraps the activity content so it can show loading or error states; retry simply reruns
        // initDatas.
        loading = LoadingLayout.wrap(AddrActivity.this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
    }

    /**
     * Shows the loader, fetches addresses on the io scheduler and handles the result on the main
     * thread, with the loader also handed to MySubcriber. An empty list installs the empty view
     * before the data is set. A failed result toasts the server message and shows the content
     * again, keeping the previous rows.
     */
    private void initDatas() {

        loading.showLoading();

        ApiClient.getApi().getAddress().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Result<List<Addr>>>(loading) {
                    @Override
                    protected void MyCallBack(final Result<List<Addr>> result) {
                        if (result.isSuccess()) {
                            if (result.getData().size() == 0) {
                                View emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
                                dataAdapter.setEmptyView(emptyView);
                            }
                            addrList = result.getData();
                            // The data swap and showContent are posted to the main-thread handler,
                            // so they run after this callback returns.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dataAdapter.setNewData(result.getData());
                                    loading.showContent();
                                }
                            });
                        } else {
                            UIUtils.makeToast(result.getMessage());
                            loading.showContent();
                        }

                    }
                });
    }

    @OnClick({R.id.back, R.id.new_addr})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.new_addr:
                ActivityUtils.startActivity(this, EditAddrActivity.class, new HashMap<String, Object>() {
                    {
                        put("Action", 0);
                    }
                });
                break;
        }
    }

    @Override
    public void onRefresh() {
        initDatas();
        // The pull spinner is cleared at once instead of waiting for the request; the
        // LoadingLayout shows progress meanwhile.
        swipe.setRefreshing(false);
    }

    private class DataAdapter extends BaseQuickAdapter<Addr, BaseViewHolder> {

        private DataAdapter(@LayoutRes int layoutResId, @Nullable List<Addr> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Addr item) {
            // The address line joins province, city, district and street with single spaces, e.g.
            // "A", "B", "C", "D 1" gives "A B C D 1"; the default marker is visible only for the
            // default address.
            helper.setText(R.id.receiver, item.getReceiver())
                    .setText(R.id.mobile, item.getMobile())
                    .setText(R.id.company, item.getCompany())
                    .setText(R.id.department, item.getDepartment())
                    .setText(R.id.addr, item.getProvince() + " " + item.getCity() + " " + item.getDistrict() + " " + item.getAddress())
                    .setVisible(R.id.def, item.isIsDefault())
                    .addOnClickListener(R.id.edit);
            // The choose click is registered only in pick mode, so in plain browsing tapping that
            // view does nothing.
            if (chooseAddr == 1) {
                helper.addOnClickListener(R.id.choose_addr);
            }
        }
    }
}
