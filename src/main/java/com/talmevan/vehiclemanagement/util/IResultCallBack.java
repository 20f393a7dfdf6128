package com.talmevan.vehiclemanagement.util;

/**
 * 请求结果回调（Xutils.setCallBack）
 */
public interface IResultCallBack {
}
