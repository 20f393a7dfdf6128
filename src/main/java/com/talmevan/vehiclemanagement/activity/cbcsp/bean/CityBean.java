/*
 * Holds a parsed area list whose entries each carry a numeric id and a display name; the
 * accept-point picker reads these ids and names for provinces, cities and counties.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.bean;

import com.dravero.basemain.base.BaseBeanInterface;

import java.util.List;

/**
 * 省市区列表（selectCity）
 */
public class CityBean extends BaseBeanInterface {
    /**
     * Stays null until a reply fills it, so callers check it before iterating.
     */
    List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 地区 id 与名称
     */
    public static class DataBean {
        int id;
        String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
