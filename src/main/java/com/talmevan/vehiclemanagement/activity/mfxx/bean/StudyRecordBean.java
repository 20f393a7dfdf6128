package com.talmevan.vehiclemanagement.activity.mfxx.bean;

import com.talmevan.vehiclemanagement.activity.syxx.bean.SYStudyRecordBean;

/**
 * 满分学习记录，字段与审验学习记录相同
 */
public class StudyRecordBean extends SYStudyRecordBean {
}
