/*
 * Read-only holder for a payment order reply: Gson fills the private fields by reflection from the
 * JSON names, and callers read the payment parameters through getters, since no setters exist.
 */
package com.talmevan.vehiclemanagement.bean;

import com.dravero.basemain.base.BaseBeanInterface;

/**
 * 微信支付下单结果。package 是 Java 关键字，字段用 packageValue，
 * 由 @SerializedName 读取，调用方用 getPackage()。
 */
public class WXPayBean extends BaseBeanInterface {
    /**
     * Stays null when the reply has no data object, so callers must check getData before use.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String prepayid;
        private String appid;
        private String partnerid;
        @com.google.gson.annotations.SerializedName("package")
        private String packageValue;
        private String noncestr;
        /**
         * A primitive long, so a missing timestamp reads as 0 rather than null.
         */
        private long timestamp;
        private String sign;

        public String getPrepayid() {
            return prepayid;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPackage() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
