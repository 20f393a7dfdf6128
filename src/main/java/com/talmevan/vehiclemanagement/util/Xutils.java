/*
 * Holds a single static result callback that each setCallBack call overwrites.
 */
package com.talmevan.vehiclemanagement.util;

public class Xutils {
    static String TAG = "Xutils";
    private static IResultCallBack resultCallBack;

    public static void setCallBack(IResultCallBack callback) {
        Xutils.resultCallBack = callback;
    }
}
