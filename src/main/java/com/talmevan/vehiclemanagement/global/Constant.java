package com.talmevan.vehiclemanagement.global;

/**
 * 常量
 */
public class Constant {
    //非标车申请提交成功广播
    public static final String CBCSubmit = "com.talmevan.vehiclemanagement.CBCSubmit";
    //人像采集来源：满分学习报名
    public static final String FromMFXXApply = "FromMFXXApply";
    //人像采集来源：审验学习报名
    public static final String FromSYXXApply = "FromSYXXApply";
}
