/*
 * Carries one full-marks study application's details, every one of them as text: status, review
 * notes, the applicant, vehicle type, the chosen company with its address and phone, and
 * coordinates.
 */
package com.talmevan.vehiclemanagement.activity.mfxx.bean;

import java.io.Serializable;

/**
 * 满分学习报名详情（fullstudygetinfo 的 data[0]），作为 "applybean" 传递
 */
public class MFXXApplyDetailBean implements Serializable {
    /**
     * The names differ from SYXXApplyDetailBean for the same kinds of data (cartype, company_name,
     * company_address, companyphone against car_type, company, address, phone), so code cannot
     * read the two types by shared field names.
     */
    String mfxx_id, check_type, apply, create_time, name, contact_number, id_card_no, cartype,
            company_name, company_address, companyphone, check_explain, lat, lng;

    public String getMfxx_id() {
        return mfxx_id;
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

    public String getCartype() {
        return cartype;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_address() {
        return company_address;
    }

    public String getCompanyphone() {
        return companyphone;
    }

    public String getCheck_explain() {
        return check_explain;
    }

    /**
     * Coordinates are text and must be parsed and checked for null before use.
     */
    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
