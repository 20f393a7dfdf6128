/*
 * Returns device facts straight from android.os.Build (release string, brand, model), with no
 * caching or formatting.
 */
package com.talmevan.vehiclemanagement.throwerror;

import android.os.Build;

/**
 * 设备信息
 */
public class SystemUtil {

    //系统版本
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    //手机品牌
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
