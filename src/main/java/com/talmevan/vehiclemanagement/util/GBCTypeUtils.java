/*
 * Keeps one lazily created shared instance, and init stores the application context rather than
 * the context passed in, so a screen handed to init is not held.
 */
package com.talmevan.vehiclemanagement.util;

import android.content.Context;

/**
 * GBCType 表数据（ContextUtil 启动时初始化）
 */
public class GBCTypeUtils {
    private static GBCTypeUtils instance;
    private Context context;

    public static GBCTypeUtils getInstance() {
        if (instance == null) {
            instance = new GBCTypeUtils();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
