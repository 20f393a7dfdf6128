/*
 * Checks connectivity through the active network: a null context, a missing ConnectivityManager or
 * no active network each give false; otherwise the network's isConnected decides.
 */
package com.talmevan.vehiclemanagement.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseUtils {

    /**
     * 判断网络是否可用
     */
    public static boolean isNetWork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
