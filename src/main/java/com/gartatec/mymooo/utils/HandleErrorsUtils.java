/*
 * Turns a network failure into a Chinese user-facing message, shown either as a toast or as the
 * error text of a LoadingLayout, and prints the stack trace in both cases. Unknown host, timeout
 * and failed connection each get their own text.
 */
package com.gartatec.mymooo.utils;

import ezy.ui.layout.LoadingLayout;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 错误消息描述处理
 */

public class HandleErrorsUtils {

    /**
     * toast Toast默认提示
     */
    public static void def(Throwable e) {
        if (e instanceof UnknownHostException) {
            UIUtils.makeToast("找不到服务器,请检查网络设置");
        } else if (e instanceof SocketTimeoutException) {
            UIUtils.makeToast("网络连接超时,请检查网络设置");
        } else if (e instanceof ConnectException) {
            UIUtils.makeToast("网络连接失败,请检查网络设置");
        } else {
            // Other errors show the exception's own message, whereas the loading variant below
            // uses a fixed unknown-error text.
            UIUtils.makeToast(e.getMessage());
        }
        e.printStackTrace();
    }

    /**
     * 加载loading
     */
    public static void def(LoadingLayout vLoading, Throwable e) {
        if (e instanceof UnknownHostException) {
            vLoading.setErrorText("找不到服务器,请检查网络设置");
        } else if (e instanceof SocketTimeoutException) {
            vLoading.setErrorText("网络连接超时,请检查网络设置");
        } else if (e instanceof ConnectException) {
            vLoading.setErrorText("网络连接失败,请检查网络设置");
        } else {
            vLoading.setErrorText("发生未知错误");
        }
        vLoading.showError();
        e.printStackTrace();
    }
}
