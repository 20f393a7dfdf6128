/*
 * Launches the system camera and keeps where the photo will be written, so the result handler can
 * read it back once onActivityResult arrives with CAMERA_REQUEST_CODE. A single lazily created
 * instance holds the target Uri and, on older devices, the file path, and each successful setup in
 * openCamera overwrites them. On Android 10 and later the target is a new MediaStore row. Before
 * that it is a timestamped file in the app's external Pictures directory, exposed through a
 * FileProvider on Android 7 and later or as a plain file Uri earlier.
 */
package com.talmevan.vehiclemanagement.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {

    private String mCameraImagePath;//调用相机拍照后存放的路径
    private boolean isAndroidQ;         // 是否是Android 10以上手机
    private Uri mCameraUri;

    /**
     * 100 + 20 gives 120, the value callers compare against in onActivityResult.
     */
    public static int CAMERA_REQUEST_CODE = 100 + 20;

    private CameraUtils() {
        // SDK_INT above P (28) means Android 10 or later.
        isAndroidQ = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P;
    }

    /**
     * The holder class is loaded on the first getInstance call, so JVM class initialization
     * creates the singleton lazily and exactly once.
     */
    private static class SimterInstence {
        private final static CameraUtils CAMERTILS = new CameraUtils();
    }

    public static CameraUtils getInstance() {
        return SimterInstence.CAMERTILS;
    }

    public void openCamera(Activity activity) {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and the stored Uri keeps its
        // old value.
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
            Uri photoUri = null;
            if (isAndroidQ) {
                // 适配android 10
                photoUri = createImageUri(activity);
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile(activity);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority must match a provider declared as the package name plus
                        // ".fileprovider". From Android 7 a file Uri cannot be handed to another
                        // app.
                        photoUri = FileProvider.getUriForFile(activity, activity.getPackageName()
                                + ".fileprovider", photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                }
            }

            // Stored even when null, so a failed setup clears the previous Uri. The camera is
            // started only when a target exists.
            mCameraUri = photoUri;
            if (photoUri != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app write into the Uri it was given.
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * 创建图片
     */
    private Uri createImageUri(Activity activity) {
        String status = Environment.getExternalStorageState();
        Uri uri;
        // Uses the external image collection when shared storage is mounted, otherwise the
        // internal one. insert with empty values returns the new row's Uri, or null if the insert
        // fails.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
        return uri;
    }

    /**
     * 创建保存图片的文件，文件名为当前时间
     */
    private File createImageFile(Activity activity) throws IOException {
        // The name has second resolution and no extension, so two captures within the same second
        // get the same name.
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageName);
        // Returns null when the storage holding the file is not mounted, and openCamera then skips
        // the launch.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    public Uri getmCameraUri() {
        return mCameraUri;
    }

    public void setmCameraUri(Uri mCameraUri) {
        this.mCameraUri = mCameraUri;
    }

    public String getmCameraImagePath() {
        return mCameraImagePath;
    }

    public void setmCameraImagePath(String mCameraImagePath) {
        this.mCameraImagePath = mCameraImagePath;
    }

    public boolean isAndroidQ() {
        return isAndroidQ;
    }

    public void setAndroidQ(boolean androidQ) {
        isAndroidQ = androidQ;
    }
}
