// Stand-in for the ArcSoft face engine's liveness result (com.arcsoft.face.LivenessInfo).
package com.arcsoft.face;

public class LivenessInfo {
    /** The face is a live person. */
    public static final int ALIVE = 1;
    private int liveness;

    public int getLiveness() {
        return liveness;
    }
}
