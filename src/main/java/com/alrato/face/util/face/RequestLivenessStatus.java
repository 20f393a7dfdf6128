package com.alrato.face.util.face;

/**
 * Liveness request state; ANALYZING is 10, which keeps it distinct from the feature status codes 0
 * to 3.
 */
public class RequestLivenessStatus {
    /**
     * 分析中
     */
    public static final int ANALYZING = 10;
}
