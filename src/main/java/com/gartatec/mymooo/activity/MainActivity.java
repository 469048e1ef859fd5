/*
 * Hosts the app's four-tab main screen and gates it behind a privacy consent dialog. onCreate
 * compares a stored consent flag and a stored version code with the running build. If consent is
 * missing or the version changed, it shows only the dialog. Otherwise it initialises the sharing
 * and web-engine SDKs, builds the pager and tab strip, and starts an update check. Accepting the
 * dialog saves both values and recreates the activity so that the normal path runs; declining
 * saves them and finishes. The update check compares dotted version strings, offers a download,
 * and starts the installer only when the APK's package name and signature set match this app.
 */
package com.gartatec.mymooo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartatec.mymooo.R;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseActivity;
import com.gartatec.mymooo.base.BaseDialog;
import com.gartatec.mymooo.fragment.CartFragment;
import com.gartatec.mymooo.fragment.HomeFragment;
import com.gartatec.mymooo.fragment.MeFragment;
import com.gartatec.mymooo.fragment.ProductFragment;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.Update;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.DataCleanUtils;
import com.gartatec.mymooo.utils.HProgressDialogUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.UIUtils;
import com.gartatec.mymooo.utils.UpdateAppHttpUtil;
import com.gartatec.mymooo.view.SlidingTabLayout;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMShareAPI;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import qiu.niorgai.StatusBarCompat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    /**
     * Assigned only at the end of the normal onCreate path; the privacy-dialog path never sets it.
     */
    public static MainActivity mainActivity;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Static handle to the same pager as viewPager, assigned in initDatas once the layout is
     * bound.
     */
    public static ViewPager mViewPager;
    @BindView(R.id.sliding_tab)
    SlidingTabLayout slidingTab;
    /**
     * True for two seconds after a first back press; a second press inside that window finishes
     * the activity.
     */
    private boolean mConfirmExit;

    /**
     * Preference key for whether the user accepted the privacy terms; the accept and exit buttons
     * both write it.
     */
    private String SP_PRIVACY = "sp_privacy";
    /**
     * Preference key for the version code current when the privacy dialog was last answered,
     * whichever button was used.
     */
    private String SP_VERSION_CODE = "sp_version_code";
    /**
     * Version code read from preferences, 0 when nothing has been stored yet.
     */
    private long versionCode;
    private boolean isCheckPrivacy = false;
    /**
     * Version code of the running build; written to preferences when the dialog is answered.
     */
    private long currentVersionCode;

    /**
     * TODO 初始化标题栏背景
     */
    @Override
    protected void initStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取当前版本号
        currentVersionCode = AppConfig.getAppVersionCode(this);
        //读取保存的版本号
        versionCode = AppConfig.getLong(SP_VERSION_CODE, 0L);
        //判断是不是第一次进，或者是第一次进新版本
        isCheckPrivacy = AppConfig.getBoolean(SP_PRIVACY, false);

        // Example: on first install the flag is false and the stored code is 0, so the dialog
        // shows. After accepting at version code 5, both values match and the dialog is skipped.
        // After an upgrade to 6, 5 != 6 shows it again. After declining, the flag stays false, so
        // every launch asks again. On this branch no layout is set and viewPager stays null.
        if (!isCheckPrivacy || versionCode != currentVersionCode) {
            showPrivacy();
        } else {
            //友盟社会化分享
            UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", null, UMConfigure.DEVICE_TYPE_PHONE, "");
            UMShareAPI.get(getApplicationContext());

            Tencent.setIsPermissionGranted(true);
            //x5内核初始化
            HashMap<String, Object> map = new HashMap<>();
            // These engine settings are applied through initTbsSettings before initX5Environment
            // runs.
            map.put("use_dexloader_service", true);
            map.put("use_private_classloader", true);
            QbSdk.initTbsSettings(map);
            // Both callbacks are empty, so startup does not wait for the engine to finish loading.
            QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean b) {

                }
            });

            setContentView(R.layout.activity_main);
            // Binding must follow setContentView because the bound views come from the inflated
            // layout, and initViews and initDatas both need viewPager and slidingTab.
            ButterKnife.bind(this);
            initViews();
            initDatas();
            StatusBarCompat.translucentStatusBar(this);

            mainActivity = this;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tab_id extra selects a tab by position. Removing it afterwards stops later resumes
        // of the same intent from jumping back to that tab. While the privacy dialog shows there
        // is no pager yet, so the extra waits for the recreated activity.
        if (viewPager != null && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("tab_id")) {
            viewPager.setCurrentItem(getIntent().getIntExtra("tab_id", 0));
            getIntent().removeExtra("tab_id");
        }
    }

    private void initViews() {
        // The adapter needs the activity only to resolve tab title strings.
        SlidingTabAdapter slidingTabAdapter = new SlidingTabAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(slidingTabAdapter);
        // With four pages, a limit of 4 keeps every tab's fragment alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        // Each tab is inflated from item_sliding_tab, with its text placed in R.id.title and its
        // image in R.id.icon.
        slidingTab.setCustomTabView(R.layout.item_sliding_tab, R.id.title, R.id.icon);
        slidingTab.setDistributeEvenly(true);
        // Divider and indicator are made transparent, so tabs show selection only through their
        // own layout.
        slidingTab.setDividerColors(getResources().getColor(android.R.color.transparent));
        slidingTab.setSelectedIndicatorColors(getResources().getColor(android.R.color.transparent));

        slidingTab.setViewPager(viewPager);
    }

    private void shareViewPager() {
        mViewPager = viewPager;
    }

    private void initDatas() {
        mViewPager = viewPager;

        // The request runs on the IO scheduler and the result arrives on the main thread, where
        // the dialog below is built.
        ApiClient.getApi()
                .appUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Result<Update>>() {

                    @Override
                    protected void MyCallBack(final Result<Update> updateResult) {
                        // A null or unsuccessful result ends quietly, with no prompt.
                        if(updateResult==null){
                            return;
                        }
                        if(!updateResult.isSuccess()){
                            return;
                        }
                        // The first differing part decides. Remote 1.2.10 against local 1.2.9
                        // gives 10 > 9, so it updates. Remote 1.2 against local 1.2.1 compares
                        // only two equal parts, so it does not. Remote 1.2.1 against local 1.2
                        // reads the missing local part as 0, so it updates.
                        String[] remoteVersions=updateResult.getData().getVersion().split("\\.");
                        String[] versions= AppConfig.getAppVersionName(MainActivity.this).split("\\.");
                        boolean isUpdate=false;
                        for (int i=0;i<remoteVersions.length;i++){
                            // A part the local version lacks counts as 0.
                            String version = i < versions.length ? versions[i] : "0";
                            if(Integer.parseInt(remoteVersions[i])!=Integer.parseInt(version)){
                                // A lower remote part ends the loop with isUpdate still false.
                                if(Integer.parseInt(remoteVersions[i])<Integer.parseInt(version)){
                                   break;
                                }
                                if(Integer.parseInt(remoteVersions[i])>Integer.parseInt(version)){
                                   isUpdate=true;
                                   break;
                                }
                            }
                        }
                        if(!isUpdate){
                            return;
                        }
                        // The prompt shows the server's change notes; the download starts only
                        // from its update button.
                        final BaseDialog baseDialog = new BaseDialog(MainActivity.this, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
                        TextView msg = (TextView) baseDialog.findViewById(R.id.tv_msg);
                        msg.setText("更新内容:\n"+updateResult.getData().getUpdatedContent());
                        baseDialog.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseDialog.dismiss();
                                // Cleanup runs before the download starts, so the new APK written
                                // into the external cache directory is not removed by it.
                                DataCleanUtils.cleanInternalCache(AppConfig.getContext());
                                DataCleanUtils.cleanExternalCache(AppConfig.getContext());
                                DataCleanUtils.cleanFiles(AppConfig.getContext());
                                DataCleanUtils.deleteDirectoryTree(AppConfig.getContext().getCacheDir());
                                UpdateAppBean updateAppBean = new UpdateAppBean();
                                updateAppBean.setApkFileUrl(updateResult.getData().getUrl());
                                // The APK is saved under the external cache directory, the same
                                // place installAPK later reads it from.
                                updateAppBean.setTargetPath(getExternalCacheDir().getAbsolutePath());
                                updateAppBean.setHttpManager(new UpdateAppHttpUtil());
                                UpdateAppManager.download(MainActivity.this, updateAppBean, new DownloadService.DownloadCallback() {
                                    @Override
                                    public void onStart() {
                                        HProgressDialogUtils.showHorizontalProgressDialog(MainActivity.this, "下载进度", false);
                                    }

                                    @Override
                                    public void onProgress(float progress, long total) {
                                        // The fraction is turned into a whole percentage, e.g.
                                        // 0.425 rounds to 43.
                                        HProgressDialogUtils.setProgress(Math.round(progress * 100));
                                    }

                                    @Override
                                    public void setMax(long total) {

                                    }

                                    @Override
                                    public boolean onFinish(File file) {
                                        HProgressDialogUtils.cancel();
                                        // The finished file goes through the signature check in
                                        // installAPK before any installer is started.
                                        installAPK(file);
                                        return true;
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        HProgressDialogUtils.cancel();
                                    }

                                    @Override
                                    public boolean onInstallAppAndAppOnForeground(File file) {
                                        return false;
                                    }
                                });

                            }
                        });
                        baseDialog.show();
                    }
                });

    }

    /**
     * Returns true only when the archive can be parsed, carries at least one signature, declares
     * this app's package name, and has exactly the same set of signatures as the installed app.
     * Sets are compared, so signature order does not matter. Any exception yields false.
     */
    private boolean isSignedAsThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) return false;
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns without action if the file is missing or fails isSignedAsThisApp, and ends silently
     * if any step throws. On success it opens the system installer and then ends this process.
     */
    private void installAPK(File file) {
        try {
            if (!file.exists()) return;
            if (!isSignedAsThisApp(file)) return;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //7.0保护机制临时授权
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName=getApplicationContext().getPackageName();
                Uri contentUri = FileProvider.getUriForFile(MainActivity.this,packageName+".provider", file);
                MainActivity.this.grantUriPermission(getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
            // The process is killed right after the installer intent is sent, so the old app does
            // not keep running during the install.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Example: the first press shows the toast and arms the flag. A second press within 2000
        // ms finishes. After that, the posted runnable clears the flag and a press only shows the
        // toast again.
        if (!mConfirmExit) {
            mConfirmExit = true;
            UIUtils.makeToast("再按一次退出程序");
            // The Handler is created on the main thread, so the reset also runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mConfirmExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 100 is handled; the ShowDialog extra decides whether
        // to offer the coupon page.
        if (resultCode == RESULT_OK && requestCode == 100) {
            boolean showDialog = data.getBooleanExtra("ShowDialog", false);
            if (showDialog) {
                // The cancel button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("领取成功，是否查看?")
                        .setPositiveButton("查看优惠券", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityUtils.startActivity(MainActivity.this, CouponActivity.class);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the keyboard is hidden when UIUtils.isShouldHideInput accepts the
        // focused view and the event; the event is always passed on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (UIUtils.isShouldHideInput(v, ev)) {
                UIUtils.hideSoftInput(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The two arrays and the switch in getItem share positions 0 to 3, and getCount comes from
     * mTitle. Adding a tab needs an entry in both arrays and a matching case.
     */
    private class SlidingTabAdapter extends FragmentStatePagerAdapter {

        private final int[] mTitle = new int[]{
                R.string.home_tab_home,
                R.string.home_tab_product,
                R.string.home_tab_require,
                R.string.home_tab_me
        };

        private final int[] mIcon = new int[]{
                R.drawable.home_selector,
                R.drawable.product_selector,
                R.drawable.cart_selector,
                R.drawable.me_selector
        };

        private Context mContext;

        private SlidingTabAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mContext.getString(mTitle[position]);
        }

        /**
         * Uses the same index as getPageTitle, so icons line up with the titles above.
         */
        public int getPageIconResId(int position) {
            return mIcon[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new ProductFragment();
                case 2:
                    return new CartFragment();
                case 3:
                    return new MeFragment();
            }
            // Not reached while getCount returns 4; any other position gets an empty Fragment.
            return new Fragment();
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }

        public void setItem(int i) {
            getItem(i);
        }
    }

    /**
     * 显示隐私服务协议弹窗
     */
    private void showPrivacy() {
        // The dialog's views are looked up first; the styled text and listeners are attached after
        // show.
        PrivacyDialog dialog = new PrivacyDialog(this);
        TextView tv_privacy_tips = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = dialog.findViewById(R.id.btn_exit);
        TextView btn_enter = dialog.findViewById(R.id.btn_enter);

        dialog.show();

        //协议
        String totalProtocol = getResources().getString(R.string.privacy_tips);
        String protocalKey1 = getResources().getString(R.string.privacy_tips_key1);
        String protocalKey2 = getResources().getString(R.string.privacy_tips_key2);
        //截取关键词
        int start1 = totalProtocol.indexOf(protocalKey1);
        int start2 = totalProtocol.indexOf(protocalKey2);

        SpannableString ss = new SpannableString(totalProtocol);
        //给关键词上色
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start1, start1 + protocalKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start2, start2 + protocalKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //字体大小
        ss.setSpan(new AbsoluteSizeSpan(14, true), start1, start1 + protocalKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(14, true), start2, start2 + protocalKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //点击事件
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MainActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            //去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start1, start1 + protocalKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            //去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start2, start2 + protocalKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);// 设置点击后的颜色为透明
        // Without LinkMovementMethod, the ClickableSpans would receive no taps.
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(ss);

        //设置对话框宽度
        Display d = this.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Example: on a 1080 px wide screen the dialog becomes 864 px wide.
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕宽度*0.8
        dialog.getWindow().setAttributes(p);


        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saving the current version with a false flag means the next launch still shows
                // the dialog, since the flag check alone triggers it.
                AppConfig.putLong(SP_VERSION_CODE, currentVersionCode);
                AppConfig.putBoolean(SP_PRIVACY, false);
                // The refusal is reported to the analytics SDK before the activity finishes.
                UMConfigure.submitPolicyGrantResult(getApplicationContext(), false);

                finish();
            }
        });

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The values must be saved before recreate, because the new onCreate reads them to
                // choose the normal path.
                AppConfig.putLong(SP_VERSION_CODE, currentVersionCode);
                AppConfig.putBoolean(SP_PRIVACY, true);

                //友盟社会化分享
                UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", null, UMConfigure.DEVICE_TYPE_PHONE, "");
                UMShareAPI.get(getApplicationContext());
                Tencent.setIsPermissionGranted(true);
                UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);

                // Recreating reruns onCreate, which now builds the tabs and starts the update
                // check; the dialog itself was dismissed above.
                recreate();
                Toast.makeText(MainActivity.this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
            }
        });


    }
}
