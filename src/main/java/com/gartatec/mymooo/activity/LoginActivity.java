/*
 * Logs the user in with a mobile number and password, after checking that the agreement box is
 * ticked and the number is valid. A successful login stores the returned ticket and finishes with
 * RESULT_OK. The other buttons open the agreement and policy pages or the quick-login,
 * reset-password and register screens. Each of those three screens gets the number typed so far as
 * a Mobile extra. Touch dispatch also hides the soft keyboard when UIUtils decides the touch calls
 * for it.
 */
package com.gartatec.mymooo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*登陆*/
public class LoginActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.agree)
    CheckBox agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("登录");
    }

    /**
     * Prefills the username from the Mobile extra, so a number passed in by another screen appears
     * here.
     */
    private void initDatas() {
        username.setText(getIntent().getStringExtra("Mobile"));
    }

    /**
     * One handler serves all seven clickable views and switches on the view id.
     */
    @OnClick({R.id.back, R.id.privacy_policy, R.id.user_agreement, R.id.quick_login, R.id.reset_password, R.id.register, R.id.bt_login})
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            //隐私政策
            case R.id.privacy_policy:
                ActivityUtils.startActivity(this, PrivacyPolicyActivity.class);
                break;
            //用户协议
            case R.id.user_agreement:
                ActivityUtils.startActivity(this, TermsActivity.class);
                break;
            //快速登录
            case R.id.quick_login:
                // The number is read at click time and passed on, so the next screen starts with
                // whatever is typed, even text that is empty or not a valid number.
                ActivityUtils.startActivity(this, QuickLoginActivity.class, new HashMap<String, Object>() {{
                    put("Mobile", username.getText().toString());
                }});
                break;
            //重置密码
            case R.id.reset_password:
                ActivityUtils.startActivity(this, ResetPasswordActivity.class, new HashMap<String, Object>() {{
                    put("Mobile", username.getText().toString());
                }});
                break;
            //登录
            case R.id.bt_login:
                login();
                break;
            //注册
            case R.id.register:
                // Unlike the other screens, register is started with the extra boolean argument to
                // ActivityUtils.startActivity.
                ActivityUtils.startActivity(this, RegisterActivity.class, true, new HashMap<String, Object>() {{
                    put("Mobile", username.getText().toString());
                }});
                break;

        }
    }

    /**
     * Checks run in a fixed order. The agreement toast wins over the input toast, so an unticked
     * box with a bad number shows only the agreement message.
     */
    private void login() {
        String Username = username.getText().toString();
        String Password = password.getText().toString();

        if (!agree.isChecked()) {
            UIUtils.makeToast("请先阅读并同意《用户协议》和《隐私政策》!");
            return;
        }
        // The username must pass StringUtil.isMobile, and the password only has to be non-empty.
        // The password is not trimmed.
        if (!StringUtil.isMobile(Username) || TextUtils.isEmpty(Password)) {
            UIUtils.makeToast("请填写正确用户名或者密码!");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("Username", Username);
            json.put("Password", Password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on the IO scheduler, and its result is handled on the main thread with
        // the progress dialog from getInitProgressDialog given to MySubcriber.
        ApiClient.getApi().login(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                    @Override
                    protected void MyCallBack(Result result) {
                        if (result.isSuccess()) {
                            // The response data is cast to String and stored as the ticket. Other
                            // screens, such as LotteryActivity, check this ticket to decide
                            // whether the user is logged in.
                            AppConfig.setTicket((String) result.getData());
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            UIUtils.makeToast(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only ACTION_DOWN is examined, and the focused view can be null when nothing has
            // focus.
            if (UIUtils.isShouldHideInput(v, event)) {
                UIUtils.hideSoftInput(this, v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(event);
    }

}
