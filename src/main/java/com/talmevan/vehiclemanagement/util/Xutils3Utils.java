/*
 * Sends POST requests through xUtils 3, packing every parameter into one JSON object,
 * AES-encrypting it and sending the result as the single "content" body field. A "clientlogin"
 * header carries the key stored under "loginkey" in shared preferences. POST sends only that
 * field, while POSTFile also attaches a file as a multipart part. Results reach the caller's
 * Xutils3CallBack as success or error, followed by finished; cancellation is only logged. Both
 * methods write a "dcittime" timestamp into the caller's map before building the payload.
 */
package com.talmevan.vehiclemanagement.util;

import android.util.Log;

import com.talmevan.vehiclemanagement.aes.AESOperator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Xutils3Utils {
    static String TAG = "Xutils3Utils";

    public static void POST(final String url, Map<String, String> parammap,
                            final Xutils3CallBack callBack) {
        final String content;
        final String time;
        time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The current time goes into the caller's map under "dcittime", replacing any earlier
        // value, so it travels inside the encrypted payload; the map must therefore accept put.
        parammap.put("dcittime",time);
        JSONObject object = new JSONObject();
        RequestParams params = new RequestParams(url);
        // Each entry becomes a string field of the JSON object, so the server receives the
        // parameters only in encrypted form.
        for (Map.Entry<String, String> entry : parammap.entrySet()) {
            String key = entry.getKey();
            String str = entry.getValue();
            Log.e(TAG, key + "   " + str);
            try {
                object.put(key, str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        content = object.toString();
        Log.e(TAG, "content  " + content);
        String contentjiami="";
        try {
            // If encryption throws, contentjiami stays "" and the request is still sent with an
            // empty content field.
            contentjiami = AESOperator.Encrypt(content, AESOperator.sKey, AESOperator.ivParameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String contentjiamitest="";
        try {
            // Encrypts the constant "1" with the same key and IV only for the log line below; this
            // value is never added to the request.
            contentjiamitest = AESOperator.Encrypt("1", AESOperator.sKey, AESOperator.ivParameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "contentjiamitest  " + contentjiamitest);
        Log.e(TAG, "contentjiami  " + contentjiami);
        Log.e(TAG, "contentjiami  " + contentjiami.length());
        // The cast expects the stored value to be a String; "" is the default when nothing is
        // stored.
        params.addHeader("clientlogin", (String) SharedPreferencesUtil.getData("loginkey", ""));
        params.addBodyParameter("content", contentjiami);
        // The post is asynchronous: the method returns at once, and the callbacks below arrive
        // later.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, url + "  " + s);
                callBack.callback_onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The error log includes the unencrypted JSON content for this URL.
                Log.e(TAG, "s onError   " + url + "    " + content);
                callBack.callback_onError(throwable, b);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG, "s onCancelled  ");
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "s onFinished  ");
                callBack.callback_onFinished();
            }
        });
    }

    /**
     * Builds and encrypts the payload exactly as POST does, then adds the file at filePath as a
     * "file" part; the path is not checked here.
     */
    public static void POSTFile(String filePath, final String url, Map<String, String> parammap,
                                final Xutils3CallBack callBack) {
        final String content;
        final String time;
        time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        parammap.put("dcittime",time);
        JSONObject object = new JSONObject();
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, String> entry : parammap.entrySet()) {
            String key = entry.getKey();
            String str = entry.getValue();
            Log.e(TAG, key + "   " + str);
            try {
                object.put(key, str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        content = object.toString();
        Log.e(TAG, "content  " + content);
        String contentjiami="";
        try {
            contentjiami = AESOperator.Encrypt(content, AESOperator.sKey, AESOperator.ivParameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "contentjiami  " + contentjiami);
        Log.e(TAG, "contentjiami  " + contentjiami.length());
        params.addHeader("clientlogin", (String) SharedPreferencesUtil.getData("loginkey", ""));
        params.addBodyParameter("content", contentjiami);
        params.addBodyParameter("file", new File(filePath));
        params.setMultipart(true);//xUtils 3.8 只在 multipart 时把文件作为文件部分发送
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, url + "  " + s);
                callBack.callback_onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Unlike POST, the error log here shows only the flag.
                Log.e(TAG, "s onError   " + b);
                callBack.callback_onError(throwable, b);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG, "s onCancelled  ");
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "s onFinished  ");
                callBack.callback_onFinished();
            }
        });
    }

}
