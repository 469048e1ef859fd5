// Stand-in for the Alipay SDK's PayTask (the SDK is not rebuilt): only the members the app calls.
// It pays nothing: payV2 answers "6001" (cancelled) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String testResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Test-only: the resultStatus the next payV2 calls answer. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Blocking like the real SDK, so it must run off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
