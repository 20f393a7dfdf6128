package com.alrato.face.util.face;

import android.graphics.Color;

/**
 * Display colours for a comparison result: green on success, red on failure, yellow while the
 * result is unknown.
 */
public class RecognizeColor {
    /**
     * 比对成功
     */
    public static final int COLOR_SUCCESS = Color.GREEN;
    /**
     * 比对失败
     */
    public static final int COLOR_FAILED = Color.RED;
    /**
     * 未知
     */
    public static final int COLOR_UNKNOWN = Color.YELLOW;
}
