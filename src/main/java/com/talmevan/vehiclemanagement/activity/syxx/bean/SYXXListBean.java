/*
 * Summarises one review-study record for a list: id, company, creation time, status text, review
 * notes and the seconds studied.
 */
package com.talmevan.vehiclemanagement.activity.syxx.bean;

import java.io.Serializable;

/**
 * 审验学习报名记录，study_time 为已学秒数
 */
public class SYXXListBean implements Serializable {
    String syxx_id, company, create_time, apply, check_explain;
    /**
     * Seconds as a long; for display, 5400 becomes 5400 / 60 = 90 minutes.
     */
    long study_time;

    public String getSyxx_id() {
        return syxx_id;
    }

    public String getCompany() {
        return company;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getApply() {
        return apply;
    }

    public String getCheck_explain() {
        return check_explain;
    }

    public long getStudy_time() {
        return study_time;
    }
}
