package com.alrato.face.base;

import android.hardware.Camera;

/**
 * Results of FaceDetection: every preview frame, then whether the face in it is the user's.
 */
public interface IFaceResultListenter {
    /**
     * 人脸比对成功
     */
    void onDetectionSuccess();

    /**
     * 人脸比对失败: no face, not alive, or another person's face.
     */
    void onDetectionError();

    /**
     * Each camera preview frame, in NV21, before it is compared.
     */
    void onPreviewlistenter(byte[] nv21, Camera camera);
}
