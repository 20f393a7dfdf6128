/*
 * Holds the reply to placing a mail-in order, whose only payload is the new order's number.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.bean;

import com.dravero.basemain.base.BaseBeanInterface;

/**
 * 邮寄办证下单结果
 */
public class YHBZBean extends BaseBeanInterface {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * no 为订单号
     */
    public static class DataBean {
        String no;

        public String getNo() {
            return no;
        }
    }
}
