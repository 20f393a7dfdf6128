package com.alrato.face.util.face;

import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.LivenessInfo;

/**
 * Callbacks for face feature and liveness results, each tagged with a request id and an error
 * code, plus failures.
 */
public interface FaceListener {
    void onFail(Exception e);
    void onFaceFeatureInfoGet(FaceFeature faceFeature, Integer requestId, Integer errorCode);
    void onFaceLivenessInfoGet(LivenessInfo livenessInfo, Integer requestId, Integer errorCode);
}
