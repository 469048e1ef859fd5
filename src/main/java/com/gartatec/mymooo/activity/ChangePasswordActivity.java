/*
 * Sets a new password in one of two modes, chosen by the "Mobile" extra. Without that extra, the
 * user also enters the old password and changePassword is called. With it, the screen is titled
 * 忘记密码 and changePasswordByCode is called with that mobile number. Both modes run the same checks
 * on the new password, close the screen on success and otherwise show the server's message. A
 * touch down outside the focused input can hide the soft keyboard.
 */
package com.gartatec.mymooo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.UIUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.layout_old_password)
    LinearLayout layoutOldPassword;
    @BindView(R.id.new_password)
    EditText newPassword;
    @BindView(R.id.confirn_password)
    EditText confirnPassword;
    @BindView(R.id.old_password)
    EditText oldPassword;
    /**
     * Read once in initViews: an empty or missing value selects change-password mode, and any
     * other value selects forgot-password mode.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        mobile = getIntent().getStringExtra("Mobile");
        if (TextUtils.isEmpty(mobile)) {
            title.setText("修改密码");
            // The old-password row is made visible only in change-password mode.
            layoutOldPassword.setVisibility(View.VISIBLE);
        } else {
            title.setText("忘记密码");
        }
    }

    private void initDatas() {

    }

    @OnClick({R.id.back, R.id.bt_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_save://保存
                // The mode is checked again at save time using the same mobile field.
                if (TextUtils.isEmpty(mobile)) {
                    String mNewPwd = newPassword.getText().toString();
                    String mOldPwd = oldPassword.getText().toString();
                    String mConPwd = confirnPassword.getText().toString();
                    // The checks stop at the first failure, in this order: old, new, confirm,
                    // match, length. For example, "abc12" typed twice passes the match check but
                    // fails the length check, since 5 < 6.
                    if (TextUtils.isEmpty(mOldPwd)) {
                        UIUtils.makeToast("请输入旧密码!");
                    } else if (TextUtils.isEmpty(mNewPwd)) {
                        UIUtils.makeToast("请输入新密码!");
                    } else if (TextUtils.isEmpty(mConPwd)) {
                        UIUtils.makeToast("请输入确认密码!");
                    } else if (!mNewPwd.equals(mConPwd)) {
                        UIUtils.makeToast("两次输入的密码不一致!");
                    } else if (mNewPwd.length() < 6) {
                        UIUtils.makeToast("密码长度不能小于6位!");
                    } else {
                        // The new password is passed first and the old one second.
                        ApiClient.getApi().changePassword(mNewPwd, mOldPwd)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MySubcriber<Result>() {
                                    @Override
                                    protected void MyCallBack(Result result) {
                                        if (result.isSuccess()) {
                                            UIUtils.makeToast("修改成功");
                                            finish();
                                        } else {
                                            UIUtils.makeToast(result.getMessage());
                                        }
                                    }
                                });
                    }
                } else {
                    // In this mode any text in the old-password field is ignored.
                    String mNewPwd = newPassword.getText().toString();
                    String mConPwd = confirnPassword.getText().toString();
                    if (TextUtils.isEmpty(mNewPwd)) {
                        UIUtils.makeToast("请输入新密码!");
                    } else if (TextUtils.isEmpty(mConPwd)) {
                        UIUtils.makeToast("请输入确认密码!");
                    } else if (!mNewPwd.equals(mConPwd)) {
                        UIUtils.makeToast("两次输入的密码不一致!");
                    } else if (mNewPwd.length() < 6) {
                        UIUtils.makeToast("密码长度不能小于6位!");
                    } else {
                        // Sends only the mobile number from the intent and the new password.
                        ApiClient.getApi().changePasswordByCode(mobile, mNewPwd)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MySubcriber<Result>() {
                                    @Override
                                    protected void MyCallBack(Result result) {
                                        if (result.isSuccess()) {
                                            UIUtils.makeToast("修改成功");
                                            finish();
                                        } else {
                                            UIUtils.makeToast(result.getMessage());
                                        }
                                    }
                                });
                    }
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only on ACTION_DOWN are the focused view and the event passed to
        // UIUtils.isShouldHideInput; when it returns true, the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (UIUtils.isShouldHideInput(v, ev)) {
                UIUtils.hideSoftInput(this, v.getWindowToken());
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // closes.
        return super.dispatchTouchEvent(ev);
    }
}
