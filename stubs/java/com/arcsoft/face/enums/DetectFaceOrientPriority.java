// Stand-in for the ArcSoft face engine's face orientation setting (com.arcsoft.face.enums.DetectFaceOrientPriority).
package com.arcsoft.face.enums;

public enum DetectFaceOrientPriority {
    /** Faces in any orientation. */
    ASF_OP_ALL_OUT
}
