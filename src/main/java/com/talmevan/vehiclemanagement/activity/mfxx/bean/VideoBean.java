/*
 * Describes one study video, covering its id, title, description, cover, length, playback path and
 * a per-user progress record. deal_id is the only value that can be written after creation.
 */
package com.talmevan.vehiclemanagement.activity.mfxx.bean;

import java.io.Serializable;

/**
 * 学习视频：path 为视频地址，thum 为封面地址，tlen 为时长 "HH:mm:ss"。
 * deal_id 由违法学习列表在本地写入；video_status 为该视频的学习状态（status 1 为已看完，study_time 为已看秒数）。
 */
public class VideoBean implements Serializable {
    String video_id, title, thum, tlen, description, path, deal_id;
    /**
     * An object field, so it is null unless a reply or caller fills it; check it before calling
     * getStatus or getStudy_time.
     */
    VideoStatus video_status;

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getThum() {
        return thum;
    }

    public String getTlen() {
        return tlen;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    public String getDeal_id() {
        return deal_id;
    }

    /**
     * The only setter, so deal_id is the one value that can change after the object is built.
     */
    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }

    public VideoStatus getVideo_status() {
        return video_status;
    }

    public static class VideoStatus implements Serializable {
        int status;
        /**
         * Seconds watched, comparable with tlen once tlen is converted: "00:05:30" is 0*3600 +
         * 5*60 + 30 = 330 seconds.
         */
        long study_time;

        public int getStatus() {
            return status;
        }

        public long getStudy_time() {
            return study_time;
        }
    }
}
