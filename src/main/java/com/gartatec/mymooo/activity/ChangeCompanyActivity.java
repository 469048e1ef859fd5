/*
 * Lists the companies returned by getCompany, one checkbox per row, and lets the user switch their
 * current company. The set sets holds the id of the one checked company. It is seeded with the
 * user's current company in initDatas, replaced whenever a row is checked, and restored by
 * selectCurrentCompany when a switch is cancelled or refused. Confirming sends changeCompany with
 * that id, reloads the user into AppConfig and closes the screen. Because convert takes each row's
 * checked state from sets, every change to sets is followed by notifyDataSetChanged.
 */
package com.gartatec.mymooo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Company;
import com.gartatec.mymooo.model.ContactResult;
import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangeCompanyActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_data)
    RecyclerView rvData;

    private DataAdapter mAdapter;
    private List<Company.Companys> companyList = new ArrayList<>();
    /**
     * Holds at most one id, because every add in this class comes after a clear or into the
     * freshly seeded set.
     */
    private HashSet<String> sets = new HashSet<>();
    private User user;
    /**
     * Used to post notifyDataSetChanged and setNewData so that they run after the current callback
     * has returned, rather than inside it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_company);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("企业切换");
        mAdapter = new DataAdapter(R.layout.item_company, companyList);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(mAdapter);
    }

    private void initDatas() {
        // Snapshot of the user taken once; selectCurrentCompany restores the selection from this
        // snapshot, not from the reloaded user.
        user = AppConfig.getUser();
        if (user != null && user.getCompany() != null) {
            sets.add(user.getCompany().getId());
        }
        ApiClient.getApi().getCompany()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Company>() {
                    @Override
                    protected void MyCallBack(Company company) {
                        // For an empty list, the empty view is attached before the data arrives,
                        // so the list shows it instead of blank space.
                        if (company.getCompanys().size() == 0) {
                            View view = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rvData.getParent(), false);
                            mAdapter.setEmptyView(view);
                        }
                        // The field is replaced by the response list, and the adapter then
                        // receives that same list in a posted setNewData.
                        companyList = company.getCompanys();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setNewData(companyList);
                            }
                        });
                    }
                });
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Selects only the user's current company again, after a switch is cancelled or refused.
     */
    private void selectCurrentCompany() {
        sets.clear();
        if (user != null && user.getCompany() != null)
            sets.add(user.getCompany().getId());
    }

    private class DataAdapter extends BaseQuickAdapter<Company.Companys, BaseViewHolder> {
        private DataAdapter(int layoutResId, List<Company.Companys> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Company.Companys item) {
            helper.setText(R.id.name, item.getName());
            final CheckBox checkBox = (CheckBox) helper.getView(R.id.checkbox);
            // The checked state comes only from sets: a row is checked exactly when its id is in
            // the set.
            checkBox.setChecked(sets.contains(item.getId()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    // Checking a row makes it the only selection immediately, before the user
                    // confirms; the dialog then keeps the change or puts it back.
                    if (isChecked) {
                        sets.clear();
                        sets.add(item.getId());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        new AlertDialog.Builder(ChangeCompanyActivity.this).setMessage("是否确认切换企业?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // At this point sets holds only the checked row's id, so
                                        // iterator().next() returns that id.
                                        ApiClient.getApi().changeCompany(sets.iterator().next())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new MySubcriber<ContactResult>() {
                                                    @Override
                                                    protected void MyCallBack(ContactResult result) {
                                                        // On success the user is fetched again; AppConfig is
                                                        // updated and the screen closes only when that user
                                                        // is non-null, otherwise the screen stays open.
                                                        if (result.isSucceeded()) {
                                                            //获取个人信息
                                                            ApiClient.getApi().getUserInfo()
                                                                    .subscribeOn(Schedulers.io())
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(new MySubcriber<User>() {
                                                                        @Override
                                                                        protected void MyCallBack(User user) {
                                                                            if (user != null) {
                                                                                AppConfig.setUser(user);
                                                                                UIUtils.makeToast("切换成功");
                                                                                finish();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            // On refusal the server's message is shown and the
                                                            // check mark returns to the current company.
                                                            UIUtils.makeToast(result.getMessage());
                                                            selectCurrentCompany();
                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectCurrentCompany();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Back or an outside tap puts the selection back, as 取消 does.
                                selectCurrentCompany();
                                mAdapter.notifyDataSetChanged();
                            }
                        }).show();
                    } else {
                        // Unchecking is undone at once, so tapping a checked row cannot clear it;
                        // the selection moves only by checking another row.
                        checkBox.setChecked(true);
                    }
                }
            });
            // Keeping this holder out of the recycle pool stops its checkbox and listener from
            // being reused for another company's row.
            helper.setIsRecyclable(false);
        }
    }
}
