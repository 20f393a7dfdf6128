// Stands in for TakePhoto's (com.jph.takephoto) PermissionManager: a capture needs the camera and
// storage permissions; missing ones are asked for and the call waits (WAIT).
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    public static final int REQUEST_PERMISSIONS = 0x7A02;

    /**
     * TakePhoto's enum also has NOT_NEED and states for camera-only or storage-only denial; this
     * stub has these three alone.
     */
    public enum TPermissionType {
        GRANTED, DENIED, WAIT
    }

    private static final String[] CAPTURE = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        // Only onPickFromCapture is checked here. TakePhoto also checks its gallery, document,
        // multiple-pick and crop calls, and asks storage access for those.
        if (!"onPickFromCapture".equals(method.getName())) {
            return TPermissionType.GRANTED;
        }
        Activity activity = contextWrap.getActivity();
        if (activity == null) {
            return TPermissionType.DENIED;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : CAPTURE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        String[] ask = missing.toArray(new String[0]);
        if (contextWrap.getFragment() != null) {
            contextWrap.getFragment().requestPermissions(ask, REQUEST_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(activity, ask, REQUEST_PERMISSIONS);
        }
        return TPermissionType.WAIT;
    }

    /** The answer to the request made by checkPermission: GRANTED only when all were granted. */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions,
                                                             int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return TPermissionType.WAIT;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /** Once granted, the held call runs again through its proxy; a denial fails the capture. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type,
                                               InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.DENIED) {
            listener.takeFail(null, "permission denied");
        } else if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                listener.takeFail(null, String.valueOf(e.getCause()));
            }
        }
    }
}
