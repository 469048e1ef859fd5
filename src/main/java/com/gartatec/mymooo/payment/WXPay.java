/*
 * Process-wide singleton around the WeChat SDK: init creates it once with an app id, doPay
 * validates the pay object and sends it, and onResp later delivers WeChat's answer to the callback
 * doPay stored. The calls must come in the order init, getInstance().doPay, onResp; getInstance
 * returns null before init. Only one callback is held, so a second doPay before the answer
 * replaces the first.
 */
package com.gartatec.mymooo.payment;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays with WeChat. WeChat answers in the app's WXPayEntryActivity, which passes the errCode to
 * onResp.
 */
public class WXPay {
    /** WeChat not installed or too old. */
    public static final int NO_OR_LOW_WX = 1;
    /** Bad pay parameters. */
    public static final int ERROR_PAY_PARAM = 2;
    /** Payment failed. */
    public static final int ERROR_PAY = 3;

    private static WXPay mWXPay;
    private IWXAPI mWXApi;
    private WXPayResultCallBack mCallback;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    /**
     * The app id is registered with WeChat as soon as the API object is created.
     */
    private WXPay(Context context, String appId) {
        mWXApi = WXAPIFactory.createWXAPI(context, appId);
        mWXApi.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        // Later calls, even with another appId, keep the first instance.
        if (mWXPay == null) {
            mWXPay = new WXPay(context, appId);
        }
    }

    public static WXPay getInstance() {
        return mWXPay;
    }

    /**
     * payJson is the server's app-pay object: appid, partnerid, prepayid, package, noncestr,
     * timestamp, sign.
     */
    public void doPay(String payJson, WXPayResultCallBack callback) {
        // Stored before the checks, so it stays set even when doPay returns early with an error.
        mCallback = callback;
        if (!mWXApi.isWXAppInstalled()) {
            callback.onError(NO_OR_LOW_WX);
            return;
        }
        PayReq req = new PayReq();
        try {
            JSONObject param = new JSONObject(payJson);
            // optString returns an empty string for a missing key, so absent fields reach the
            // emptiness check below instead of throwing.
            req.appId = param.optString("appid");
            req.partnerId = param.optString("partnerid");
            req.prepayId = param.optString("prepayid");
            req.packageValue = param.optString("package");
            req.nonceStr = param.optString("noncestr");
            req.timeStamp = param.optString("timestamp");
            req.sign = param.optString("sign");
        } catch (JSONException e) {
            // Only text that is not a JSON object lands here.
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        if (TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.partnerId) || TextUtils.isEmpty(req.prepayId)
                || TextUtils.isEmpty(req.packageValue) || TextUtils.isEmpty(req.nonceStr)
                || TextUtils.isEmpty(req.timeStamp) || TextUtils.isEmpty(req.sign)) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        mWXApi.sendReq(req);
    }

    /** WeChat's answer: 0 success, -2 cancelled, anything else failed. */
    public void onResp(int errCode) {
        if (mCallback == null) return;
        if (errCode == 0) {
            mCallback.onSuccess();
        } else if (errCode == -2) {
            mCallback.onCancel();
        } else {
            mCallback.onError(ERROR_PAY);
        }
        // Cleared after one answer, so a repeated onResp does nothing until the next doPay.
        mCallback = null;
    }
}
