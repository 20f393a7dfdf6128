/*
 * Runs face verification on the front camera. The constructor activates the face engine, builds
 * the user's reference feature from the image path stored in preferences, and then starts a
 * CameraHelper that calls back into this class. Each preview frame goes raw to the listener first.
 * When the engine and preview size are ready, the frame then goes through detection, optional
 * liveness and a feature comparison against the reference. For every frame that reaches detection,
 * the result sets the box colour on the FaceRectView and fires one of onDetectionSuccess or
 * onDetectionError. Camera geometry from onCameraOpened and onCameraConfigurationChanged is kept
 * in fields that toViewRect uses to map the face box into view coordinates.
 */
package com.alrato.face.base;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;

import com.alrato.face.model.FaceRegisterInfo;
import com.alrato.face.util.ConfigUtil;
import com.alrato.face.util.FactUtils;
import com.alrato.face.util.camera.CameraHelper;
import com.alrato.face.util.camera.CameraListener;
import com.alrato.face.util.face.RecognizeColor;
import com.alrato.face.widget.FaceRectView;
import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;
import com.arcsoft.face.LivenessInfo;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 人脸检测: opens the front camera on the preview view as soon as its surface exists and hands every
 * frame to the listener. With an activated face engine each frame's face is also compared with the
 * user's face image (pref "userfacelocalpath", downloaded before the video starts): onDetectionSuccess
 * when it is alive (if liveness is on) and at least as similar as the threshold, else onDetectionError.
 * Activation is a licence check: when it is refused the preview runs but no face is compared.
 */
public class FaceDetection implements CameraListener {
    private static final String TAG = "FaceDetection";
    /**
     * Passed to engine.init as its face count argument; onPreview reads only the first detected
     * face anyway.
     */
    private static final int MAX_FACES = 1;
    private final FaceRectView faceRectView;
    private final IFaceResultListenter listener;
    private final CameraHelper cameraHelper;
    /**
     * Null until initEngine fully succeeds and again after onDestroy; while it is null, onPreview
     * skips all face work but the preview still runs.
     */
    private FaceEngine faceEngine;
    /**
     * Reference feature taken from the user's image; it stays null when the image gave no
     * registrable face, and then no frame can match.
     */
    private FaceFeature userFeature;
    /**
     * Off by default; when on, a face must also pass the liveness check before it is compared.
     */
    private boolean livenessDetect;
    /**
     * Similarity needed for a match, in percent (the screens' SIMILAR_THRESHOLD is 0.5).
     */
    private int similarThreshold = 50;
    /**
     * Set in onCameraOpened; frames that arrive before it is known are forwarded to the listener
     * but not analysed.
     */
    private Camera.Size previewSize;
    /**
     * Degrees the preview is turned, as computed by CameraHelper; updated on configuration change
     * and read by toViewRect.
     */
    private int displayOrientation;
    /**
     * True for a front camera, so toViewRect flips boxes horizontally to match the mirrored
     * preview.
     */
    private boolean isMirror;

    public FaceDetection(Activity activity, View previewView, FaceRectView faceRectView,
                         IFaceResultListenter listener) {
        this.faceRectView = faceRectView;
        this.listener = listener;
        // The engine is set up before the camera starts, so the first delivered frames already
        // find faceEngine and userFeature settled.
        initEngine(activity);
        cameraHelper = new CameraHelper(previewView, Camera.CameraInfo.CAMERA_FACING_FRONT,
                activity.getWindowManager().getDefaultDisplay().getRotation(), this);
        cameraHelper.init();
        cameraHelper.start();
    }

    /**
     * 激活并初始化引擎, then reads the user's face feature from the downloaded image.
     */
    private void initEngine(Activity activity) {
        // Activation must succeed, or report the code below, before an engine is created; on
        // failure faceEngine stays null and frames are only forwarded.
        int activeCode = FaceEngine.active(activity, "YOUR_ARCSOFT_APP_ID", "YOUR_ARCSOFT_SDK_KEY");
        // 90114: 引擎已激活
        if (activeCode != ErrorInfo.MOK && activeCode != 90114) {
            Log.d(TAG, "激活失败 " + activeCode);
            return;
        }
        FaceEngine engine = new FaceEngine();
        // The orientation comes from ConfigUtil, which falls back to all orientations.
        int initCode = engine.init(activity, ConfigUtil.getFtOrient(activity), MAX_FACES);
        if (initCode != ErrorInfo.MOK) {
            Log.d(TAG, "引擎初始化失败 " + initCode);
            return;
        }
        // Only a fully initialised engine is kept, so onPreview's single null check covers both
        // failure paths.
        faceEngine = engine;
        String path = (String) SharedPreferencesUtil.getData("userfacelocalpath", "");
        List<FaceInfo> faceInfoList = new ArrayList<>();
        // imageIsFace fills faceInfoList from the stored image, and addFaceRegisterInfoList turns
        // that list into a registered feature or null.
        FactUtils factUtils = new FactUtils(engine, activity);
        factUtils.imageIsFace(path, faceInfoList);
        FaceRegisterInfo registerInfo = factUtils.addFaceRegisterInfoList(faceInfoList);
        if (registerInfo != null) {
            userFeature = new FaceFeature(registerInfo.getFeatureData());
        } else {
            Log.d(TAG, "人脸图片无效 " + path);
        }
    }

    public void onDestroy() {
        // Releasing the camera first also cancels a start still waiting for a surface; nulling the
        // engine afterwards makes any late frame skip face work.
        cameraHelper.release();
        if (faceEngine != null) {
            faceEngine.unInit();
            faceEngine = null;
        }
    }

