/*
 * Shows a remote PDF named by the "Url" intent extra and lets the user share or download it from a
 * spinner menu. onCreate binds the views, builds the menu, then initDatas asks for storage
 * permission, encodes the URL's last segment and creates a RemotePDFViewPager, which fetches the
 * file and reports back to this activity through the DownloadFile.Listener callbacks. onSuccess
 * builds a PDFPagerAdapter on the local copy and adds the pager to the content frame; onDestroy
 * closes that adapter and unregisters the download receiver. Share and download read downloadUrl
 * and downlownFileName, which initDatas sets only once permission is granted.
 */
package com.gartatec.mymooo.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.application.MyApplication;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;
import com.gartatec.mymooo.view.MaterialSpinner;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class PdfViewActivity extends BaseActivity implements DownloadFile.Listener{
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.right)
    MaterialSpinner right;
    @BindView(R.id.lay_content)
    FrameLayout layContent;
    @BindView(R.id.progress)
    LinearLayout progress;

    /**
     * Created in initDatas, but added to layContent only in onSuccess, once it has an adapter.
     */
    private RemotePDFViewPager remotePDFViewPager;
    /**
     * Stays null until a download has been opened as a PDF; onDestroy closes it only then.
     */
    private PDFPagerAdapter adapter;
    /**
     * The "Url" extra with its last path segment percent-encoded; both the share and the download
     * actions use it.
     */
    private String downloadUrl;
    /**
     * Public Downloads folder whose files initDatas clears on each run before a new remote load.
     */
    private String filePath;
    /**
     * Set by downloadPdf and shown in the completion toast.
     */
    private String downlownFilePath;
    /**
     * Raw last URL segment, before encoding; used as the saved file name and as the share text.
     */
    private String downlownFileName;

    private static final int REQUEST_USER = 100; //注册登陆返回
    private BroadcastReceiver broadcastReceiver;
    /**
     * Filled by listener so the single receiver can tell its own completions from other apps'
     * downloads.
     */
    private final List<Long> downloadIds = new ArrayList<>(); //本页开始的下载
    /**
     * Limits the retry in onSuccess to one extra run of initDatas.
     */
    private boolean retried; //PDF已重新下载过一次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        ButterKnife.bind(this);

        initViews();
        initDatas();

    }

    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("PDF预览");

        // Index 0 is the spinner's label and triggers nothing; the actions sit at 1 and 2 in this
        // order.
        List<String> menuStr = new ArrayList<String>();
        menuStr.add("更多");
        menuStr.add("分享");
        menuStr.add("下载");
        right.setItems(menuStr);
        right.setVisibility(View.VISIBLE);
        right.setArrow(this,false);
        right.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if (position ==1){
                    sharePdf();
                }
                if(position ==2){
                    downloadPdf();
                }
                //取消选中
                right.setSelectedIndex(0);
            }
        });

    }

    private void sharePdf() {
        // The board lists two platforms plus a custom button whose four arguments are all
        // "email_share"; the callback tells them apart by mShowWord.
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("email_share","email_share","email_share","email_share")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (snsPlatform.mShowWord.equals("email_share")){
                            // Email sharing needs a login ticket; without one the login screen
                            // opens with REQUEST_USER instead.
                            if (StringUtil.isEmpty(AppConfig.getTicket())) {
                                UIUtils.makeToast("请先登录!");
                                ActivityUtils.startActivity(PdfViewActivity.this, LoginActivity.class,new HashMap<String, Object>(),REQUEST_USER);
                                return;
                            }else{
                                // The file name fills both the name and the code keys, with
                                // ProductId 0, and the encoded URL is passed as the attachment.
                                ActivityUtils.startActivity(PdfViewActivity.this,EmailShareActivity.class,new HashMap<String, Object>(){{
                                    put("ProductName",downlownFileName);
                                    put("ProductId",0);
                                    put("ProductCode",downlownFileName);
                                    put("ShareType","PDF");
                                    put("ShareAttachmentUrl",downloadUrl);
                                }});
                            }
                        }else{
                            // Any other platform gets a web card pointing at the encoded URL, with
                            // the launcher icon as thumbnail.
                            UMWeb web = new UMWeb(downloadUrl);
                            web.setTitle("产品图纸分享");//标题
                            web.setThumb(new UMImage(PdfViewActivity.this, R.mipmap.ic_launcher));  //缩略图
                            web.setDescription(downlownFileName);//描述
                            new ShareAction(PdfViewActivity.this).setPlatform(share_media)
                                    .withMedia(web)
                                    .setCallback(new UMShareListener() {
                                        @Override public void onStart(SHARE_MEDIA share_media) {}
                                        @Override public void onResult(SHARE_MEDIA share_media) {
                                            UIUtils.makeToast(share_media + " 分享成功!");
                                        }
                                        @Override public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            UIUtils.makeToast(share_media + " 分享失败!"+throwable.toString());
                                            throwable.printStackTrace();
                                        }
                                        @Override public void onCancel(SHARE_MEDIA share_media) { }})
                                    .share();
                        }

                    }
                })
                .open();
    }

    private void downloadPdf() {
        // The permission is asked again; the callback runs after the user answers, possibly later
        // than this call.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // App-specific external folder plus "/productPdf/", created when
                            // missing.
                            downlownFilePath = MyApplication.getContext().getExternalFilesDir("")+"/productPdf/";
                            File down = new File(downlownFilePath);
                            if(!down.exists()){
                                down.mkdirs();
                            }
                            try {
                                DownloadManager.Request down_request = new DownloadManager.Request(Uri.parse(downloadUrl));
                                down_request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                down_request.setVisibleInDownloadsUi(true);
                                down_request.setTitle(downlownFileName);
                                down_request.setDescription(downlownFileName);
                                // The saved file keeps the raw name, so ".../a%20b.pdf" is stored
                                // as "a b.pdf".
                                down_request.setDestinationUri(Uri.fromFile(new File(downlownFilePath,downlownFileName)));
                                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                down_request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                //注册广播来接收下载完成的消息
                                long id = downloadManager.enqueue(down_request);
                                listener(id);
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            UIUtils.makeToast("SD卡下载权限被拒绝");
                        }
                    }
                });
    }



    private void initDatas() {
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            String pdfurl=getIntent().getStringExtra("Url");
                            String[] pdfName =pdfurl.split("/");
                            String fileName = pdfName[pdfName.length-1];
                            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/mymoooPDF/";
                            File file = new File(filePath);
                            // An existing folder has its files removed (deleteFile leaves
                            // directories in place); a missing one is created.
                            if (file.exists()) {
                                deleteFile(file);
                            }else{
                                file.mkdirs();
                            }
                            String url = "";
                            String prefix = "";
                            for (int i=0;i<pdfName.length-1;i++){
                                prefix=prefix+pdfName[i]+"/";
                            }
                            try {
                                // URLEncoder form-encodes a space as "+", which a path keeps as a plus.
                                url=prefix+URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            downloadUrl=url;
                            downlownFileName=fileName;
                            // Constructing the pager starts the remote download; its outcome
                            // arrives in onSuccess or onFailure.
                            remotePDFViewPager = new RemotePDFViewPager(PdfViewActivity.this, url, PdfViewActivity.this);
                        } else {
                            UIUtils.makeToast("SD卡下载权限被拒绝");
                            // Without permission no pager is created, so hiding the progress view
                            // ends the screen's loading state.
                            progress.setVisibility(View.GONE);
                        }
                    }
                });

    }

    @OnClick({R.id.back,R.id.toolbar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back first closes an open menu popup; only a press with the popup closed
                // finishes the activity.
                if (right.isShowPopup()) {
                    right.collapse();
                }else{
                    finish();
                }
                break;
            case R.id.toolbar:
                // A tap on the toolbar only closes the popup and never leaves the screen.
                if (right.isShowPopup()) {
                    right.collapse();
                }
                break;
        }
    }


    /**
     * The receiver is kept in a field so that onDestroy can unregister it; one receiver serves
     * every download started here.
     */
    private void listener(final long Id) {
        // The id is recorded before the early return, so downloads started after the first are
        // matched by the receiver already registered.
        downloadIds.add(Id);
        if (broadcastReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so only the ids
                // returned by enqueue trigger the toast. -1 is the fallback when the extra is
                // absent.
                if (downloadIds.contains(myDwonloadID)) {
                    // Reports the folder path, not the full file name.
                    Toast.makeText(PdfViewActivity.this, "已保存至" +downlownFilePath+"文件夹", Toast.LENGTH_LONG).show();
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no download reached a working adapter.
        if (adapter!=null){
            adapter.close();
        }
        // Only a receiver that was registered is unregistered, as unregisterReceiver throws for
        // one that never was.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        try {
            // destinationPath is the local copy saved by the library; opening it as a PDF throws
            // when the file is not a readable PDF.
            adapter = new PDFPagerAdapter(this, destinationPath);
            remotePDFViewPager.setAdapter(adapter);
            progress.setVisibility(View.GONE);
            // Added only after the adapter is set, so the pager appears with its pages ready and
            // replaces the progress view.
            layContent.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the adapter fails, the whole flow runs once more: the permission is
            // requested and a new remote download starts. A second failure ends the loading.
            if (!retried) {
                retried = true;
                initDatas();
            } else {
                UIUtils.makeToast("PDF加载失败");
                progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A failed download ends the loading, as a file that is no PDF does.
        UIUtils.makeToast("PDF加载失败");
        progress.setVisibility(View.GONE);
    }

    /**
     * Progress is ignored; the progress view stays until onSuccess or onFailure hides it.
     */
    @Override
    public void onProgressUpdate(int progress, int total) {
    }


    /**
     * 递归方式 删除目录中的子目录下所有内容
     * @param file
     */
    private void deleteFile(File file) {
        // Directories are descended into and their files deleted, but the directories themselves
        // are kept; a null from listFiles is skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if(files!=null && files.length>0){
                for (int i = 0; i < files.length; i++){
                    deleteFile(files[i]);
                }
            }
        } else {
            if(file.exists()){
                file.delete();
            }
        }
    }

}
