/*
 * Holds a public static list that other code fills; exitClient finishes each entry not already
 * finishing, skipping nulls, ignores its context argument, then empties the list.
 */
package com.talmevan.vehiclemanagement.util;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的 Activity，退出时全部关闭
 */
public class CloseActivityClass {
    public static List<Activity> activityList = new LinkedList<>();

    /**
     * 关闭所有记录的 Activity（不结束进程）
     */
    public static void exitClient(Context context) {
        for (Activity activity : activityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
