/*
 * Describes a study video category: its id, name, image path, video count and remark, all held as
 * text.
 */
package com.talmevan.vehiclemanagement.activity.mfxx.bean;

/**
 * 学习视频分类：img 为相对路径，num 为视频数
 */
public class VideoCatelogBean {
    String category_id, name, img, num, remark;

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    /**
     * The count is text, so it is parsed before any numeric use.
     */
    public String getNum() {
        return num;
    }

    public String getRemark() {
        return remark;
    }
}