    public void startCamera() {
        cameraHelper.start();
    }

    public void stopCamera() {
        cameraHelper.stop();
    }

    public CameraHelper getCameraHelper() {
        return cameraHelper;
    }

    public void setLivenessDetect(boolean livenessDetect) {
        this.livenessDetect = livenessDetect;
    }

    /**
     * @param SIMILAR similarity needed for a match, in percent
     */
    public void setSIMILAR_THRESHOLD(int SIMILAR) {
        // Compared with score × 100, so 50 here means a score of 0.5.
        similarThreshold = SIMILAR;
    }

    @Override
    public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
        // Frame size used for detection and for box mapping; it is read once per camera opening.
        previewSize = camera.getParameters().getPreviewSize();
        this.displayOrientation = displayOrientation;
        this.isMirror = isMirror;
    }

    @Override
    public void onPreview(byte[] nv21, Camera camera) {
        // The listener gets every frame, even when no engine is available.
        listener.onPreviewlistenter(nv21, camera);
        if (faceEngine == null || previewSize == null) {
            return;
        }
        int w = previewSize.width, h = previewSize.height;
        List<FaceInfo> faceInfoList = new ArrayList<>();
        int detectCode = faceEngine.detectFaces(nv21, w, h, FaceEngine.CP_PAF_NV21, faceInfoList);
        // A failed detection and an empty result are both reported as an error, and any old box is
        // cleared.
        if (detectCode != ErrorInfo.MOK || faceInfoList.isEmpty()) {
            faceRectView.clearFaceInfo();
            listener.onDetectionError();
            return;
        }
        FaceInfo faceInfo = faceInfoList.get(0);
        boolean alive = true;
        if (livenessDetect) {
            List<LivenessInfo> livenessInfoList = new ArrayList<>();
            // Liveness is read after process has run on the same face list; any failed call, an
            // empty result or a first entry that is not ALIVE makes alive false.
            alive = faceEngine.process(nv21, w, h, FaceEngine.CP_PAF_NV21, faceInfoList) == ErrorInfo.MOK
                    && faceEngine.getLiveness(livenessInfoList) == ErrorInfo.MOK
                    && !livenessInfoList.isEmpty() && livenessInfoList.get(0).getLiveness() == LivenessInfo.ALIVE;
        }
        boolean same = false;
        if (alive && userFeature != null) {
            FaceFeature feature = new FaceFeature();
            FaceSimilar similar = new FaceSimilar();
            // Example: a score of 0.62 gives 62 ≥ 50 and matches; 0.49 gives 49 and fails, as does
            // any failed extraction or comparison.
            same = faceEngine.extractFaceFeature(nv21, w, h, FaceEngine.CP_PAF_NV21, faceInfo, feature) == ErrorInfo.MOK
                    && faceEngine.compareFaceFeature(userFeature, feature, similar) == ErrorInfo.MOK
                    && similar.getScore() * 100 >= similarThreshold;
        }
        faceRectView.setFaceRects(Collections.singletonList(toViewRect(faceInfo.getRect(), w, h)),
                same ? RecognizeColor.COLOR_SUCCESS : RecognizeColor.COLOR_FAILED);
        if (same) {
            listener.onDetectionSuccess();
        } else {
            listener.onDetectionError();
        }
    }

    /**
     * A box in the camera frame, turned like the preview and scaled to the face box view.
     */
    private Rect toViewRect(Rect r, int frameWidth, int frameHeight) {
        // Example: a 640×480 frame at orientation 90 is shown as 480×640. Face (100,50,200,150)
        // turns into (330,100,430,200); mirrored across 480 it becomes (50,100,150,200). In a
        // 960×1280 view both scales are 2, which gives (100,200,300,400).
        boolean turned = displayOrientation == 90 || displayOrientation == 270;
        int shownWidth = turned ? frameHeight : frameWidth, shownHeight = turned ? frameWidth : frameHeight;
        Rect rect;
        if (displayOrientation == 90) {
            rect = new Rect(frameHeight - r.bottom, r.left, frameHeight - r.top, r.right);
        } else if (displayOrientation == 180) {
            rect = new Rect(frameWidth - r.right, frameHeight - r.bottom, frameWidth - r.left, frameHeight - r.top);
        } else if (displayOrientation == 270) {
            rect = new Rect(r.top, frameWidth - r.right, r.bottom, frameWidth - r.left);
        } else {
            // An orientation of 0, or any other value, keeps the frame coordinates.
            rect = new Rect(r);
        }
        if (isMirror) {
            rect.set(shownWidth - rect.right, rect.top, shownWidth - rect.left, rect.bottom);
        }
        // Each axis is scaled on its own, so a view with another aspect ratio stretches the box to
        // match.
        float sx = (float) faceRectView.getWidth() / shownWidth, sy = (float) faceRectView.getHeight() / shownHeight;
        return new Rect(Math.round(rect.left * sx), Math.round(rect.top * sy),
                Math.round(rect.right * sx), Math.round(rect.bottom * sy));
    }

    @Override
    public void onCameraClosed() {
        // Clears boxes left over from the last frame once frames stop.
        faceRectView.clearFaceInfo();
    }

    @Override
    public void onCameraError(Exception e) {
        // Only logged; the listener is not told about camera errors.
        Log.e(TAG, "camera: " + e);
    }

    @Override
    public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
        // Keeps toViewRect in step with the new display orientation; isMirror and previewSize are
        // left unchanged.
        this.displayOrientation = displayOrientation;
    }
}
