package com.gartatec.mymooo.utils;

import android.app.ProgressDialog;

import ezy.ui.layout.LoadingLayout;
import rx.Subscriber;

/**
 * Subscriber for the API calls: hands each result to MyCallBack and errors to HandleErrorsUtils.
 * With a ProgressDialog, the dialog shows while the call runs. A LoadingLayout only gets the
 * error view here: callers show loading and content themselves (load-more keeps the content, and
 * HomeFragment ends loading only from one of its two calls).
 */
public abstract class MySubcriber<T> extends Subscriber<T> {
    private ProgressDialog mProgressDialog;
    private LoadingLayout mLoading;

    public MySubcriber() {
    }

    public MySubcriber(ProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
    }

    public MySubcriber(LoadingLayout loading) {
        mLoading = loading;
    }

    protected abstract void MyCallBack(T t);

    @Override
    public void onStart() {
        if (mProgressDialog != null) mProgressDialog.show();
    }

    @Override
    public void onNext(T t) {
        MyCallBack(t);
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        if (mLoading != null) {
            HandleErrorsUtils.def(mLoading, e);
        } else {
            HandleErrorsUtils.def(e);
        }
    }

    private void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }
}
