/*
 * Plain serializable holder for one study record: a date, two thumbnail strings, a video title and
 * a study time. All are kept as strings and are read or written only through the matching getters
 * and setters.
 */
package com.talmevan.vehiclemanagement.activity.syxx.bean;

import java.io.Serializable;

public class SYStudyRecordBean implements Serializable {

    /**
     * Fields are package-private and have no defaults, so each one stays null until its setter
     * runs.
     */
    String date;
    String thum;
    String video_thum;
    String video_title;
    String study_time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getThum() {
        return thum;
    }

    public void setThum(String thum) {
        this.thum = thum;
    }

    public String getVideo_thum() {
        return video_thum;
    }

    public void setVideo_thum(String video_thum) {
        this.video_thum = video_thum;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getStudy_time() {
        return study_time;
    }

    public void setStudy_time(String study_time) {
        this.study_time = study_time;
    }
}
