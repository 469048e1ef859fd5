/*
 * Collects a new contact's details in a form and posts them as JSON through the addContact API, or
 * offers to invite a phone number the server already knows. On creation a background thread
 * fetches a picture captcha, keeping its GUID header in a static field and a session cookie value
 * in AppConfig. The get-code button sends that GUID with the typed captcha. Only after the server
 * accepts it does the button request an SMS code and start a 60-second countdown. Save checks the
 * form, the six-character SMS code and the agreement box before a confirm dialog sends the
 * request, while the contact picker and option pickers only fill form fields.
 */
package com.gartatec.mymooo.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.api.URLs;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.application.MyApplication;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.ContactResult;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.model.UserHadJoined;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddContactActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.department)
    EditText department;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.validate_code_num)
    EditText validateCodeNum;
    @BindView(R.id.validate_code_pic)
    ImageView validateCodePic;
    @BindView(R.id.get_code)
    TextView getCode;
    @BindView(R.id.verify_code)
    EditText verifyCode;

    @BindView(R.id.checkbox)
    CheckBox checkbox;
    /**
     * Id of the profession chosen in the position picker, read from the user's profession list at
     * the picked index; it stays null until a position is picked and is then sent as ProfessionId.
     */
    private String professionId;
    private User user;
    /**
     * Display names of the stored user's professions, in the same order as user.getProfessions(),
     * so a picker index maps back to the matching id; it stays null when no user is stored.
     */
    private String[] job;
    /**
     * GUID from the ValidateCode header of the latest captcha image. It is static, so every
     * instance shares it, and each new picture overwrites it; sendSignUpVerifyCode must receive
     * the GUID that matches the picture the user is reading.
     */
    private static String ValidateCodeGuid;

    /**
     * Counts 60 seconds in one-second ticks, keeping the get-code button disabled meanwhile; it is
     * started only after the server confirms an SMS code was sent.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            getCode.setEnabled(false);
            // The cast binds to l before the division, so the label shows whole seconds left, e.g.
            // 59500 ms gives 59500 / 1000 = 59.
            getCode.setText(String.format("%d秒后重新获取", (int) l / 1000));
        }

        @Override
        public void onFinish() {
            getCode.setEnabled(true);
            getCode.setText("获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initViews and initDatas, since both touch them; the captcha
        // fetch comes last and its IOException handler only logs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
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
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("添加用户");
        // When the phone field loses focus, the server is asked whether the number is already
        // registered; gaining focus does nothing.
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) return;
                ApiClient.getApi().userHadJoined(phone.getText().toString().trim())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubcriber<UserHadJoined>() {
                            @Override
                            protected void MyCallBack(final UserHadJoined userHadJoined) {
                                // A registered number gets an invite dialog whose confirm sends a
                                // body holding only Mobile. For an unknown number the fields are
                                // checked in the order name, phone, email, and only the first
                                // failure is toasted.
                                if (userHadJoined.isMobileIsExists()) {
                                    new AlertDialog.Builder(AddContactActivity.this).setTitle("提示")
                                            .setMessage("该用户已在示例平台注册，是否邀请该用户加入本公司？")
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("邀请", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    JSONObject json = new JSONObject();
                                                    try {
                                                        json.put("Mobile", phone.getText().toString().trim());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    ApiClient.getApi().addContact(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new MySubcriber<ContactResult>() {

                                                                @Override
                                                                protected void MyCallBack(ContactResult contactResult) {
                                                                    // A failed invite shows nothing and keeps the screen
                                                                    // open; success toasts and closes it.
                                                                    if (contactResult.isSucceed()) {
                                                                        UIUtils.makeToast("添加成功");
                                                                        finish();
                                                                    }
                                                                }
                                                            });
                                                }
                                            }).show();
                                } else {
                                    if (TextUtils.isEmpty(name.getText().toString().trim())) {
                                        UIUtils.makeToast("请填入姓名");
                                    } else if (!StringUtil.isMobile(phone.getText().toString())) {
                                        UIUtils.makeToast("请填入正确的手机号");
                                    } else if (!StringUtil.isEmail(email.getText().toString())) {
                                        UIUtils.makeToast("请填入正确的邮箱");
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Copies the stored user's profession names into job for the position picker and defaults sex
     * to 男; with no stored user it returns early, leaving job null and sex unchanged.
     */
    private void initDatas() {
        user = AppConfig.getUser();
        if (user == null) return;
        job = new String[user.getProfessions().size()];
        for (int i = 0; i < user.getProfessions().size(); i++) {
            job[i] = user.getProfessions().get(i).getName();
        }
        sex.setText("男");
    }


    @OnClick({R.id.back, R.id.get_code, R.id.bt_save, R.id.to_contact, R.id.sex, R.id.position})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.get_code:
                // The mobile is checked first, so no captcha request goes out for a malformed
                // number.
                if (!StringUtil.isMobile(phone.getText().toString())) {
                    UIUtils.makeToast("请填入正确的手机号");
                    return;
                }
                final String str_mobile = phone.getText().toString();
                if (StringUtil.isMobile(str_mobile)) {
                    String str_validate_code_num = validateCodeNum.getText().toString();
                    // The picture code must be typed before any request, because the server checks
                    // it against ValidateCodeGuid.
                    if (TextUtils.isEmpty(str_validate_code_num)) {
                        UIUtils.makeToast("请先输入图片验证码!");
                        return;
                    }
                    // Two chained calls: first the picture captcha is verified with the mobile and
                    // GUID. On failure the server message is shown and the captcha field is
                    // cleared for retyping; only on success does getRegisterCode ask for the SMS
                    // code.
                    ApiClient.getApi().sendSignUpVerifyCode(str_mobile, str_validate_code_num, ValidateCodeGuid)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MySubcriber<Result>() {
                                @Override
                                protected void MyCallBack(Result result) {
                                    if (!result.isSuccess()) {
                                        UIUtils.makeToast(result.getMessage());
                                        validateCodeNum.setText("");
                                    } else {
                                        ApiClient.getApi().getRegisterCode(str_mobile)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new MySubcriber<Result>() {
                                                    @Override
                                                    protected void MyCallBack(Result result) {
                                                        if (result.isSuccess()) {
                                                            UIUtils.makeToast("验证码已发送!");
                                                            // The countdown locks the button only after a send
                                                            // succeeds; on failure the button is re-enabled with
                                                            // its default label.
                                                            mCountDownTimer.start();
                                                            verifyCode.setText("");
                                                        } else {
                                                            UIUtils.makeToast(result.getMessage());
                                                            getCode.setEnabled(true);
                                                            getCode.setText("获取验证码");
                                                        }
                                                    }
                                                });

                                    }

                                }
                            });

                } else {
                    UIUtils.makeToast("请填写正确的手机号!");
                }
                break;
            case R.id.to_contact:
                // Opens the system contact picker with request code 0, which onActivityResult
                // matches.
                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                startActivityForResult(intent, 0);
                break;
            case R.id.bt_save:
                // Save validates in this order: picture captcha present, name, mobile, SMS code,
                // email, agreement checkbox. Only the first failure is toasted, and nothing is
                // sent until all pass.
                if (StringUtil.isEmpty(validateCodeNum.getText().toString())) {
                    UIUtils.makeToast("请先输入图片验证码");
                    return;
                }
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    UIUtils.makeToast("请填入姓名");
                } else if (!StringUtil.isMobile(phone.getText().toString())) {
                    UIUtils.makeToast("请填入正确的手机号");
                } else {
                    final String code = verifyCode.getText().toString();
                    // Only the length is checked, so any six characters pass, e.g. "abc123".
                    if (TextUtils.isEmpty(code) || code.length() != 6) {
                        UIUtils.makeToast("请输入6位数字验证码");
                        return;
                    }
                    if (!StringUtil.isEmail(email.getText().toString())) {
                        UIUtils.makeToast("请填入正确的邮箱");
                    } else if (!checkbox.isChecked()) {
                        UIUtils.makeToast("请阅读并同意协议");
                    } else {
                        // Confirming builds the body from trimmed field values plus professionId
                        // and the SMS code; success toasts and closes, failure shows the server's
                        // message.
                        new AlertDialog.Builder(this).setMessage("是否确定保存?").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("Mobile", phone.getText().toString().trim());
                                    json.put("Name", name.getText().toString().trim());
                                    json.put("Sex", sex.getText().toString().trim());
                                    json.put("Email", email.getText().toString().trim());
                                    json.put("Department", department.getText().toString().trim());
                                    json.put("ProfessionId", professionId);
                                    json.put("VerifyCode", code.trim());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ApiClient.getApi().addContact(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<ContactResult>() {

                                            @Override
                                            protected void MyCallBack(ContactResult contactResult) {
                                                if (contactResult.isSucceed()) {
                                                    UIUtils.makeToast("添加成功");
                                                    finish();
                                                } else {
                                                    UIUtils.makeToast(contactResult.getMessage());
                                                }
                                            }
                                        });
                            }
                        }).show();
                    }
                }
                break;
            case R.id.sex:
                OptionPicker picker1 = new OptionPicker(this, new String[]{
                        "男", "女"
                });
                picker1.setCycleDisable(true);
                // Preselecting the current label makes the picker open on the value already shown.
                picker1.setSelectedItem(sex.getText().toString());
                picker1.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        sex.setText(item);
                    }
                });
                picker1.show();
                break;
            case R.id.position:
                // The picker index lines up with both job and user.getProfessions(), so the id is
                // read at the same index as the shown name.
                OptionPicker picker2 = new OptionPicker(this, job);
                picker2.setCycleDisable(true);
                picker2.setSelectedItem(position.getText().toString());
                picker2.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int i, String s) {
                        position.setText(s);
                        professionId = user.getProfessions().get(i).getId();
                    }
                });
                picker2.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the contact pick started from to_contact; a result with null data is
        // ignored.
        if (requestCode == 0) {
            if (data == null) return;
            //处理返回的data,获取选择的联系人信息
            Uri uri = data.getData();
            // contacts[0] is the display name and contacts[1] the first phone number, which may be
            // null.
            String[] contacts = getPhoneContacts(uri);
            name.setText(contacts[0]);
            phone.setText(contacts[1]);
        }
    }

    /**
     * Resolves a picked contact URI to a name and a phone number. It reads DISPLAY_NAME and _ID
     * from the first row, then queries the phone table for rows with that CONTACT_ID and strips
     * spaces and hyphens from the first number, e.g. "138 0000-0000" becomes "13800000000". It
     * returns null when the first query yields no cursor, and the number slot stays null when the
     * contact has no phone.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + ContactId, null, null);
            if (phone != null) {
                // a contact may have no phone number
                if (phone.moveToFirst()) {
                    contact[1] = phone.getString(phone.getColumnIndex(Phone.NUMBER)).replace(" ", "").replace("-", "");
                }
                phone.close();
            }
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }

    /**
     * Fetches a captcha image on a background thread now and again on every tap of the picture. A
     * 200 response yields three things: the ValidateCode header stored as ValidateCodeGuid, the
     * value of the first Set-Cookie pair saved as the session, and the decoded image body. For
     * example, "SID=abc; path=/" splits on ";" into "SID=abc" and then on "=" into "abc". Any
     * other status leaves the old picture and GUID in place, and exceptions are only logged.
     */
    private void getValidateCodePic() throws IOException {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(MyApplication.getApiUrl() + URLs.GET_VALIDATE_CODE_PIC);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Connecting and reading each time out after 5 seconds; a timeout ends in the
                    // catch and leaves the picture unchanged.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("Referer", "https://www.shop.example/");
                    connection.setRequestProperty("UserAgent", "shopapp(app)");
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ValidateCodeGuid = connection.getHeaderField("ValidateCode");
                        AppConfig.setMymoooSession(connection.getHeaderField("Set-Cookie").split(";")[0].split("=")[1]);
                        final Bitmap bm = BitmapFactory.decodeStream(connection.getInputStream());
                        // The body is fully decoded into a bitmap before the connection is
                        // dropped, so no stream read happens after disconnect.
                        connection.disconnect();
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

        // A tap repeats the same fetch and replaces both the GUID and the session, so the typed
        // code must match the newest picture.
        validateCodePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(MyApplication.getApiUrl() + URLs.GET_VALIDATE_CODE_PIC);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("GET");
                            connection.setConnectTimeout(5000);
                            connection.setReadTimeout(5000);
                            connection.setRequestProperty("Referer", "https://www.shop.example/");
                            connection.setRequestProperty("UserAgent", "shopapp(app)");
                            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                ValidateCodeGuid = connection.getHeaderField("ValidateCode");
                                AppConfig.setMymoooSession(connection.getHeaderField("Set-Cookie").split(";")[0].split("=")[1]);
                                final Bitmap bm = BitmapFactory.decodeStream(connection.getInputStream());
                                connection.disconnect();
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
