/*
 * Shows coupons of one status in a paged list, loading each page from the coupons API and
 * appending pages as the user scrolls; status 1 also offers a code field to redeem a coupon. The
 * status travels through the fragment arguments so it is restored when the fragment is recreated.
 * mPageIndex decides which page initDatas fetches: load-more raises it, an empty later page lowers
 * it again, and a successful redemption resets it to 1. A page 1 result replaces the list and sets
 * the count text; later pages append rows or add an end-of-list footer.
 */
package com.gartatec.mymooo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.api.URLs;
import com.gartatec.mymooo.base.BaseFragment;
import com.gartatec.mymooo.model.ContactResult;
import com.gartatec.mymooo.model.Coupons;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CouponFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView, so usable only after that.
     */
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.lay_convert)
    LinearLayout layConvert;
    @BindView(R.id.et_convert)
    EditText etConvert;
    @BindView(R.id.bt_convert)
    Button btConvert;

    /**
     * One-based page number; raised before each load-more request.
     */
    private int mPageIndex = 1;//分页请求参数
    /**
     * Picks the total shown in the count: 1 valid, 2 used, any other value invalid; only 1 shows
     * the redeem row.
     */
    private int status;//优惠券状态
    /**
     * Null until page 1 arrives; later pages are appended here as well as to the adapter.
     */
    private List<Coupons.Coupon> couponList;
    private CouponsAdapter couponAdapter;
    /**
     * Handler tied to the thread that creates the fragment; the callbacks below post UI updates
     * through it.
     */
    private Handler handler = new Handler();

    /**
     * The system recreates the fragment through this constructor; the status comes back from the
     * arguments.
     */
    public CouponFragment() {
    }

    /**
     * Also written to the arguments because onCreate reads status back from there, overwriting
     * this field.
     */
    public CouponFragment(int status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding the status; getArguments() is null when only the no-arg
        // constructor was used.
        status = getArguments().getInt("status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, since initDatas' callback uses the adapter it creates.
        initViews();
        initDatas();
    }

    private void initViews() {
        if (status != 1) layConvert.setVisibility(View.GONE);
        // couponList is still null here, so the list starts with no rows.
        couponAdapter = new CouponsAdapter(R.layout.item_coupon, couponList);
        couponAdapter.openLoadMore(URLs.PageSize);
        couponAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Moves to the next page, e.g. from 1 to 2 after the first scroll to the end.
                mPageIndex++;
                initDatas();
            }
        });

        rvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvData.setAdapter(couponAdapter);
    }

    private void initDatas() {
        // The request runs on an IO thread and its result is handled on the main thread; the
        // progress dialog is prepared with the default message and handed to MySubcriber.
        ApiClient.getApi().getCoupons(mPageIndex, URLs.PageSize, status,"BestPrice")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Coupons>(getInitProgressDialog()) {
                    @Override
                    protected void MyCallBack(final Coupons coupons) {
                        // Removes an end-of-list footer left by an earlier empty page before
                        // applying the new result.
                        couponAdapter.removeAllFooterView();
                        // Page 1 is a fresh load, on first open or after a redemption, so data is
                        // replaced rather than appended.
                        if (mPageIndex == 1) {
                            // The empty view is set only when the very first page has no coupons.
                            if (coupons.getCoupons().size() == 0) {
                                View view = getActivity().getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
                                couponAdapter.setEmptyView(view);
                            }

                            // Uses the same status-to-total mapping as the status field.
                            if (status == 1) {
                                amount.setText("共有" + coupons.getValidTotal() + "张");
                            } else if (status == 2) {
                                amount.setText("共有" + coupons.getUsedTotal() + "张");
                            } else {
                                amount.setText("共有" + coupons.getInvalidTotal() + "张");
                            }

                            couponList = coupons.getCoupons();
                            handler.post(new Runnable() {
                                public void run() {
                                    // The adapter gets its own copy, since later pages are added to both.
                                    couponAdapter.setNewData(new ArrayList<>(coupons.getCoupons()));
                                }
                            });
                        } else {
                            // An empty later page marks the end; the page number is stepped back
                            // so the next scroll asks for the same page again, e.g. page 3 empty
                            // leaves mPageIndex at 2 and the next request is for page 3 again.
                            if (coupons.getCoupons().size() == 0) {
                                handler.post(new Runnable() {
                                    public void run() {
                                        // Ends the pending load-more state before the footer is
                                        // added.
                                        couponAdapter.loadComplete();
                                        View view = getActivity().getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvData.getParent(), false);
                                        couponAdapter.addFooterView(view);
                                        mPageIndex--;
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    public void run() {
                                        // Appended to both lists, which are separate since page 1
                                        // gave the adapter its own copy.
                                        couponAdapter.addData(coupons.getCoupons());
                                        couponList.addAll(coupons.getCoupons());
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.bt_convert)
    public void onViewClicked() {
        // An empty code only shows a toast; no request is sent.
        if (StringUtil.isEmpty(etConvert.getText().toString())) {
            UIUtils.makeToast("请输入兑换码!");
        } else {
            // Request body is an object whose CouponNumberList holds a single entered code.
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(etConvert.getText().toString());
            try {
                json.put("CouponNumberList", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.getApi().convertCoupon(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    json.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubcriber<ContactResult>() {
                        @Override
                        protected void MyCallBack(ContactResult contactResult) {
                            if (contactResult.isSucceeded()) {
                                UIUtils.makeToast("兑换成功!");
                                // Reloads from page 1, which replaces the list and refreshes the
                                // count.
                                mPageIndex = 1;
                                initDatas();
                            } else {
                                // On failure the list and page number are left as they were.
                                UIUtils.makeToast("兑换失败!");
                            }
                        }
                    });
        }
    }

    /**
     * Binds one coupon to each row of the item_coupon layout.
     */
    private class CouponsAdapter extends BaseQuickAdapter<Coupons.Coupon, BaseViewHolder> {

        private CouponsAdapter(int layoutResId, List<Coupons.Coupon> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, Coupons.Coupon item) {
            // The image is requested with a fixed Referer header and drawn into the holder's image
            // view once ready; loading into the view itself cancels the view's earlier request
            // when a recycled row is bound again.
            GlideUrl url = new GlideUrl(item.getImageUrl(), new LazyHeaders.Builder()
                    .addHeader("Referer", "https://customer.shop.example/")
                    .build());
            // Glide is tied to the fragment's activity and puts a placeholder in the row until the
            // image arrives.
            Glide.with(getActivity()).load(url)
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder)
                    .into((ImageView) holder.getView(R.id.img));
            holder.setText(R.id.title, item.getDescription());
            holder.setText(R.id.limit, "限品类: " + item.getLimit());

            // An empty end date shows fixed unlimited text; otherwise both start and end dates are
            // formatted with StringUtil.getStringDate using mode 0.
            if (StringUtil.isEmpty(item.getToDate())) {
                holder.setText(R.id.to_date, "有效期: " + "无限制");
            } else {
                holder.setText(R.id.to_date, "有效期: " + StringUtil.getStringDate(item.getFromDate(), 0) + " - " + StringUtil.getStringDate(item.getToDate(), 0));
            }
            // The rule line joins the use method with the total amount the order must reach.
            holder.setText(R.id.rule, "使用规则: " + item.getUseMethod() + "总金额须达到" + item.getTotalAmount() + "元即送");
        }
    }
}
