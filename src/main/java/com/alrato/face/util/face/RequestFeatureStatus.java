package com.alrato.face.util.face;

/**
 * Integer codes 0 to 3 giving the state of a face feature request, so states compare as plain
 * ints.
 */
public class RequestFeatureStatus {
    /**
     * 搜索中
     */
    public static final int SEARCHING = 0;
    /**
     * 成功
     */
    public static final int SUCCEED = 1;
    /**
     * 失败
     */
    public static final int FAILED = 2;
    /**
     * 可以尝试重试
     */
    public static final int TO_RETRY = 3;
}
