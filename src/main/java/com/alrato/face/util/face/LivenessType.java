package com.alrato.face.util.face;

/**
 * 活体检测类型
 */
public enum LivenessType {
    /**
     * Chooses whether liveness is checked on the colour (RGB) image or the infrared (IR) image.
     */
    RGB, IR
}
