/*
 * Recovers a forgotten password in two steps guarded by an image captcha. On creation a background
 * thread downloads the captcha picture and keeps its GUID from a response header in a static
 * field. It also stores the session cookie value in AppConfig; tapping the picture repeats the
 * download. Requesting an SMS code sends the mobile number, the typed captcha text and that GUID,
 * then starts a 60-second countdown that disables the button. The next button verifies the SMS
 * code and, on success, opens ChangePasswordActivity with the mobile returned by the server.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//忘记密码
public class ResetPasswordActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.get_code)
    TextView getCode;
    @BindView(R.id.validate_code_num)
    EditText validateCodeNum;
    @BindView(R.id.verify_code)
    EditText verifyCode;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.validate_code_pic)
    ImageView validateCodePic;
    /**
     * Captcha id from the last successful picture download. The download thread writes it and the
     * SMS-code request reads it; it is static, so all instances share it.
     */
    private static String ValidateCodeGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        initViews();
        initDatas();
        try {
            getValidateCodePic();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        //替换Toolbar为默认ActionBar
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("找回密码");

        // Pre-fills the number that the calling screen passed under the Mobile extra.
        mobile.setText(getIntent().getStringExtra("Mobile"));
    }

    @OnClick({R.id.back, R.id.get_code, R.id.bt_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.get_code://获取验证码
                // The SMS code is requested only for a number that passes StringUtil.isMobile and
                // with non-empty captcha text; otherwise a toast says what is missing.
                final String mobileNumber = mobile.getText().toString();
                if (StringUtil.isMobile(mobileNumber)) {
                    String validateCode = validateCodeNum.getText().toString();
                    if (TextUtils.isEmpty(validateCode)) {
                        UIUtils.makeToast("请先输入图片验证码!");
                        return;
                    }
                    ApiClient.getApi().getForgetPasswordCode(mobileNumber, validateCode, ValidateCodeGuid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MySubcriber<Result>() {
                                @Override
                                protected void MyCallBack(Result result) {
                                    // Success starts the countdown and clears any previously typed
                                    // SMS code; failure shows the server message and restores the
                                    // button's state and label.
                                    if (result.isSuccess()) {
                                        UIUtils.makeToast("验证码已发送!");
                                        mCountDownTimer.start();
                                        verifyCode.setText("");
                                    } else {
                                        result.getMessage();
                                        UIUtils.makeToast(result.getMessage());
                                        getCode.setEnabled(true);
                                        getCode.setText("获取验证码");
                                    }
                                }
                            });
                } else {
                    UIUtils.makeToast(" 请填写正确的手机号！");
                }
                break;
            case R.id.bt_next://进入修改密码页面
                final String mobileNum = mobile.getText().toString();
                final String verifyNum = verifyCode.getText().toString();
                // A valid number and a non-empty code are both required before the verification
                // request is sent, which runs with a progress dialog.
                if (!StringUtil.isMobile(mobileNum) || TextUtils.isEmpty(verifyNum)) {
                    UIUtils.makeToast("请填写正确手机号或者验证码!");
                    return;
                }
                ApiClient.getApi().verifyForgetPasswordCode(mobileNum, verifyNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                    @Override
                    protected void MyCallBack(final Result result) {
                        if (result.isSuccess()) {
                            // The mobile forwarded to the next screen comes from the response data
                            // via toString, not from the input field.
                            ActivityUtils.startActivity(ResetPasswordActivity.this, ChangePasswordActivity.class, true, new HashMap<String, Object>() {
                                {
                                    put("Mobile", result.getData().toString());
                                }
                            });
                        } else {
                            UIUtils.makeToast(result.getMessage());
                        }
                    }
                });
                break;

        }
    }

    /**
     * Runs 60 seconds with one tick per second. Each tick keeps the button disabled and shows the
     * remaining whole seconds, so 59400 ms left shows 59; onFinish re-enables it.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setEnabled(false);
            getCode.setText(String.format("%d秒后重新获取", ((int) millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            getCode.setEnabled(true);
            getCode.setText("获取验证码");
        }
    };

    private void initDatas() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the focused view is checked with UIUtils.isShouldHideInput and the
        // keyboard is hidden if it returns true. The event is still passed to super, so normal
        // touch handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (UIUtils.isShouldHideInput(view, ev)) {
                UIUtils.hideSoftInput(this, view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Downloads the captcha once on a new thread, then makes the picture tappable to fetch a fresh
     * one the same way. Each download replaces the GUID, session value and image together.
     */
    private void getValidateCodePic() throws IOException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(MyApplication.getApiUrl() + URLs.GET_VALIDATE_CODE_PIC);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connecting and reading each time out after 5 seconds; any exception is
                    // printed and leaves the previous image and GUID in place.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("Referer", "https://www.shop.example/");
                    conn.setRequestProperty("UserAgent", "shopapp(app)");
                    // Only an HTTP 200 response updates state; other status codes change nothing.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ResetPasswordActivity.ValidateCodeGuid = conn.getHeaderField("ValidateCode");
                        // Keeps just the value of the first cookie: for "sid=abc; path=/" the part
                        // before ';' is "sid=abc" and the part after '=' is "abc".
                        String mymoo_session = conn.getHeaderField("Set-Cookie").split(";")[0].split("=")[1];
                        AppConfig.setMymoooSession(mymoo_session);
                        InputStream is = conn.getInputStream();
                        // The stream is decoded on this worker thread; the bitmap is final so the
                        // UI runnable can capture it.
                        final Bitmap bm = BitmapFactory.decodeStream(is);
                        is.close();
                        conn.disconnect();
                        // views may only be touched on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                validateCodePic.setImageBitmap(bm);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Each tap starts its own thread with the same request, so whichever download finishes
        // last decides the stored GUID and image.
        validateCodePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(MyApplication.getApiUrl() + URLs.GET_VALIDATE_CODE_PIC);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestProperty("Referer", "https://www.shop.example/");
                            conn.setRequestProperty("UserAgent", "shopapp(app)");
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                ResetPasswordActivity.ValidateCodeGuid = conn.getHeaderField("ValidateCode");
                                String mymoo_session = conn.getHeaderField("Set-Cookie").split(";")[0].split("=")[1];
                                AppConfig.setMymoooSession(mymoo_session);
                                InputStream is = conn.getInputStream();
                                final Bitmap bm = BitmapFactory.decodeStream(is);
                                is.close();
                                conn.disconnect();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        validateCodePic.setImageBitmap(bm);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }
}
