/*
 * Manages one legacy Camera tied to a preview view's surface. init() hooks the TextureView or
 * SurfaceView callbacks. start() records the request but opens the camera only once a surface is
 * known, and the surface-created callbacks call start() again while the request is pending.
 * Opening picks the camera by facing, computes the display rotation, attaches the surface and this
 * object as preview callback, and then reports through CameraListener. A destroyed surface stops
 * the camera but keeps the request, so a new surface reopens it; release() clears the request
 * before stopping.
 */
package com.alrato.face.util.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;

/**
 * Opens a camera on a TextureView or SurfaceView and reports to the CameraListener. start() before
 * the view's surface exists waits for it; every preview frame (NV21) goes to onPreview.
 */
public class CameraHelper implements Camera.PreviewCallback {
    private final View previewDisplayView;
    private final int facing;
    private final int rotation;
    private final CameraListener cameraListener;
    private Camera mCamera;
    private int mCameraId;
    private SurfaceTexture surfaceTexture;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by each start and cleared only by release; surfaceReady uses it to open the camera once
     * the surface arrives or comes back.
     */
    private boolean startRequested;

    /**
     * @param facing   Camera.CameraInfo.CAMERA_FACING_FRONT or _BACK; the first camera if none faces so
     * @param rotation the display's Surface.ROTATION_* value
     */
    public CameraHelper(View previewDisplayView, int facing, int rotation, CameraListener cameraListener) {
        this.previewDisplayView = previewDisplayView;
        this.facing = facing;
        this.rotation = rotation;
        this.cameraListener = cameraListener;
    }

    /**
     * Must run before start; a TextureView that is already available is read directly, because
     * setting the listener does not report a texture that already exists.
     */
    public void init() {
        if (previewDisplayView instanceof TextureView) {
            TextureView textureView = (TextureView) previewDisplayView;
            textureView.setSurfaceTextureListener(textureListener);
            if (textureView.isAvailable()) {
                surfaceTexture = textureView.getSurfaceTexture();
            }
        } else if (previewDisplayView instanceof SurfaceView) {
            ((SurfaceView) previewDisplayView).getHolder().addCallback(surfaceCallback);
        }
    }

    public synchronized void start() {
        startRequested = true;
        // When the camera is already open or there is no surface yet, the request stays pending
        // for surfaceReady.
        if (mCamera != null || !hasSurface()) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            cameraListener.onCameraError(new Exception("no camera"));
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Falls back to camera 0 when no camera has the wanted facing.
        mCameraId = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                mCameraId = i;
                break;
            }
        }
        Camera.getCameraInfo(mCameraId, info);
        boolean isMirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        // Example: a front camera mounted at 270 on a display at 90 gives (360 − 0) % 360 = 0. A
        // back camera at 90 on a display at 0 gives 90. The front formula also undoes the mirror.
        int displayOrientation = isMirror ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        try {
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(displayOrientation);
            if (surfaceTexture != null) {
                mCamera.setPreviewTexture(surfaceTexture);
            } else if (surfaceHolder != null) {
                mCamera.setPreviewDisplay(surfaceHolder);
            }
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A camera opened before the failure is released and nulled, so a later start can open
            // it again and isStopped reports true.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            cameraListener.onCameraError(e);
            return;
        }
        // Reported only after the preview has started, so the listener can read the preview size
        // from the camera.
        cameraListener.onCameraOpened(mCamera, mCameraId, displayOrientation, isMirror);
    }

    public synchronized void stop() {
        if (mCamera == null) {
            return;
        }
        // The callback is removed first so that no frame reaches the listener once the camera is
        // released.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        cameraListener.onCameraClosed();
    }

    /**
     * Stops the camera and forgets a start that waits for the surface.
     */
    public void release() {
        startRequested = false;
        stop();
    }

    public boolean isStopped() {
        return mCamera == null;
    }

    public Camera getmCamera() {
        return mCamera;
    }

    @Override
    public void onPreviewFrame(byte[] nv21, Camera camera) {
        cameraListener.onPreview(nv21, camera);
    }

    private boolean hasSurface() {
        // A view of any other type counts as ready, so start opens the camera without a preview
        // target.
        return surfaceTexture != null || surfaceHolder != null
                || !(previewDisplayView instanceof TextureView || previewDisplayView instanceof SurfaceView);
    }

    private void surfaceReady() {
        if (startRequested) {
            start();
        }
    }

    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            surfaceReady();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The camera is stopped before the texture is dropped; returning true lets the view
            // release the texture itself.
            stop();
            surfaceTexture = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            surfaceReady();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is stopped while the holder is still valid; the pending request survives,
            // so a recreated surface reopens it.
            stop();
            surfaceHolder = null;
        }
    };
}
