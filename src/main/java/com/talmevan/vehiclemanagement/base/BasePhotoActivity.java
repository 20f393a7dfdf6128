/*
 * Connects the TakePhoto library to BaseActivity's lifecycle and to the Android permission flow.
 * Lifecycle events are forwarded to one lazily created TakePhoto before the base handling runs.
 * invoke() checks permissions for each TakePhoto call and keeps the pending call while the user
 * decides, and onRequestPermissionsResult hands that call back to PermissionManager. The default
 * result callbacks only log.
 */
package com.talmevan.vehiclemanagement.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.talmevan.vehiclemanagement.R;

/**
 * BaseActivity with TakePhoto wired in, as BasePhotoKotlinActivity does for the Kotlin screens.
 * Subclasses call super in takeSuccess, takeFail, takeCancel, onActivityResult and
 * onRequestPermissionsResult.
 */
public abstract class BasePhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = BasePhotoActivity.class.getName();
    /**
     * Created on first use by getTakePhoto and reused, so every forwarded event reaches the same
     * instance.
     */
    private TakePhoto takePhoto;
    /**
     * The TakePhoto call that waits for a permission answer; set only when invoke gets WAIT.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto gets its saved state before the rest of onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto's own state is written into the same bundle that onCreate later gets back.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees the result first so it can handle the camera and gallery returns it
        // started.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses the call saved in invoke; if none was saved, invokeParam is null here.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Created once on first use, behind the proxy that asks invoke() for permissions.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy sends each TakePhoto call through invoke() for a permission check before
            // TakePhotoImpl runs it.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Logs the compressed image path; subclasses override this to use the photo.
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a pending request (WAIT) is kept, to be resumed once the permission answer comes.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 后台异常处理, for this activity.
     */
    public void executeErrCode(String code) {
        // Passes this activity as the context to the two-argument executeErrCode.
        executeErrCode(this, code);
    }
}
