/*
 * Reports whether the device has a connected active network, treating a missing connectivity
 * service or no active network as offline.
 */
package com.gartatec.mymooo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    /** True when there is a connected active network. */
    public static boolean checkNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
