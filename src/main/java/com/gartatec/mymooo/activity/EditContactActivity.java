/*
 * Shows and edits one contact, loaded by the "Id" extra through getContactDetail, and lets the
 * user remove it. The "IsAdmin" extra swaps the read-only permission labels for editable switches.
 * The detail response also fills two parallel arrays of profession names and ids; these feed the
 * position picker, and its choice sets professionId. Saving and removing each ask for
 * confirmation, call the API with the contact id, and close the screen only when the result
 * reports success.
 */
package com.gartatec.mymooo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.ContactDetail;
import com.gartatec.mymooo.model.ContactResult;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.UIUtils;

import ezy.ui.layout.LoadingLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditContactActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.department)
    EditText department;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.quote_authority)
    TextView quoteAuthority;
    @BindView(R.id.can_quote)
    Switch canQuote;
    @BindView(R.id.order_authority)
    TextView orderAuthority;
    @BindView(R.id.can_order)
    Switch canOrder;
    @BindView(R.id.pay_authority)
    TextView payAuthority;
    @BindView(R.id.can_pay)
    Switch canPay;
    /**
     * Wraps this activity's content to switch between the loading, content and retry views; retry
     * reloads through initDatas.
     */
    private LoadingLayout loading;
    /**
     * Profession names; index i matches index i of jobId. Both are filled from the detail
     * response.
     */
    private String[] job;
    private String[] jobId;
    /**
     * Profession id sent on save; it stays null unless a position was picked on this screen.
     */
    private String professionId;
    /**
     * Contact id from the "Id" extra, defaulting to 0; used for loading, saving and removing.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("修改用户");
        right.setText("移除用户");
        right.setVisibility(View.VISIBLE);
        loading = LoadingLayout.wrap(this);
        // Retry runs the whole load again, including re-reading the intent extras.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDatas();
            }
        });
    }

    private void initDatas() {
        // Also called on retry, so it shows the loading state first and then rebuilds every field
        // from the response.
        loading.showLoading();
        id = getIntent().getIntExtra("Id", 0);
        // For admins the text labels are hidden and the switches are shown; otherwise the
        // visibilities from the layout stay as they are.
        if (getIntent().getBooleanExtra("IsAdmin", false)) {
            quoteAuthority.setVisibility(View.GONE);
            orderAuthority.setVisibility(View.GONE);
            payAuthority.setVisibility(View.GONE);
            canQuote.setVisibility(View.VISIBLE);
            canOrder.setVisibility(View.VISIBLE);
            canPay.setVisibility(View.VISIBLE);
        }
        ApiClient.getApi().getContactDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<ContactDetail>(loading) {
                    @Override
                    protected void MyCallBack(ContactDetail contactDetail) {
                        phone.setText(contactDetail.getUser().getMobile());
                        name.setText(contactDetail.getUser().getName());
                        sex.setText(contactDetail.getUser().getSex());
                        email.setText(contactDetail.getUser().getEmail());
                        department.setText(contactDetail.getUser().getDepartment());
                        // Position is set only when the user has a profession; otherwise the field
                        // keeps its current text.
                        if (contactDetail.getUser().getProfession() != null) {
                            position.setText(contactDetail.getUser().getProfession().getName());
                        }
                        // Both arrays are sized to the profession list; e.g. three professions
                        // give job and jobId of length 3.
                        job = new String[contactDetail.getProfessions().size()];
                        jobId = new String[contactDetail.getProfessions().size()];
                        for (int i = 0; i < contactDetail.getProfessions().size(); i++) {
                            job[i] = contactDetail.getProfessions().get(i).getName();
                            jobId[i] = contactDetail.getProfessions().get(i).getId();
                        }
                        // Each permission sets both its label and its switch, so whichever view is
                        // visible shows the loaded value.
                        quoteAuthority.setText(contactDetail.getUser().getPermission().isCanQuote() ? "有" : "无");
                        canQuote.setChecked(contactDetail.getUser().getPermission().isCanQuote());
                        orderAuthority.setText(contactDetail.getUser().getPermission().isCanPurchase() ? "有" : "无");
                        canOrder.setChecked(contactDetail.getUser().getPermission().isCanPurchase());
                        payAuthority.setText(contactDetail.getUser().getPermission().isCanPay() ? "有" : "无");
                        canPay.setChecked(contactDetail.getUser().getPermission().isCanPay());
                        loading.showContent();
                    }
                });
    }

    @OnClick({R.id.back, R.id.bt_save, R.id.sex, R.id.position, R.id.right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_save:
                new AlertDialog.Builder(this)
                        .setMessage("是否确定保存?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Sends the current text of name, sex and department, then
                                // professionId and the three switch states. The switches are read
                                // even when hidden, so non-admins send the loaded values back
                                // unchanged.
                                ApiClient.getApi().updateContact(id, name.getText().toString(), sex.getText().toString(),
                                        department.getText().toString(), professionId, canQuote.isChecked(), canOrder.isChecked()
                                        , canPay.isChecked()
                                )
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<ContactResult>() {
                                            @Override
                                            protected void MyCallBack(ContactResult contactResult) {
                                                // On failure nothing is shown and the screen stays
                                                // open.
                                                if (contactResult.isSucceeded()) {
                                                    UIUtils.makeToast("保存成功");
                                                    finish();
                                                }
                                            }
                                        });
                            }
                        })
                        .show();
                break;
            case R.id.sex:
                // Preselects the current sex text; the picked option only changes the label, which
                // is sent on the next save.
                OptionPicker picker = new OptionPicker(this, new String[]{"男", "女"});
                picker.setCycleDisable(true);
                picker.setSelectedItem(sex.getText().toString());
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int position, String option) {
                        sex.setText(option);
                    }
                });
                picker.show();
                break;
            case R.id.position:
                // Lists the profession names loaded from the detail; the picked index i selects
                // jobId[i] as the profession to save.
                OptionPicker optionPicker = new OptionPicker(this, job);
                optionPicker.setCycleDisable(true);
                optionPicker.setSelectedItem(position.getText().toString());
                optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int i, String option) {
                        position.setText(option);
                        professionId = jobId[i];
                    }
                });
                optionPicker.show();
                break;
            // Remove asks for confirmation, calls removeContact with the same id, and closes only
            // on success.
            case R.id.right:
                new AlertDialog.Builder(this)
                        .setMessage("是否确定删除?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ApiClient.getApi().removeContact(id)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<ContactResult>() {
                                            @Override
                                            protected void MyCallBack(ContactResult contactResult) {
                                                if (contactResult.isSucceeded()) {
                                                    UIUtils.makeToast("删除成功");
                                                    finish();
                                                }
                                            }
                                        });
                            }
                        })
                        .show();
                break;
        }
    }
}
