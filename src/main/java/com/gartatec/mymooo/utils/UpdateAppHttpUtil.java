/*
 * Downloads a file for the update library. The request runs asynchronously on OkHttp, the body is
 * streamed in 8 KB chunks to path/fileName, and each outcome is handed to the callback through a
 * main-thread Handler. onBefore runs first on the calling thread, then zero or more onProgress
 * calls, then onResponse or onError.
 */
package com.gartatec.mymooo.utils;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the update APK into path/fileName on the client MyApplication set up through
 * OkHttpUtils (20 s timeouts). Callbacks run on the main thread;
 * progress is the fraction done (0..1), reported on each whole-percent change.
 */
public class UpdateAppHttpUtil implements HttpManager {
    /**
     * Bound to the main looper, so callbacks reach the UI thread whichever thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void download(String url, final String path, final String fileName, final FileCallback callback) {
        // Called synchronously, before the request is queued.
        callback.onBefore();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body is reported as an error carrying the status
                // code; the response is closed first to free the connection.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    error(callback, "下载失败: HTTP " + response.code());
                    return;
                }
                // contentLength is -1 when the size is unknown; then no progress is reported, only
                // the final result.
                final long total = body.contentLength();
                File dir = new File(path);
                // The mkdirs result is ignored; if the directory cannot be made, opening the
                // output stream throws and the catch reports the error.
                dir.mkdirs();
                final File file = new File(dir, fileName);
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // Posts only when the whole percent changes. For a 5,000,000-byte file
                        // read in 8192-byte chunks, the percent moves about every 6 or 7 reads, so
                        // there are roughly 100 posts instead of 611.
                        if (total > 0 && (int) (done * 100 / total) != lastPercent) {
                            lastPercent = (int) (done * 100 / total);
                            // A fraction, not a percent: 2,500,000 of 5,000,000 bytes gives 0.5.
                            final float progress = done / (float) total;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress, total);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // The partial file is removed so it is never taken for a complete download.
                    file.delete();
                    error(callback, e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                // try-with-resources has already closed the streams here, so the file is fully
                // written when onResponse receives it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(file);
                    }
                });
            }
        });
    }

    /**
     * Routes every failure to onError on the main thread; the message is null when the exception
     * carries none.
     */
    private void error(final FileCallback callback, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(msg);
            }
        });
    }
}
