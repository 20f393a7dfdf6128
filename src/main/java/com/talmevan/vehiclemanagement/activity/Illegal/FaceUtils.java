/*
 * Fetches the user's face image path from the server, downloads that image to local storage and
 * then notifies the caller. chkface posts to the face-check endpoint with an empty parameter map.
 * When isErr is 0 it passes the returned data path to downloadfile. downloadfile joins that path
 * to the base URL, saves the file into the face image folder under the picture path, stores its
 * local path in shared preferences and calls onFaceSuccess. A loading dialog from the shared
 * DiaLogUtils instance is shown during each request and cancelled in the finish and error
 * callbacks.
 */
package com.talmevan.vehiclemanagement.activity.Illegal;

import android.os.Environment;

import com.alrato.face.faceserver.FaceServer;
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity;
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.ContextUtil;
import com.talmevan.vehiclemanagement.util.ImagerUtils;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.talmevan.vehiclemanagement.util.Xutils3CallBack;
import com.talmevan.vehiclemanagement.util.Xutils3Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FaceUtils {
    /**
     * Fired only after the image is downloaded and its path saved; there is no failure callback,
     * so callers get no signal when either request fails.
     */
    public interface FaceListenter {
        void onFaceSuccess();
    }

    /**
     * Sends no parameters of its own. A non-zero isErr hands code and msg to the activity's error
     * handling, and no download starts.
     */
    public void chkface(final BaseKotlinActivity activity, final FaceListenter listenter) {
        DiaLogUtils.getInstance().show(activity, false);
        HashMap<String, String> map = new HashMap<>();
        Xutils3Utils.POST(AppConfig.truenamechkface, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int isErr = obj.getInt("isErr");
                    if (isErr == 0) {
                        String data = obj.getString("data");
                        downloadfile(data, activity, listenter);
                    } else {
                        String msg = obj.getString("msg");
                        String code = obj.getString("code");
                        activity.executeErrCode(code, msg);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, so the listener is not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                DiaLogUtils.getInstance().cancel();
            }

            @Override
            public void callback_onFinished() {
                DiaLogUtils.getInstance().cancel();
            }
        });
    }

    /**
     * Does nothing, and never calls the listener, unless external storage is mounted. filespath is
     * concatenated directly onto AppConfig.url, so the server value must supply any separator
     * itself.
     */
    void downloadfile(String filespath, final BaseKotlinActivity activity, final FaceListenter listenter) {
        String urls = AppConfig.url + filespath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sdcard是否挂载
            DiaLogUtils.getInstance().show(activity, false);
            // The target path is picturePath, then SAVE_IMG_DIR, then userface.jpg, each joined
            // with the platform file separator.
            final String late = File.separator + FaceServer.SAVE_IMG_DIR + File.separator + "userface.jpg";
            final String pathLate = ContextUtil.picturePath + late;
            File f = new File(pathLate);
            // Any earlier image is removed and an empty file is created in its place; if creation
            // fails the error is only logged and the download still runs.
            if (f.exists()) {//如果存在就先删除
                f.delete();
            }
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            RequestParams entity = new RequestParams(urls);
            entity.setSaveFilePath(pathLate);//设置下载文件路径地址
            // With auto-rename on, the library may save under a name other than pathLate, so
            // onSuccess uses the returned file's path rather than pathLate.
            entity.setAutoRename(true);//重命名开启
            x.http().get(entity, new Callback.ProgressCallback<File>() {//返回文件
                @Override
                public void onSuccess(File result) {//下载成功
                    DiaLogUtils.getInstance().cancel();
                    // The downloaded image goes through ImagerUtils before its absolute path is
                    // stored under the userfacelocalpath key.
                    ImagerUtils.getInstance().isImageFaceSize(result.getAbsolutePath());
                    SharedPreferencesUtil.putData("userfacelocalpath", result.getAbsolutePath());
                    listenter.onFaceSuccess();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {//下载失败
                    // Failures are only logged and the dialog closed; the listener is not called.
                    ex.printStackTrace();
                    DiaLogUtils.getInstance().cancel();
                }

                @Override
                public void onCancelled(CancelledException cex) {//手动取消
                    DiaLogUtils.getInstance().cancel();
                    cex.printStackTrace();
                }

                @Override
                public void onFinished() {//下载完成（成功或者失败）
                    DiaLogUtils.getInstance().cancel();
                }

                // Waiting, start and progress events are ignored, so no download progress is
                // shown.
                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {//开始下载

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }
            });
        }
    }
}
