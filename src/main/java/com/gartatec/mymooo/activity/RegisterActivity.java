/*
 * Registration screen with three steps: load a captcha image, request an SMS code, then submit the
 * mobile, password and SMS code. The captcha is fetched over a plain HttpURLConnection on a worker
 * thread. That thread stores the returned ValidateCode header in ValidateCodeGuid and the cookie
 * value in AppConfig. getCode sends that guid with the typed captcha, and only after the server
 * accepts them does it ask for the SMS code and start a 60-second countdown. register checks each
 * field locally before posting JSON and, on success, opens LoginActivity with the mobile filled
 * in.
 */
package com.gartatec.mymooo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.api.URLs;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.application.MyApplication;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*注册*/
public class RegisterActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.validate_code_num)
    EditText validateCodeNum;
    @BindView(R.id.validate_code_pic)
    ImageView validateCodePic;
    @BindView(R.id.get_code)
    TextView getCode;
    @BindView(R.id.verify_code)
    EditText verifyCode;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.confirn_password)
    EditText confirnPassword;
    @BindView(R.id.agree)
    CheckBox agree;

    /** ValidateCode header of the latest captcha, sent with the SMS request. */
    private static String ValidateCodeGuid;

    /**
     * Counts down 60 s in 1 s ticks, keeping the get-code button disabled and showing the seconds
     * left. E.g. 59000 ms left reads "59秒后重新获取".
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            getCode.setEnabled(false);
            getCode.setText(String.format("%d秒后重新获取", (int) l / 1000));
        }

        @Override
        public void onFinish() {
            // Once the countdown ends the button works again.
            getCode.setEnabled(true);
            getCode.setText("获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("注册");
        // Fills in the number passed as the Mobile extra, if there is one.
        mobile.setText(getIntent().getStringExtra("Mobile"));
        // A captcha is loaded at once, since getCode needs its guid.
        getValidateCodePic();
    }

    @OnClick({R.id.back, R.id.validate_code_pic, R.id.get_code, R.id.bt_register, R.id.privacy_policy, R.id.user_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.validate_code_pic:
                // Tapping the picture loads a new captcha and guid.
                getValidateCodePic();
                break;
            case R.id.get_code:
                getCode();
                break;
            case R.id.bt_register:
                register();
                break;
            case R.id.privacy_policy:
                ActivityUtils.startActivity(this, PrivacyPolicyActivity.class);
                break;
            case R.id.user_agreement:
                ActivityUtils.startActivity(this, TermsActivity.class);
                break;
        }
    }

    /** The captcha is checked with the mobile first; only then is the SMS code sent. */
    private void getCode() {
        final String mobileStr = mobile.getText().toString();
        // Checks run in order; the first failing one shows a toast and no request is sent.
        if (!StringUtil.isMobile(mobileStr)) {
            UIUtils.makeToast(" 请填写正确的手机号！");
            return;
        }
        String validateCode = validateCodeNum.getText().toString();
        if (TextUtils.isEmpty(validateCode)) {
            UIUtils.makeToast("请先输入图片验证码!");
            return;
        }
        ApiClient.getApi().sendSignUpVerifyCode(mobileStr, validateCode, ValidateCodeGuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Result>() {
                    @Override
                    protected void MyCallBack(Result result) {
                        // A rejected captcha clears the typed value and stops here, so no SMS is
                        // requested.
                        if (!result.isSuccess()) {
                            UIUtils.makeToast(result.getMessage());
                            validateCodeNum.setText("");
                            return;
                        }
                        // Nested request, issued only after the captcha check succeeded.
                        ApiClient.getApi().getRegisterCode(mobileStr)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MySubcriber<Result>() {
                                    @Override
                                    protected void MyCallBack(Result result) {
                                        if (result.isSuccess()) {
                                            UIUtils.makeToast("验证码已发送!");
                                            // The timer keeps the button disabled until its
                                            // onFinish runs.
                                            mCountDownTimer.start();
                                            // Clears any SMS code typed earlier.
                                            verifyCode.setText("");
                                        } else {
                                            UIUtils.makeToast(result.getMessage());
                                            // The countdown was not started, so the button is
                                            // restored directly.
                                            getCode.setEnabled(true);
                                            getCode.setText("获取验证码");
                                        }
                                    }
                                });
                    }
                });
    }

    private void register() {
        final String mobileStr = mobile.getText().toString();
        String code = verifyCode.getText().toString();
        String pwd = password.getText().toString();
        String conPwd = confirnPassword.getText().toString();
        // The first failing check wins; e.g. an empty captcha field is reported even if the
        // agreement box is also unticked.
        if (TextUtils.isEmpty(validateCodeNum.getText().toString())) {
            UIUtils.makeToast("请填写图片验证码!");
        } else if (!agree.isChecked()) {
            UIUtils.makeToast("请先阅读并同意《用户协议》和《隐私政策》!");
        } else if (!StringUtil.isMobile(mobileStr) || TextUtils.isEmpty(code)) {
            UIUtils.makeToast("请填写正确手机号或者验证码!");
        } else if (TextUtils.isEmpty(pwd)) {
            UIUtils.makeToast("请输入密码!");
        } else if (TextUtils.isEmpty(conPwd)) {
            UIUtils.makeToast("请输入确认密码!");
        } else if (!pwd.equals(conPwd)) {
            UIUtils.makeToast("两次输入的密码不一致!");
        } else if (pwd.length() < 6) {
            UIUtils.makeToast("密码长度不能小于6位!");
        } else {
            // The body carries Mobile, Password and VerifyCode; the captcha value is not part of
            // it.
            JSONObject json = new JSONObject();
            try {
                json.put("Mobile", mobileStr);
                json.put("Password", pwd);
                json.put("VerifyCode", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.getApi().register(json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                        @Override
                        protected void MyCallBack(Result result) {
                            if (result.isSuccess()) {
                                UIUtils.makeToast("注册成功");
                                // Back to login with the new number filled in.
                                ActivityUtils.startActivity(RegisterActivity.this, LoginActivity.class, true, new HashMap<String, Object>() {{
                                    put("Mobile", mobileStr);
                                }});
                            } else {
                                UIUtils.makeToast(result.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Loads the captcha on a worker thread; a 200 answer replaces the guid, the session and the
     * picture.
     */
    private void getValidateCodePic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A plain HttpURLConnection gives direct access to the ValidateCode and
                    // Set-Cookie response headers read below.
                    URL url = new URL(MyApplication.getApiUrl() + URLs.GET_VALIDATE_CODE_PIC);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connect and read timeouts of 5 s each; a timeout lands in the catch and the
                    // current picture stays.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("Referer", "https://www.shop.example/");
                    conn.setRequestProperty("UserAgent", "shopapp(app)");
                    // Any answer other than 200 leaves the guid, the session and the picture
                    // unchanged.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ValidateCodeGuid = conn.getHeaderField("ValidateCode");
                        // Keeps the value of the first cookie pair; e.g. a header "SID=abc;
                        // path=/" stores "abc".
                        AppConfig.setMymoooSession(conn.getHeaderField("Set-Cookie").split(";")[0].split("=")[1]);
                        final Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                        conn.disconnect();
                        // The bitmap is decoded on this worker thread, but the ImageView may only
                        // be set on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                validateCodePic.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are only logged, and the user can tap the picture to try again.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down the keyboard is hidden when UIUtils judges the touch to be outside
        // the focused view; the event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (UIUtils.isShouldHideInput(v, ev)) {
                UIUtils.hideSoftInput(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
