/*
 * Reports an error to a remote logging endpoint. uperror combines the caller's error text and
 * business context with the stored user id, the app version and a device description. It posts
 * them as form fields through xUtils and logs every field, plus the request outcome, under one
 * tag. The post is asynchronous, so the method returns before the server answers.
 */
package com.talmevan.vehiclemanagement.throwerror;

import android.util.Log;

import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.UserUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ThrowError {

    static String TAG = "ThrowError";

    public static void uperror(String error_log, String business_interf, String business_para, String business) {
        // Falls back to an empty user id when none has been saved.
        String uid = (String) SharedPreferencesUtil.getData("user_id", "");
        String version = "";
        // A failed version lookup is only printed, so reporting still goes ahead with an empty
        // version.
        try {
             version = UserUtil.getVersionName(ContextUtil.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String device = "Android";
        // If any system query throws, device stays the bare "Android". Otherwise it becomes brand,
        // model and OS version joined by underscores, for example Android_brand_model_10.
        try {
           String s= SystemUtil.getSystemVersion();//系统版本
          device = "Android" + "_" + SystemUtil.getDeviceBrand()  + "_" + SystemUtil.getSystemModel()  + "_" + s;//品牌_型号_系统版本

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(AppConfig.error_umeng_fh_log);

        // Prefixing with an empty string sends a null argument as the text "null" instead of
        // failing.
        params.addBodyParameter("error_log", "" + error_log);
        params.addBodyParameter("business_interf", "" + business_interf);
        params.addBodyParameter("business_para", "" + business_para);
        params.addBodyParameter("business", "" + business);
        params.addBodyParameter("uid", "" + uid);
        params.addBodyParameter("version", "" + version);
        params.addBodyParameter("device", "" + device);

        Log.e(TAG, "error_log  " + error_log);
        Log.e(TAG, "business_interf  " + business_interf);
        Log.e(TAG, "business_para  " + business_para);
        Log.e(TAG, "business  " + business);
        Log.e(TAG, "uid  " + uid);
        Log.e(TAG, "version  " + version);
        Log.e(TAG, "device  " + device);

        // The callbacks only write to the log, so the caller never learns whether the upload
        // succeeded and nothing is retried.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                Log.e(TAG, "error_umeng_fh_log s  " + s);

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                Log.e(TAG, "error_umeng_fh_log s onError   " + b);

            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.e(TAG, "error_umeng_fh_log s onCancelled  ");
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "error_umeng_fh_log s onFinished  ");
            }
        });
    }

}
