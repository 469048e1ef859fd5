/*
 * Runs one-time startup: preferences, share SDK keys, the ORM's model classes, the HTTP client
 * timeout, and three base URLs read from manifest meta-data into statics. The static getters
 * expose the context, a main-thread Handler, the main thread's id and those URLs. All of them
 * return null or zero until onCreate has run.
 */
package com.gartatec.mymooo.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.gartatec.mymooo.model.Cart;
import com.gartatec.mymooo.model.ReceiverHistory;
import com.gartatec.mymooo.model.ReplaceHistory;
import com.gartatec.mymooo.model.SearchHistory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.zhy.http.okhttp.OkHttpUtils;

public class MyApplication extends Application {
    {
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // QQ和Qzone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
    private static Context mContext;
    private static Handler mHandler;
    private static long mMainThreadId;
    private static String API_URL,SOCKET_URL,MYMOOO_URL;
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化sp
        AppConfig.initialize(this);
        //初始化友盟分享
        UMConfigure.preInit(this,"YOUR_UMENG_APP_KEY",null);
        //初始化orm
        Configuration.Builder builder = new Configuration.Builder(this);
        // Only the classes listed here are registered with ActiveAndroid, including the nested
        // Cart types.
        builder.addModelClasses(Cart.Items.class, Cart.Items.Product.class, Cart.InvalidItems.class, Cart.InvalidItems.InvalidProduct.class, SearchHistory.class,ReplaceHistory.class,ReceiverHistory.class);
        ActiveAndroid.initialize(builder.create());
        //初始化okhttp
        OkHttpUtils.getInstance().init(this).timeout(20000L);
        //初始化全局参数
        mContext = getApplicationContext();
        // Created on the main thread during onCreate, so it is bound to the main looper.
        mHandler = new Handler();
        // Records the main thread's id for later comparison with the current thread.
        mMainThreadId = android.os.Process.myTid();
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives null, and if the package lookup fails all three stay null.
            API_URL=app.metaData.getString("API_URL");
            SOCKET_URL=app.metaData.getString("SOCKET_URL");
            MYMOOO_URL=app.metaData.getString("MYMOOO_URL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Context getContext(){
        return mContext;
    }
    public static Handler getHandler(){
        return mHandler;
    }
    public static long getMainThreadId(){
        return mMainThreadId;
    }

    public static String getApiUrl() {
        return API_URL;
    }

    public static String getSocketUrl() {
        return SOCKET_URL;
    }

    public static String getMymoooUrl() {
        return MYMOOO_URL;
    }
}
