// Stand-in for the ArcSoft face engine's detected face (com.arcsoft.face.FaceInfo): its box in the frame.
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private final Rect rect = new Rect();

    public Rect getRect() {
        return rect;
    }
}
