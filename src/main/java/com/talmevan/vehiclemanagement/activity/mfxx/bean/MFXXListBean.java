/*
 * Serializable data holder for one list entry: a user id, name, company, application and
 * vehicle-type text, check fields, an id and a study duration. Every field is set and read through
 * plain getter/setter pairs with no checks or conversion.
 */
package com.talmevan.vehiclemanagement.activity.mfxx.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure, and
 * adding, removing or retyping a field changes it for serialized copies.
 */
public class MFXXListBean implements Serializable {
    /**
     * The fields are package-private and default to null. The time fields stay as raw text and are
     * never parsed here.
     */
    String user_id, name, company, last_study_time, create_time, apply, cartype,check_explain,check_type;
    String mfxx_id;
    /**
     * Primitive long, so an entry whose duration is never set reads back as 0 rather than null.
     */
    long study_time;

    public String getCheck_type() {
        return check_type;
    }

    public void setCheck_type(String check_type) {
        this.check_type = check_type;
    }

    public String getMfxx_id() {
        return mfxx_id;
    }

    public void setMfxx_id(String mfxx_id) {
        this.mfxx_id = mfxx_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLast_study_time() {
        return last_study_time;
    }

    public void setLast_study_time(String last_study_time) {
        this.last_study_time = last_study_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getApply() {
        return apply;
    }

    public void setApply(String apply) {
        this.apply = apply;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public long getStudy_time() {
        return study_time;
    }

    public void setStudy_time(long study_time) {
        this.study_time = study_time;
    }

    public String getCheck_explain() {
        return check_explain;
    }

    public void setCheck_explain(String check_explain) {
        this.check_explain = check_explain;
    }
}
