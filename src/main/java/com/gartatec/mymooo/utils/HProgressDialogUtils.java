/*
 * Keeps at most one horizontal progress dialog in a static field. Showing builds a fresh dialog
 * after closing any earlier one, setProgress feeds it values out of 100, and cancel dismisses it
 * and clears the field, after which setProgress does nothing.
 */
package com.gartatec.mymooo.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One horizontal (0-100) progress dialog at a time, for the APK download.
 */
public class HProgressDialogUtils {
    private static ProgressDialog mProgressDialog;

    /** isShowSize false hides the "n/100" numbers. */
    public static void showHorizontalProgressDialog(Context context, String msg, boolean isShowSize) {
        // Closing any open dialog first means an earlier one is never left on screen.
        cancel();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        // Neither the back key nor an outside touch closes it; only cancel does.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        if (!isShowSize) {
            mProgressDialog.setProgressNumberFormat("");
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public static void setProgress(int progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress);
        }
    }

    public static void cancel() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
