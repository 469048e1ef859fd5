/*
 * Shows a paged, pull-to-refresh list of shared 3D email records and opens the detail screen for a
 * tapped row. initDatas resets to page 1 and calls getEmailList, while onLoadMoreRequested
 * increments mPageIndex and calls it again. mPageIndex is therefore the shared state that tells
 * the response callback whether to replace the list or append to it. Results are applied inside
 * handler posts, where the adapter, the emailList mirror and the loading layout are updated
 * together. A "no more" footer is added when the first page already holds every record, or when a
 * later page comes back empty.
 */
package com.gartatec.mymooo.activity;

import android.os.Bundle;
import android.os.Handler;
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
import com.gartatec.mymooo.model.Email;
import com.gartatec.mymooo.model.EmailList;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邮件共享记录
 */
public class EmailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.rv_data)
    RecyclerView rvData;


    /**
     * Switches this screen between loading, content and retry states, and is passed to each
     * MySubcriber request.
     */
    private LoadingLayout loading;
    /**
     * 1-based page of the latest request: 1 means the next result replaces the list, and a higher
     * value means it is appended.
     */
    private int mPageIndex;
    /**
     * Mirror of the adapter's rows; the click handler reads the email id from here by position, so
     * it must stay in step with the adapter.
     */
    private List<Email> emailList = new ArrayList<>();
    /**
     * Created during field initialisation on the main thread, so its posts run on the main
     * thread's queue.
     */
    private Handler handler = new Handler();
    private EmailAdapter emailAdapter;
    /**
     * Footer shown once no more pages exist; it is inflated on first need and then reused.
     */
    private View noMoreView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        title.setText("3D分享邮件");

        loading = LoadingLayout.wrap(this);
        // Retry starts over from page 1 with the full-screen loading state.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });

        swipe.setOnRefreshListener(this);

        emailAdapter = new EmailAdapter(R.layout.item_email, emailList);
        // Turns on load-more with the same page size the request sends, so onLoadMoreRequested is
        // called when the list end is reached.
        emailAdapter.openLoadMore(URLs.PageSize);
        emailAdapter.setOnLoadMoreListener(this);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        // Receives clicks on the R.id.view child registered in convert, and opens the detail
        // screen with the row's id under "EmailId", the extra EmailDetailActivity reads.
        rvData.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                ActivityUtils.startActivity(EmailActivity.this, EmailDetailActivity.class, new HashMap<String, Object>() {{
                    put("EmailId", emailList.get(position).getId());
                }});
            }
        });
        rvData.setAdapter(emailAdapter);


    }


    /**
     * Entry point for the first load, retry and pull-to-refresh; it always restarts at page 1.
     */
    private void initDatas() {
        mPageIndex = 1;
        getEmailList(true);

    }

    /**
     * Requests page mPageIndex of URLs.PageSize items off the main thread and handles the result
     * on it; showProgress is false for load-more, so the list stays visible meanwhile.
     */
    private void getEmailList(final boolean showProgress) {


        if (showProgress) {
            loading.showLoading();
        }


        ApiClient.getApi().getEmailList(mPageIndex, URLs.PageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<EmailList>(loading) {
                    @Override
                    protected void MyCallBack(final EmailList emails) {

                        // mPageIndex is read when the response arrives, so this branch separates a
                        // first page (replace) from a later one (append).
                        if (mPageIndex == 1) {

                            if (emails.getEmailList().size() == 0) {
                                View view = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
                                emailAdapter.setEmptyView(view);
                            }


                            // The adapter receives a separate copy below, because later pages are
                            // appended to both lists.
                            emailList = emails.getEmailList();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter gets its own copy, since later pages are added to both.
                                    emailAdapter.setNewData(new ArrayList<>(emailList));

                                    // All records fit on the first page, e.g. 7 returned with a
                                    // record count of 7, so paging stops and the footer appears;
                                    // the footer-count check keeps it from being added twice.
                                    if (emailList.size() == emails.getRecordCount()) {
                                        emailAdapter.loadComplete();
                                        if (noMoreView == null) {
                                            noMoreView = getLayoutInflater()
                                                    .inflate(R.layout.view_no_more, (ViewGroup) rvData.getParent(), false);
                                        }
                                        if (emailAdapter.getFooterLayoutCount() <= 0) {
                                            emailAdapter.addFooterView(noMoreView);
                                        }
                                    }

                                    loading.showContent();
                                }
                            });

                        } else {
                            // An empty later page marks the end: paging stops, the footer is
                            // shown, and mPageIndex steps back to the last page that had data,
                            // e.g. from 3 back to 2.
                            if (emails.getEmailList().size() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        emailAdapter.loadComplete();
                                        if (noMoreView == null) {
                                            noMoreView = getLayoutInflater()
                                                    .inflate(R.layout.view_no_more, (ViewGroup) rvData.getParent(), false);
                                        }
                                        if (emailAdapter.getFooterLayoutCount() <= 0) {
                                            emailAdapter.addFooterView(noMoreView);
                                        }
                                        mPageIndex--;

                                        loading.showContent();
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Appended to both lists so that position lookups in the
                                        // click handler still match the adapter.
                                        emailAdapter.addData(emails.getEmailList());
                                        emailList.addAll(emails.getEmailList());

                                        loading.showContent();
                                    }
                                });
                            }

                        }

                    }
                });
    }


    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is cleared at once; while the reload runs, the loading layout shows
        // progress instead.
        initDatas();
        swipe.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request, so the callback sees a page above 1 and appends.
        mPageIndex++;
        getEmailList(false);

    }


    private class EmailAdapter extends BaseQuickAdapter<Email, BaseViewHolder> {


        private EmailAdapter(int layoutResId, List<Email> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Email item) {

            // Rows are striped by layout position: even positions (0, 2, ...) get white and odd
            // ones get white_bg.
            if (helper.getLayoutPosition() % 2 == 0) {

                helper.setBackgroundRes(R.id.view, R.color.white);
            } else {
                helper.setBackgroundRes(R.id.view, R.color.white_bg);
            }

            // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
            // position.
            helper.setIsRecyclable(false);

            // Reformats the creation time to "MM-dd HH:mm" and splits it on the space, e.g. "03-15
            // 09:30" gives the date "03-15" and the time "09:30".
            String[] split = StringUtil.getStringDate(item.getCreatedOn(), "yyyy-MM-dd'T'HH:mm:ss.SSS", "MM-dd HH:mm").split(" ");

            helper.setText(R.id.date, split[0]);
            helper.setText(R.id.receiver, item.getTo());
            helper.setText(R.id.status, item.getStatusName());
            // If the formatted text has no space, split yields one element and the time field is
            // left blank.
            helper.setText(R.id.time, split.length == 1 ? "" : split[1]);
            helper.setText(R.id.topic, item.getSubject());
            helper.addOnClickListener(R.id.view);

        }

    }


}
