// Stand-in for okhttp-utils (com.zhy.http.okhttp, the AppUpdate fork; not served on Maven Central): only the
// members the app calls: the client they configure carries the update download.
package com.zhy.http.okhttp;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpUtils init(Context context) {
        return this;
    }

    /** Connect, read and write timeouts, in milliseconds. */
    public OkHttpUtils timeout(long timeout) {
        client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
