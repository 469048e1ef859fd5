/*
 * Shows a paged list of a company's users from the contact API, with pull-to-refresh, paging as
 * the list is scrolled, and a loading overlay that offers retry. onResume and onRefresh reset to
 * page 1 and call initDatas, and onLoadMoreRequested advances mPageIndex first. Each response is
 * applied on the main thread: page 1 replaces the adapter data and later pages are appended. The
 * page-1 response also sets isAdmin and currentUserId. The row renderer and the row click handler
 * read these to hide edit buttons and to fill the extras passed to the detail and edit screens.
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
import com.gartatec.mymooo.model.Contact;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.right)
    TextView right;
    private DataAdapter mAdapter;
    /**
     * 1-based page that initDatas requests; reset to 1 on resume and refresh, raised by load-more,
     * and lowered again when a page comes back empty.
     */
    private int mPageIndex;

    /**
     * Users shown so far, kept index-aligned with the adapter rows so click positions can look
     * users up here; replaced by a copy on each page-1 response.
     */
    private List<Contact.User> userList = new ArrayList<>();
    /**
     * Inflated the first time the end of the list is reached, then reused.
     */
    private View noMoreView;
    /**
     * Created with the activity on the main thread, so the runnables posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Both are taken from the page-1 response; they decide which buttons show and fill the IsAdmin
     * and IsCurrentUser extras.
     */
    private int currentUserId;
    private boolean isAdmin;
    private LoadingLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return from the detail, edit or add screens, so changes
        // made there are reloaded from page 1.
        mPageIndex = 1;
        initDatas(true);
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("用户管理");
        right.setText("添加用户");
        right.setVisibility(View.VISIBLE);

        swipe.setOnRefreshListener(this);

        mAdapter = new DataAdapter(R.layout.item_contact, userList);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        // Turns on the adapter's load-more with URLs.PageSize rows per page; reaching the end of
        // the list calls onLoadMoreRequested.
        mAdapter.openLoadMore(URLs.PageSize);
        mAdapter.setOnLoadMoreListener(this);
        rvData.setAdapter(mAdapter);
        // convert registers only avatar, name and edit as clickable children, so these cases cover
        // every child tap; position indexes userList, which matches the adapter rows.
        rvData.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.avatar:
                    case R.id.name:
                        ActivityUtils.startActivity(ContactActivity.this, ContactDetailActivity.class, new HashMap<String, Object>() {{
                            put("Id", userList.get(position).getId());
                            put("IsAdmin", isAdmin);
                            // True when the tapped row is the signed-in user; the detail screen
                            // then hides its admin switch.
                            put("IsCurrentUser", userList.get(position).getId() == currentUserId);
                        }});
                        break;
                    case R.id.edit:
                        ActivityUtils.startActivity(ContactActivity.this, EditContactActivity.class, new HashMap<String, Object>() {{
                            put("Id", userList.get(position).getId());
                            put("IsAdmin", isAdmin);
                        }});
                        break;
                }
            }
        });
        // Wraps the activity content in an overlay; retry repeats the request for the current
        // mPageIndex with the overlay shown.
        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDatas(true);
            }
        });
    }


    private void initDatas(final boolean refresh) {
        if (refresh) {
            // Only full reloads cover the list with the overlay; load-more keeps the list visible.
            loading.showLoading();
        }
        ApiClient.getApi().getContact(mPageIndex, URLs.PageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Contact>(loading) {
                    @Override
                    protected void MyCallBack(final Contact contact) {
                        // Drops any no-more footer first, so it comes back only if this response
                        // again reaches the end.
                        mAdapter.removeAllFooterView();
                        if (mPageIndex == 1) {
                            //刷新
                            if (contact.getUsers().size() == 0) {
                                View v = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
                                mAdapter.setEmptyView(v);
                            }

                            isAdmin = contact.isCurrentUserIsAdmin();
                            // Non-admins cannot add users, so the add button is hidden.
                            if (!isAdmin) {
                                right.setVisibility(View.GONE);
                            }
                            currentUserId = contact.getCurrentUserId();
                            // A copy: the adapter keeps page 1's list as its data, and both get
                            // each later page appended.
                            userList = new ArrayList<>(contact.getUsers());


                            // Adapter changes are posted and so run after this callback returns,
                            // still on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.setNewData(contact.getUsers());
                                    // Everything fit on page 1. With a total of 8 and 8 users
                                    // received, paging ends and the footer shows; with a total of
                                    // 25 and a page size of 10, paging stays open.
                                    if (userList.size() == contact.getTotal()) {
                                        mAdapter.loadComplete();
                                        if (noMoreView == null) {
                                            noMoreView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvData.getParent(), false);
                                        }
                                        // The footer is added only when none is present, so
                                        // reaching the end again never stacks it.
                                        if (mAdapter.getFooterLayoutCount() <= 0) {
                                            mAdapter.addFooterView(noMoreView);
                                        }
                                    }

                                    loading.showContent();
                                }
                            });
                        } else {
                            if (contact.getUsers().size() == 0) {
                                //加载更多返回为空，显示已经加载完毕
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.loadComplete();
                                        if (noMoreView == null) {
                                            noMoreView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) rvData.getParent(), false);
                                        }
                                        if (mAdapter.getFooterLayoutCount() <= 0) {
                                            mAdapter.addFooterView(noMoreView);
                                        }
                                        // Steps back so the index names the last page that had
                                        // data: an empty page 3 returns it to 2, and the next
                                        // load-more asks for 3 again.
                                        mPageIndex--;
                                        loading.showContent();
                                    }
                                });
                            } else {
                                //有返回值，则添加到mData对象中，继续允许加载下一页
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Appends to both lists so they keep the same order and
                                        // length, and click positions stay valid.
                                        mAdapter.addData(contact.getUsers());
                                        userList.addAll(contact.getUsers());
                                        loading.showContent();
                                    }
                                });
                            }
                        }
                    }
                });

    }


    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        mPageIndex = 1;
        initDatas(true);
        swipe.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances the page, then fetches it without covering the list.
        mPageIndex++;
        initDatas(false);
    }

    @OnClick({R.id.back, R.id.right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // A newly added user appears on return, since onResume reloads page 1.
                ActivityUtils.startActivity(this, AddContactActivity.class);
                break;

        }
    }

    /**
     * Renders one user row, reading the activity's isAdmin as set by the latest page-1 response.
     */
    private class DataAdapter extends BaseQuickAdapter<Contact.User, BaseViewHolder> {

        private DataAdapter(int layoutResId, List<Contact.User> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact.User item) {
            // The admin badge is only ever set visible here, with no else branch; holders are
            // marked non-recyclable below.
            if (item.getPermission().isIsAdmin()) {
                helper.setVisible(R.id.admin, true);
            }

            helper.setText(R.id.name, item.getName());
            helper.setText(R.id.position, item.getDepartment());
            // Registers these child views so their taps reach the OnItemChildClickListener set in
            // initViews.
            helper.addOnClickListener(R.id.avatar);
            helper.addOnClickListener(R.id.name);
            helper.addOnClickListener(R.id.edit);
            helper.setIsRecyclable(false);

            // Edit is hidden from every row when the viewer is not an admin.
            if (!isAdmin) {
                helper.setVisible(R.id.edit, false);
            }

        }
    }
}
