/*
 * Adds face detection to BaseActivity. A subclass calls initFace with its preview view and
 * face-rectangle overlay; this builds a FaceDetection that reports back to this activity as
 * listener and turns liveness checking on. The camera methods forward to that FaceDetection and do
 * nothing, or return null or false, until initFace has run. A successful detection calls
 * discernSuccess, which subclasses override. Detection errors are ignored unless onDetectionError
 * is overridden. onDestroy releases detection before the base teardown.
 */
package com.talmevan.vehiclemanagement.base;

import android.hardware.Camera;
import android.view.View;

import com.alrato.face.base.FaceDetection;
import com.alrato.face.base.IFaceResultListenter;
import com.alrato.face.util.camera.CameraHelper;
import com.alrato.face.widget.FaceRectView;

public abstract class BaseFaceActivity extends BaseActivity implements IFaceResultListenter {

    FaceDetection faceDetection;
    private View previewView;
    private FaceRectView faceRectView;

    /**
     * 继承此基类的activity必须调用此方法初始化人脸检测
     */
    public void initFace(View previewView, FaceRectView faceRectView) {
        this.previewView = previewView;
        this.faceRectView = faceRectView;

        faceDetection =  new FaceDetection(this, previewView,
                faceRectView, this);
        //默认打开活体检测
        setLivenessDetect(true);
    }

    @Override
    protected void onDestroy() {
        // Guarded because initFace may never have been called.
        if (faceDetection != null)
            faceDetection.onDestroy();
        super.onDestroy();
    }

    public void startCamera() {
        if (faceDetection != null)
            faceDetection.startCamera();
    }

    /**
     * Returns null when initFace has not run.
     */
    public CameraHelper getCameraHelper() {
        if (faceDetection != null)
            return faceDetection.getCameraHelper();
        return null;
    }

    public void stopCamera() {
        if (faceDetection != null)
            faceDetection.stopCamera();
    }

    /**
     * True only after initFace and while the camera helper reports it is not stopped.
     */
    public boolean isStartCamera() {
        if (faceDetection != null)
            return !faceDetection.getCameraHelper().isStopped();
        return false;
    }

    public Camera getCamera() {
        if (faceDetection != null)
            return faceDetection.getCameraHelper().getmCamera();
        return null;
    }

    /**
     * 是否进行活体检测
     *
     * @param liveness
     */
    public void setLivenessDetect(boolean liveness) {
        if (faceDetection != null)
            faceDetection.setLivenessDetect(liveness);
    }

    @Override
    public void onDetectionSuccess() {
        discernSuccess();
    }


    /**
     * Left empty, so failures are silent unless a subclass overrides this.
     */
    @Override
    public void onDetectionError() {

    }

    /**
     * Hook for subclasses; called from onDetectionSuccess.
     */
    public void discernSuccess() {

    }
    /**
     * Unlike the other methods, this has no null check, so it must be called after initFace or it
     * throws NullPointerException.
     */
    public void setSIMILAR_THRESHOLD(int SIMILAR) {
        faceDetection.setSIMILAR_THRESHOLD(SIMILAR);
    }
}
