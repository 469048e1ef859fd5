// Stand-in for the WeChat open SDK (not rebuilt): only the members the app calls. It pays nothing:
// WeChat counts as not installed, and a sent request comes back cancelled (-2), unless a test set
// otherwise. The answer goes to WXPay.onResp, as the app's WXPayEntryActivity would pass it on.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartatec.mymooo.payment.WXPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static boolean testInstalled = false;
    private static int testErrCode = -2;

    /** Test-only: whether WeChat counts as installed. */
    public static void setTestInstalled(boolean installed) {
        testInstalled = installed;
    }

    /** Test-only: the errCode WeChat answers a request with (0 ok, -1 error, -2 cancel). */
    public static void setTestErrCode(int errCode) {
        testErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return testInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                final int errCode = testErrCode;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        WXPay.getInstance().onResp(errCode);
                    }
                });
                return true;
            }
        };
    }
}
