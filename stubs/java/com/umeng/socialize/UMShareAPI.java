// Stand-in for the Umeng share SDK (com.umeng.socialize, not served on Maven Central): only the members the app calls.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }
}
