/*
 * Shows one user's profile and permissions, loaded by the Id passed in the intent, and lets an
 * admin hand the admin role to that user through a switch. onCreate wires the views, then
 * initDatas reads the extras and hides the switch for non-admins or for the viewer's own record.
 * It then fills the fields from getContactDetail behind a loading overlay that can retry. Turning
 * the switch on asks for confirmation; confirming calls changeAdmin and closes the screen on
 * success, and any other outcome turns the switch back off.
 */
package com.gartatec.mymooo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

public class ContactDetailActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.code)
    TextView code;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.department)
    TextView department;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.quoteAuthority)
    TextView quoteAuthority;
    @BindView(R.id.orderAuthority)
    TextView orderAuthority;
    @BindView(R.id.payAuthority)
    TextView payAuthority;
    @BindView(R.id.setAdmin)
    Switch setAdmin;
    @BindView(R.id.set_admin_label)
    TextView setAdminLabel;
    @BindView(R.id.back)
    ImageButton back;
    private LoadingLayout loading;

    /**
     * Taken from the Id extra by initDatas before any request, and read again when the admin
     * change is confirmed.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }



    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("用户详情");

        setAdmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only turning the switch on acts. The setChecked(false) calls below re-enter this
                // listener with false and do nothing, and a user turning the switch off sends no
                // request.
                if (isChecked) {
                    new AlertDialog.Builder(ContactDetailActivity.this).setMessage("是否变换管理员?您将失去管理员权限")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setAdmin.setChecked(false);
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the stored id; the switch stays on while the request runs.
                            ApiClient.getApi().changeAdmin(id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MySubcriber<ContactResult>() {
                                        @Override
                                        protected void MyCallBack(final ContactResult contactResult) {
                                            if (contactResult.isSucceeded()) {
                                                // The switch is already checked, so CompoundButton
                                                // sees no state change and no second dialog opens.
                                                setAdmin.setChecked(true);
                                                UIUtils.makeToast("修改成功");
                                                // Closes on success; ContactActivity, which opened
                                                // this screen, reloads its list in onResume.
                                                ContactDetailActivity.this.finish();
                                            } else {
                                                // On failure the switch is unchecked and the
                                                // server's message is shown.
                                                setAdmin.setChecked(false);
                                                UIUtils.makeToast(contactResult.getMessage());
                                            }
                                        }
                                    });
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Back or an outside tap puts the switch back, as 取消 does.
                            setAdmin.setChecked(false);
                        }
                    }).show();
                }
            }
        });

        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns initDatas, which rereads the extras and repeats the request.
                initDatas();
            }
        });

    }

    private void initDatas() {
        loading.showLoading();
        // A missing Id extra gives 0, and that 0 is still sent to the API.
        id = getIntent().getIntExtra("Id", 0);
        boolean isAdmin = getIntent().getBooleanExtra("IsAdmin", false);
        boolean isCurrentUser = getIntent().getBooleanExtra("IsCurrentUser",false);
        // The switch shows only to an admin viewing someone else: IsAdmin true with IsCurrentUser
        // false keeps it, and any other pair hides both label and switch.
        if(!isAdmin || isCurrentUser){
            setAdminLabel.setVisibility(View.GONE);
            setAdmin.setVisibility(View.GONE);
        }
        ApiClient.getApi().getContactDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<ContactDetail>(loading) {
                    @Override
                    protected void MyCallBack(ContactDetail contactDetail) {
                        code.setText(contactDetail.getCompanySystemCode());
                        phone.setText(contactDetail.getUser().getMobile());
                        name.setText(contactDetail.getUser().getName());
                        sex.setText(contactDetail.getUser().getSex());
                        email.setText(contactDetail.getUser().getEmail());
                        department.setText(contactDetail.getUser().getDepartment());
                        // Profession may be null; the position field then keeps the layout's text.
                        if (contactDetail.getUser().getProfession() != null) {
                            position.setText(contactDetail.getUser().getProfession().getName());
                        }

                        // Each permission flag is shown as 有 or 无, meaning has or has not.
                        quoteAuthority.setText(contactDetail.getUser().getPermission().isCanQuote() ? "有" : "无");
                        orderAuthority.setText(contactDetail.getUser().getPermission().isCanPurchase() ? "有" : "无");
                        payAuthority.setText(contactDetail.getUser().getPermission().isCanPay() ? "有" : "无");


                        // The content replaces the overlay only after every field is set.
                        ContactDetailActivity.this.loading.showContent();
                    }
                });
    }




    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
