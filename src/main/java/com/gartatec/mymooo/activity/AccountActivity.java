/*
 * Account screen that shows the stored user's name and avatar, opens the profile, password and
 * company screens, uploads a new avatar and logs out. onResume shows the user cached in AppConfig
 * and asks the server only when none is stored; each fetch writes the result back to AppConfig
 * before showing it. A new avatar goes out through the system image picker and comes back through
 * onActivityResult. It is then read into memory, posted as multipart form data and followed by a
 * fresh profile fetch. Logout clears the stored login state and stops MessageService once the
 * server has answered.
 */
package com.gartatec.mymooo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.service.MessageService;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*账户管理: 头像, 个人资料, 修改密码, 企业切换, 退出登录*/
public class AccountActivity extends BaseActivity {
    /**
     * Request code checked in onActivityResult, so only the picker's answer starts an upload.
     */
    private static final int PICK_IMAGE = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.head_portrait)
    CircleImageView headPortrait;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.change_company)
    View changeCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("账户管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Profile and company edits made in the opened screens show up on return.
        User user = AppConfig.getUser();
        if (user == null) {
            // Nothing cached: showUser runs later, from the request's callback on the main thread.
            getUserInfo();
        } else {
            showUser(user);
        }
    }

    private void showUser(User user) {
        // Falls back to the mobile number when StringUtil reports the profile name as empty.
        name.setText(StringUtil.isEmpty(user.getProfile().getName()) ? user.getProfile().getMobile() : user.getProfile().getName());
        if (!TextUtils.isEmpty(user.getProfile().getHeadImageUrl())) {
            // The avatar is requested with a Referer header attached through GlideUrl; the bundled
            // head portrait shows while it loads.
            Glide.with(this)
                    .load(new GlideUrl(user.getProfile().getHeadImageUrl(), new LazyHeaders.Builder()
                            .addHeader("Referer", "https://portal.example/")
                            .build()))
                    .placeholder(R.drawable.ic_head_portrait)
                    .into(headPortrait);
        } else {
            // Reset explicitly, so an avatar shown on an earlier resume does not stay when the URL
            // is empty.
            headPortrait.setImageResource(R.drawable.ic_head_portrait);
        }
        // Switching company is offered only to users that belong to a company, as MeFragment's
        // contact entry.
        boolean hasCompany = user.getCompany() != null && !user.getCompany().getId().equals("00000000-0000-0000-0000-000000000000");
        changeCompany.setVisibility(hasCompany ? View.VISIBLE : View.GONE);
    }

    private void getUserInfo() {
        // Runs on the IO scheduler and delivers on the main thread so the callback may touch
        // views; no progress dialog is shown for this fetch.
        ApiClient.getApi().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<User>() {
                    @Override
                    protected void MyCallBack(User user) {
                        if (user != null) {
                            // Stored first, so the next onResume and other screens reading
                            // AppConfig see the same user.
                            AppConfig.setUser(user);
                            showUser(user);
                        } else {
                            UIUtils.makeToast("获取用户信息失败!");
                        }
                    }
                });
    }

    @OnClick({R.id.back, R.id.layout_head, R.id.user_info, R.id.change_password, R.id.change_company, R.id.bt_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_head:
                // Picks from external images; the choice returns to onActivityResult under
                // PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
            case R.id.user_info:
                ActivityUtils.startActivity(this, UserInfoActivity.class);
                break;
            case R.id.change_password:
                // Without the Mobile extra it asks for the old password.
                ActivityUtils.startActivity(this, ChangePasswordActivity.class);
                break;
            case R.id.change_company:
                ActivityUtils.startActivity(this, ChangeCompanyActivity.class);
                break;
            case R.id.bt_logout:
                logout();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an answer without a URI is ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadHeadImg(data.getData());
        }
    }

    /** Sends the picked image as the multipart part "file", then reloads the profile. */
    private void uploadHeadImg(Uri uri) {
        byte[] bytes;
        try {
            // Any failure opening or reading the URI shows a toast and returns before anything is
            // uploaded.
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and only the n bytes actually read are
            // copied. A last chunk of 1000 bytes therefore adds 1000 bytes, not 8192.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            bytes = out.toByteArray();
        } catch (Exception e) {
            UIUtils.makeToast("读取图片失败!");
            return;
        }
        // The MIME type comes from the content resolver, with image/jpeg when it reports none; the
        // part's file name stays head.jpg whatever the type.
        String type = getContentResolver().getType(uri);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "head.jpg", RequestBody.create(MediaType.parse(type == null ? "image/jpeg" : type), bytes))
                .build();
        ApiClient.getApi().updateUserImg(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Result>(getInitProgressDialog("正在上传...")) {
                    @Override
                    protected void MyCallBack(Result result) {
                        if (result.isSuccess()) {
                            UIUtils.makeToast("头像修改成功");
                            // MeFragment shows the new avatar from the stored user.
                            getUserInfo();
                        } else {
                            UIUtils.makeToast(result.getMessage());
                        }
                    }
                });
    }

    /** Once the server has answered, the local login state is cleared whatever it said. */
    private void logout() {
        ApiClient.getApi().logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Result>(getInitProgressDialog()) {
                    @Override
                    protected void MyCallBack(Result result) {
                        AppConfig.setTicket("");
                        AppConfig.setUser(null);
                        AppConfig.setMymoooSession("");
                        // The permission flags go back to true, so the next login does not start
                        // from the previous user's values.
                        AppConfig.setCanPay(true);
                        AppConfig.setCanPurchase(true);
                        AppConfig.setCanQuote(true);
                        // The background message service is stopped along with the login state.
                        stopService(new Intent(AccountActivity.this, MessageService.class));
                        UIUtils.makeToast("已退出登录");
                        finish();
                    }
                });
    }
}
