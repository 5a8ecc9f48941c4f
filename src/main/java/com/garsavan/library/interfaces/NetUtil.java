/*
 * Reports whether the device has an active network that is currently connected.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * NetUtil
 *
 */
public class NetUtil {
    /**
     * 检测网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as not
        // connected.
        return ni != null && ni.isConnected();
    }
}
