/*
 * Describes one acceptance point: company name, company id, address and coordinates as text, plus
 * a local selected flag for list UIs. The accept-point picker returns its company_id and company
 * as result extras.
 */
package com.talmevan.vehiclemanagement.activity.mfxx.bean;

import java.io.Serializable;

/**
 * 受理点/网点：经纬度为数字文本，可能为 null；select 只在本地标记选中
 */
public class AcceptPointBean implements Serializable {
    /**
     * All five are text; coordinates must be parsed into numbers before any map or distance use.
     */
    String company, company_id, address, lat, lng;
    /**
     * Defaults to false and is changed only through setSelect.
     */
    boolean select;

    public String getCompany() {
        return company;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
