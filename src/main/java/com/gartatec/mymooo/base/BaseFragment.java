/*
 * Base fragment that turns visibility-hint changes into an isVisible flag and
 * onVisible/onInvisible hooks, reads the status bar height, and manages one progress dialog per
 * fragment. The dialog is created lazily by getInitProgressDialog, reused afterwards with only its
 * message replaced, and closed when the fragment is destroyed.
 */
package com.gartatec.mymooo.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gartatec.mymooo.utils.SystemBarTintManager;

public class BaseFragment extends Fragment {
    private ProgressDialog mProgressDialog;

    /**
     * Holds the latest visibility hint and is set before the matching hook runs, so hooks can read
     * it.
     */
    protected boolean isVisible;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every call fires exactly one hook, even when the hint did not change: two calls with
        // true run onVisible twice.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    /**
     * Builds a new SystemBarTintManager on each call from getActivity(), so the fragment must be
     * attached.
     */
    public int getStatusBarHeight() {
        SystemBarTintManager mManager = new SystemBarTintManager(getActivity());
        SystemBarTintManager.SystemBarConfig mConfig = mManager.getConfig();
        return mConfig.getStatusBarHeight();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing so it does not outlive its fragment.
        dismissProgressDialog();
    }

    protected void showProgressDialog() {
        showProgressDialog("正在加载...");
    }

    /**
     * Creates the dialog on first use, or only updates its message, then shows it.
     */
    protected void showProgressDialog(String msg) {
        getInitProgressDialog(msg);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * Returns null until getInitProgressDialog or showProgressDialog has run once.
     */
    protected ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    protected ProgressDialog getInitProgressDialog() {
        return getInitProgressDialog("正在加载...");
    }

    protected ProgressDialog getInitProgressDialog(String msg) {
        // Later calls keep the first dialog; creation needs an attached activity.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the back key leaves it up; it closes only through dismiss.
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }
}
