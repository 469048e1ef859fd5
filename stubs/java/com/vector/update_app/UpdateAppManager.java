// Stand-in for AppUpdate (com.vector.update_app, not served on Maven Central): only the members the app calls.
// download() has the bean's HttpManager fetch the APK into targetPath, named after the URL's last
// segment ("temp.apk" when that is not an .apk name), and relays its callbacks on the main thread.
// Installing is left to the caller's onFinish.
package com.vector.update_app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.service.DownloadService;

import java.io.File;

public class UpdateAppManager {

    public static void download(Context context, UpdateAppBean bean, final DownloadService.DownloadCallback callback) {
        String url = bean.getApkFileUrl();
        String name = url.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        if (!name.endsWith(".apk")) name = "temp.apk";
        final Handler main = new Handler(Looper.getMainLooper());
        bean.getHttpManager().download(url, bean.getTargetPath(), name, new HttpManager.FileCallback() {
            private void run(Runnable r) {
                if (Looper.myLooper() == Looper.getMainLooper()) r.run();
                else main.post(r);
            }

            @Override
            public void onBefore() {
                run(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }

            @Override
            public void onProgress(final float progress, final long total) {
                run(new Runnable() {
                    @Override
                    public void run() {
                        callback.setMax(total);
                        callback.onProgress(progress, total);
                    }
                });
            }

            @Override
            public void onResponse(final File file) {
                run(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(file);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                run(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }
}
