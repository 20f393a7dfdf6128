package com.talmevan.vehiclemanagement.activity.user.bean;

/**
 * 个人实名认证信息（truenamecheck_complete 的 data.all），字段同 SMRZBean
 */
public class SMRZPersonBean extends SMRZBean {
}
