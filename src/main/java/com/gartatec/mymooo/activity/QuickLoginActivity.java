/*
 * Logs a user in by phone number and SMS code, with a picture captcha as a gate. On creation it
 * fills the phone number from the "Mobile" extra and fetches the captcha image on a background
 * thread, saving a session value from the response cookie; tapping the image fetches a new one.
 * "Get code" first sends the number and picture code through sendSignInVerifyCode, and only if
 * that succeeds calls getLoginCode and starts a 60-second countdown on the button. Login checks
 * the picture code, the agreement box, the number and the SMS code, posts Username and VerifyCode,
 * and on success stores the returned ticket and goes to the home screen.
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

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuickLoginActivity extends BaseActivity {

  @BindView(R.id.back) ImageButton back;
  @BindView(R.id.mobile) EditText mobile;
  @BindView(R.id.verify_code) EditText verifyCode;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.title) TextView title;
  @BindView(R.id.validate_code_num) EditText validateCodeNum;
  @BindView(R.id.validate_code_pic) ImageView validateCodePic;
  @BindView(R.id.get_code) TextView getCode;
  @BindView(R.id.agree) CheckBox agree;

  /**
   * Set from the "ValidateCode" header of each captcha response, written on the background fetch
   * thread. It is static, so it is shared by every instance of this screen.
   */
  private static String ValidateCodeGuid;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quick_login);
    ButterKnife.bind(this);

    initViews();
    initData();
    // getValidateCodePic returns as soon as its thread starts. Network errors are caught inside
    // that thread, so this catch only covers the declared exception.
    try {
      getValidateCodePic();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void initViews() {
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    title.setText("手机快捷登录");

    // A missing "Mobile" extra leaves the field empty.
    mobile.setText(getIntent().getStringExtra("Mobile"));
  }

  private void initData() {

  }

  @OnClick({R.id.back, R.id.bt_login, R.id.get_code, R.id.privacy_policy, R.id.user_agreement})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back:
        finish();
        break;
      case R.id.bt_login:
        final String mobileStr = mobile.getText().toString();
        final String verifyCodeStr = verifyCode.getText().toString();
        final String ValidateCodeNumStr = validateCodeNum.getText().toString();

        // The checks run in this order: picture code, then the agreement box, then the number
        // format and SMS code. Each failure shows a toast and sends no request.
        if (TextUtils.isEmpty(ValidateCodeNumStr)) {
          UIUtils.makeToast("请填写图片验证码!");
          return;
        }

        if (!agree.isChecked()){
          UIUtils.makeToast("请先阅读并同意《用户协议》和《隐私政策》!");
          return;
        }

        if (StringUtil.isMobile(mobileStr) && !TextUtils.isEmpty(verifyCodeStr)) {

          // The request body holds only the username and SMS code. The picture code is checked for
          // presence above but is not sent.
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("Username", mobileStr);
            jsonObject.put("VerifyCode", verifyCodeStr);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          ApiClient.getApi().LoginByVerify(jsonObject)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                @Override
                protected void MyCallBack(Result result) {
                  if (result.isSuccess()) {
                    // The result data is cast to String and stored as the ticket before navigating
                    // home with argument 0.
                    AppConfig.setTicket((String) result.getData());
                    ActivityUtils.goHome(QuickLoginActivity.this,0);
                  } else {
                    UIUtils.makeToast(result.getMessage());
                  }
                }
              });
        } else {
          UIUtils.makeToast("请填写正确用户名或者短信验证码!");
        }
        break;
      case R.id.get_code:
        final String mobileStr1 = mobile.getText().toString();
        // Here the number is checked before the picture code, the reverse of the login order.
        if (StringUtil.isMobile(mobileStr1)) {
          //短信验证码验证
          final String ValidateCodeNumStr1 = validateCodeNum.getText().toString();
          if (TextUtils.isEmpty(ValidateCodeNumStr1)) {
            UIUtils.makeToast("请先输入图片验证码!");
            return;
          }
            // This is a two-step request: the picture code is checked first, and only its success
            // triggers getLoginCode. On failure the picture-code field is cleared so a new code
            // must be typed.
            ApiClient.getApi().sendSignInVerifyCode(mobileStr1, ValidateCodeNumStr1, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubcriber<Result>() {
              @Override
              protected void MyCallBack(Result result) {
                if (result.isSuccess()) {
                  ApiClient.getApi().getLoginCode(mobileStr1)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new MySubcriber<Result>() {
                        @Override
                        protected void MyCallBack(Result result) {
                          if (result.isSuccess()) {
                            UIUtils.makeToast("验证码已发送!");
                            // The countdown starts only once the SMS is reported sent. The old SMS
                            // code is then cleared from its field.
                            mCountDownTimer.start();

                            verifyCode.setText("");
                          } else {
                            UIUtils.makeToast(result.getMessage());
                            // Restores the button's label and enabled state after a failed send.
                            getCode.setEnabled(true);
                            getCode.setText("获取验证码");
                          }
                        }
                      });
                } else {
                  UIUtils.makeToast(result.getMessage());

                  validateCodeNum.setText("");
                }
              }
            });
        } else {
          UIUtils.makeToast(" 请填写正确的手机号！");
        }

        break;
      case R.id.privacy_policy:
        ActivityUtils.startActivity(this, PrivacyPolicyActivity.class);
        break;
      case R.id.user_agreement:
        ActivityUtils.startActivity(this, TermsActivity.class);
        break;
    }
  }

  /**
   * Runs for 60 seconds and ticks every second, keeping the button disabled and showing the whole
   * seconds left. For example, 42000 ms left shows 42, because the cast applies to
   * millisUntilFinished before the division. onFinish re-enables the button.
   */
  private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

    public void onTick(long millisUntilFinished) {
      getCode.setEnabled(false);
      getCode.setText(String.format("%d秒后重新获取", (int) millisUntilFinished / 1000));
    }

    public void onFinish() {
      getCode.setEnabled(true);
      getCode.setText("获取验证码");
    }
  };


  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // On each touch-down, the keyboard is hidden if UIUtils decides the touch falls outside the
    // focused input. The event is still passed on as normal.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // 获得当前得到焦点的View
      View v = getCurrentFocus();
      if (UIUtils.isShouldHideInput(v, ev)) {
        UIUtils.hideSoftInput(this, v.getWindowToken());
      }
    }
    return super.dispatchTouchEvent(ev);
  }


  /**
   * Fetches the first captcha, then sets up the image so that each tap repeats the same fetch on a
   * new thread.
   */
  private void getValidateCodePic() throws IOException {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // A GET request with 5-second connect and read timeouts, sending Referer and UserAgent
          // headers.
          URL url = new URL(MyApplication.getApiUrl() + URLs.GET_VALIDATE_CODE_PIC);
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          conn.setRequestMethod("GET"); //使用get请求
          conn.setConnectTimeout(5000);
          conn.setReadTimeout(5000);
          conn.setRequestProperty("Referer", "https://www.shop.example/");
          conn.setRequestProperty("UserAgent", "shop(app)");
          // A non-200 response leaves the image and session unchanged. Any exception is printed
          // and swallowed inside the thread.
          if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            ValidateCodeGuid = conn.getHeaderField("ValidateCode");
            final String cookie = conn.getHeaderField("Set-Cookie");
            // The session value is the text after the first '=' in the first ';'-separated part of
            // Set-Cookie. For "SID=abc; path=/", the first part is "SID=abc", which gives "abc".
            AppConfig.setMymoooSession(cookie.split(";")[0].split("=")[1]);
            //获取到Bitmap对象
            InputStream inStream = conn.getInputStream();
            // The bitmap is decoded on this thread, then handed to runOnUiThread because views may
            // only be changed on the main thread.
            final Bitmap bitmap = BitmapFactory.decodeStream(inStream);
            inStream.close();
            conn.disconnect();
            //在ui线程中更新imageview的图片内容
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                validateCodePic.setImageBitmap(bitmap);
              }
            });
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();

    validateCodePic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap starts its own thread and request, repeating the fetch steps above.
        new Thread(new Runnable() {

          @Override
          public void run() {
            try {
              URL url = new URL(MyApplication.getApiUrl() + URLs.GET_VALIDATE_CODE_PIC);
              HttpURLConnection conn = (HttpURLConnection) url.openConnection();
              conn.setRequestMethod("GET"); //使用get请求
              conn.setConnectTimeout(5000);
              conn.setReadTimeout(5000);
              conn.setRequestProperty("Referer", "https://www.shop.example/");
              conn.setRequestProperty("UserAgent", "shop(app)");
              if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ValidateCodeGuid = conn.getHeaderField("ValidateCode");
                final String cookie = conn.getHeaderField("Set-Cookie");
                AppConfig.setMymoooSession(cookie.split(";")[0].split("=")[1]);
                //获取到Bitmap对象
                InputStream inStream = conn.getInputStream();
                final Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                inStream.close();
                conn.disconnect();
                //在ui线程中更新imageview的图片内容
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    validateCodePic.setImageBitmap(bitmap);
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
