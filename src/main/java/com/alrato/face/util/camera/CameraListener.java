package com.alrato.face.util.camera;

import android.hardware.Camera;

/**
 * Callbacks for a camera helper: camera opened, each NV21 preview frame, closed, errors and
 * orientation changes.
 */
public interface CameraListener {

    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    void onPreview(byte[] nv21, Camera camera);

    void onCameraClosed();

    void onCameraError(Exception e);

    void onCameraConfigurationChanged(int cameraID, int displayOrientation);

}
