/*
 * Carries one review-study application's details as text (status, notes, applicant, vehicle type,
 * company, address, phone, coordinates) plus a numeric study time. It travels between screens as a
 * Serializable extra.
 */
package com.talmevan.vehiclemanagement.activity.syxx.bean;

import java.io.Serializable;

/**
 * 审验学习报名详情（approvinggetinfo 的 data[0]），作为 "applybean" 传递
 */
public class SYXXApplyDetailBean implements Serializable {
    String syxx_id, check_type, apply, create_time, name, contact_number, id_card_no, car_type,
            company, address, phone, check_explain, lat, lng;
    /**
     * The only numeric field; it is 0 until set, so 0 cannot be told apart from a value that was
     * never filled.
     */
    long study_time;

    public String getSyxx_id() {
        return syxx_id;
    }

    public String getCheck_type() {
        return check_type;
    }

    public String getApply() {
        return apply;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getName() {
        return name;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getId_card_no() {
        return id_card_no;
    }

    public String getCar_type() {
        return car_type;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getCheck_explain() {
        return check_explain;
    }

    /**
     * Coordinates are text; parse them and check for null before any map use.
     */
    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public long getStudy_time() {
        return study_time;
    }
}
