/*
 * doPay hands the order string to the Alipay SDK on a new thread, and onResult maps the
 * resultStatus it returns to exactly one callback method. The activity, order string and callback
 * are fixed at construction, and each doPay call starts a fresh thread.
 */
package com.gartatec.mymooo.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays with the Alipay SDK. The SDK call blocks, so it runs on a worker thread and the answer is
 * passed to the callback on the main thread.
 */
public class Alipay {
    /** Result could not be read. */
    public static final int ERROR_RESULT = 1;
    /** Payment failed. */
    public static final int ERROR_PAY = 2;
    /** Network error. */
    public static final int ERROR_NETWORK = 3;

    private Activity mActivity;
    private String mParams;
    private AlipayResultCallBack mCallback;

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }

    public Alipay(Activity activity, String params, AlipayResultCallBack callback) {
        mActivity = activity;
        mParams = params;
        mCallback = callback;
    }

    public void doPay() {
        // Bound to the main looper rather than the caller's, so onResult runs on the main thread
        // even when doPay is called from a background thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(mActivity).payV2(mParams, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }

    private void onResult(Map<String, String> result) {
        // With no callback the result is dropped.
        if (mCallback == null) return;
        // A null map and a missing or empty status both end in ERROR_RESULT.
        String status = result == null ? null : result.get("resultStatus");
        if (TextUtils.isEmpty(status)) {
            mCallback.onError(ERROR_RESULT);
            return;
        }
        // For example "6001" calls onCancel, while "4000" falls to default and reports ERROR_PAY.
        switch (status) {
            case "9000":
                mCallback.onSuccess();
                break;
            case "8000":
                mCallback.onDealing();
                break;
            case "6001":
                mCallback.onCancel();
                break;
            case "6002":
                mCallback.onError(ERROR_NETWORK);
                break;
            default:
                mCallback.onError(ERROR_PAY);
                break;
        }
    }
}
