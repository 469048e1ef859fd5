/*
 * Shows the web page named by the intent's "Url" extra in a WebView, and offers a toolbar spinner
 * to share that page or download a model file. The intent extras read in initDatas (Url, modelId,
 * ProductName, ProductId, ProductCode) feed both the share content and the download request, so
 * initDatas must run before either action. If the user has no ticket, both actions send them to
 * LoginActivity with REQUEST_USER, and onActivityResult then reloads the user and their permission
 * flags into AppConfig. Each download is queued with the system DownloadManager and its id is kept
 * in downloadIds. One completion receiver is registered on the first download and unregistered in
 * onDestroy.
 */
package com.gartatec.mymooo.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.application.MyApplication;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.model.Authority;
import com.gartatec.mymooo.model.GetViewFileModel;
import com.gartatec.mymooo.model.MessageHelp;
import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;
import com.gartatec.mymooo.view.MaterialSpinner;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import ezy.ui.layout.LoadingLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrowserActivity extends BaseActivity {

    @BindView(R.id.web_viewx5)
    WebView webViewx5;
    /**
     * Created by listener on the first download. Its being non-null is what stops a second
     * registration, and onDestroy unregisters it only when it is set.
     */
    private BroadcastReceiver broadcastReceiver;
    private final List<Long> downloadIds = new ArrayList<>(); //本页开始的下载
    private LoadingLayout loading;
    /**
     * Request code passed to LoginActivity; onActivityResult acts only when this code comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_USER = 100;
    /**
     * Set from the "Url" extra in initDatas. It is both the address loaded into the WebView and
     * the link sent to share platforms.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        ButterKnife.bind(this);
        initViews();
        initDatas();
    }

    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.right)
    MaterialSpinner right;

    private void initViews() {
        toolbar.setTitle("");
        title.setText(getIntent().getStringExtra("Title"));
        // The retry listener reruns initDatas, which reads the extras again and reloads the page.
        loading = LoadingLayout.wrap(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        // Item 0, "更多", serves as the resting label; only positions 1 and 2 start an action.
        List<String> data = new ArrayList<>();
        data.add("更多");
        data.add("分享");
        data.add("下载");
        right.setItems(data);
        right.setVisibility(View.VISIBLE);
        right.setArrow(this, false);
        right.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if (position == 1) {//分享
                    shareProduct3D();
                }
                if (position == 2) {//下载
                    downloadProduct3D();
                }
                // Resetting to index 0 after every pick keeps the label showing, so each choice
                // starts from "更多".
                right.setSelectedIndex(0);
            }
        });
    }

    /**
     * Copied from intent extras in initDatas and used as the share title and description, the
     * email-share extras and the downloaded file name; productId is 0 when its extra is absent.
     */
    private String productName;
    private String productCode;
    private int productId;
    private String modelId;

    private void initDatas() {
        shareUrl = getIntent().getStringExtra("Url");
        modelId = getIntent().getStringExtra("modelId");
        productName = getIntent().getStringExtra("ProductName");
        productId = getIntent().getIntExtra("ProductId", 0);
        productCode = getIntent().getStringExtra("ProductCode");
        //支持缩放
        webViewx5.getSettings().setBuiltInZoomControls(true);
        webViewx5.getSettings().setDisplayZoomControls(false);
        //支持js
        webViewx5.getSettings().setJavaScriptEnabled(true);
        webViewx5.getSettings().setSupportZoom(true);
        webViewx5.getSettings().setAllowFileAccess(true);
        webViewx5.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewx5.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webViewx5.loadUrl(shareUrl);
        webViewx5.getX5WebViewExtension();
        webViewx5.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The content view is shown straight after loadUrl is called, without waiting for the page
        // to finish loading.
        loading.showContent();
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen reloads the user; the share or download
        // that led to the login is not retried and must be chosen again.
        if (requestCode == REQUEST_USER && resultCode == RESULT_OK) {
            getUserInfo();
        }
    }

    /**
     * Runs two requests in sequence: the user fetch first, then the authority fetch issued from
     * inside its callback, so the permission flags are only refreshed after a non-null user is
     * stored. A null user only shows a toast and leaves the stored flags unchanged.
     */
    public void getUserInfo() {
        //获取个人信息
        ApiClient.getApi().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<User>() {
                    @Override
                    protected void MyCallBack(User user) {
                        if (user != null) {
                            AppConfig.setUser(user);
                            ApiClient.getApi().getAuthority()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MySubcriber<Authority>() {
                                        @Override
                                        protected void MyCallBack(Authority authority) {
                                            AppConfig.setCanPay(authority.isCanPay());
                                            AppConfig.setCanPurchase(authority.isCanPurchase());
                                            AppConfig.setCanQuote(authority.isCanQuote());
                                        }
                                    });
                        } else {
                            UIUtils.makeToast("获取用户信息失败!");
                        }
                    }
                });
    }

    private void shareProduct3D() {
        // The permission request is made before the board opens, and the board does not wait for
        // its outcome.
        UIUtils.getReadWritePermission(this);
        // The board lists the two WEIXIN targets plus one custom button whose show word is
        // "email_share"; the click callback uses that word to tell the custom button apart.
        new ShareAction(BrowserActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("email_share", "email_share", "email_share", "email_share")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (snsPlatform.mShowWord.equals("email_share")) {//邮件分享
                            // Email sharing needs a ticket. With an empty ticket the user is sent
                            // to log in and the method returns, so nothing is shared on this tap.
                            if (StringUtil.isEmpty(AppConfig.getTicket())) {
                                UIUtils.makeToast("请先登录!");
                                ActivityUtils.startActivity(BrowserActivity.this, LoginActivity.class, new HashMap<String , Object>(), REQUEST_USER);
                                return;
                            }
                            // Extras for EmailShareActivity: ShareType is fixed to "3D" and
                            // ShareAttachmentUrl is passed empty.
                            ActivityUtils.startActivity(BrowserActivity.this, EmailShareActivity.class, new HashMap<String , Object>(){{
                                put("ProductName", productName);
                                put("ProductId",productId);
                                put("ProductCode",productCode);
                                put("ModelId",modelId);
                                put("ShareType", "3D");
                                put("ShareAttachmentUrl", "");
                            }});
                        } else {
                            // Any other platform receives a web link to shareUrl, with the product
                            // name as title, the product code as description and the launcher icon
                            // as thumbnail.
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(productName);//标题
                            web.setThumb(new UMImage(BrowserActivity.this, R.mipmap.ic_launcher));  //缩略图
                            web.setDescription(productCode);//描述
                            new ShareAction(BrowserActivity.this)
                                    .setPlatform(share_media)//传入平台
                                    .withMedia(web)//分享内容
                                    .setCallback(new UMShareListener() {//回调监听器
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            // Only the result and error callbacks give feedback;
                                            // start and cancel do nothing.
                                            UIUtils.makeToast(share_media + " 分享成功!");
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            UIUtils.makeToast(share_media + " 分享失败!" + throwable.toString());
                                            throwable.printStackTrace();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                        }
                                    }).share();

                        }
                    }
                }).open();
    }


    /**
     * Reset on each successful file lookup and read by the completion receiver's toast, so it
     * always names the folder of the most recent download.
     */
    private String downlownFilePath;

    /**
     * Flow: check the ticket, let the user pick a format, look up the file for modelId in that
     * format, build the download URL from the returned mesh file and file name, then enqueue it
     * and record its id.
     */
    private void downloadProduct3D() {
        if (StringUtil.isEmpty(AppConfig.getTicket())) {
            UIUtils.makeToast("请先登录!");
            ActivityUtils.startActivity(this, LoginActivity.class, new HashMap<String , Object>(), REQUEST_USER);
            return;
        }
        // Each format string is sent unchanged as FileType to getViewFile and also becomes the
        // saved file's extension.
        OptionPicker picker = new OptionPicker(this, new String[]{"STP", "STL", "IGES", "SAB", "SAT", "X_B", "X_T", "DWG"});
        picker.setTitleText("下载格式");
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String FileType) {
                ApiClient.getApi().getViewFile(modelId, FileType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubcriber<MessageHelp<GetViewFileModel>>(getInitProgressDialog()) {
                            @Override
                            protected void MyCallBack(MessageHelp<GetViewFileModel> result) {
                                if (result.isSuccess()) {
                                    String meshFile = result.getData().getMeshFile();
                                    String fileName = result.getData().getFileName();
                                    //使用系统download下载
                                    downlownFilePath = MyApplication.getContext().getExternalFilesDir("") + "/product3D/";
                                    File dir = new File(downlownFilePath); //创建一个文件夹
                                    if (!dir.exists()) {
                                        dir.mkdirs(); //创建这个文件夹包括父目录
                                    }
                                    try {
                                        // Both query values go through Uri.encode so that spaces
                                        // or ampersands in names cannot split the query. For
                                        // example, the file name "a b&c" becomes "a%20b%26c".
                                        String mUrl = MyApplication.getApiUrl() + "/threedapi/Threed/DownLoad3dFile?file="
                                                + Uri.encode(meshFile) + "&fileName=" + Uri.encode(fileName);
                                        DownloadManager.Request request =
                                                new DownloadManager.Request(Uri.parse(mUrl));
                                        //设置为下载中和下载完成后通知栏可见
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        //是否在下载Ui中显示
                                        request.setVisibleInDownloadsUi(true);
                                        request.setTitle(productCode);
                                        request.setDescription(productCode);
                                        //设置存储路径
                                        request.setDestinationUri(Uri.fromFile(new File(downlownFilePath, productCode + "." + FileType)));
                                        DownloadManager downloadManager =
                                                (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                        //设置在何种网络状态下才可以下载
                                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                                        // enqueue returns the id that the completion broadcast
                                        // later carries in EXTRA_DOWNLOAD_ID; listener records it
                                        // so the receiver can match the broadcast.
                                        long id = downloadManager.enqueue(request);
                                        listener(id);
                                    } catch (Exception e) {
                                        UIUtils.makeToast("下载资源失败" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else {
                                    UIUtils.makeToast("获取下载资源失败");
                                }
                            }
                        });
            }
        });
        picker.show();
    }

    private void listener(final long Id) {
        // 注册广播监听系统的下载完成事件: one receiver serves every download started here.
        downloadIds.add(Id);
        if (broadcastReceiver != null)
            return;
        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The id defaults to -1 when the extra is absent. Checking it against downloadIds
                // limits the toast to downloads queued from this page.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadIds.contains(id)) {
                    // The path shown is the folder of the latest download, even when the completed
                    // id belongs to an earlier one.
                    Toast.makeText(BrowserActivity.this, "已保存至" + downlownFilePath + "文件夹", Toast.LENGTH_LONG).show();
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is tied to this activity's lifetime, so downloads that finish after it is
        // destroyed show no toast.
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
    }
}
