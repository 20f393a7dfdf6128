// Stand-in for the ArcSoft face engine (com.arcsoft.face.FaceEngine). Activation is a licence check
// that stays in force: active() always refuses, and an engine that was never activated does no
// work, so init and every call on frames answer with the same refusal code.
package com.arcsoft.face;

import android.content.Context;

import com.arcsoft.face.enums.DetectFaceOrientPriority;

import java.util.List;

public class FaceEngine {
    /** Image format of NV21 camera frames. */
    public static final int CP_PAF_NV21 = 1;
    /** The answer of this stand-in to activation and to every later call: no licence. */
    private static final int NOT_ACTIVATED = 1;

    public static int active(Context context, String appId, String sdkKey) {
        return NOT_ACTIVATED;
    }

    public int init(Context context, DetectFaceOrientPriority orientPriority, int maxFaceNum) {
        return NOT_ACTIVATED;
    }

    public int unInit() {
        return NOT_ACTIVATED;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        return NOT_ACTIVATED;
    }

    public int process(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        return NOT_ACTIVATED;
    }

    public int getLiveness(List<LivenessInfo> livenessInfoList) {
        return NOT_ACTIVATED;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo,
                                  FaceFeature feature) {
        return NOT_ACTIVATED;
    }

    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar similar) {
        return NOT_ACTIVATED;
    }
}
