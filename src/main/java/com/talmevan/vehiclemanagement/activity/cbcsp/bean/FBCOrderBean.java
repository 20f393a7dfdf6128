/*
 * Holds the reply for a single order: its number, creation time, payment status text and amount
 * text, all read only through getters.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.bean;

import com.dravero.basemain.base.BaseBeanInterface;

/**
 * 非标车订单
 */
public class FBCOrderBean extends BaseBeanInterface {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * payment_status 为 "已完成" 时已支付；amount 为金额文本
     */
    public static class DataBean {
        String no;
        String payment_status;
        String create_time;
        /**
         * Amount is text, not a number, so it must be parsed before any arithmetic.
         */
        String amount;

        public String getNo() {
            return no;
        }

        /**
         * Payment is read by comparing this text with "已完成"; there is no boolean flag for it.
         */
        public String getPayment_status() {
            return payment_status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getAmount() {
            return amount;
        }
    }
}
