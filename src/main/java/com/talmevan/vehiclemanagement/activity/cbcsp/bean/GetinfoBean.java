/*
 * Carries one application's full record, with every detail as text. That covers the vehicle
 * (plate, VIN, colour, brand, type), the owner's identity and residence, status and times,
 * insurance and the references to uploaded pictures. The outer object adds only the data field to
 * the shared reply fields, and DataBean is what gets handed from screen to screen.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.bean;

import com.dravero.basemain.base.BaseBeanInterface;

import java.io.Serializable;

/**
 * 非标车申请详情（isErr、msg、code 见 BaseBeanInterface）
 */
public class GetinfoBean extends BaseBeanInterface {
    /**
     * Null until a reply fills it; callers check it before reading any detail.
     */
    DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable: passed as the "bean" extra. apply is the status text (待审核, 审核成功 ...).
     */
    public static class DataBean implements Serializable {
        /**
         * Every field is a String, dates and yes/no values included. Because DataBean is
         * Serializable and has only String fields, the whole record can go into an Intent extra as
         * it is. Adding a field of a type that is not Serializable would make that put fail.
         */
        String car_no, user_name, apply, create_time, update_time, type, brand, service_type,
                vin_no, car_color, id_card_front, id_card_back, id_card_no, id_card_address,
                certificate_img, invoices_img, resident_img, resident_no, resident_address,
                signature_img, car_img, vin_img, explain, license_enddate, is_buy_bx, bx_end_time,
                bx_type, bx_company;

        public String getCar_no() {
            return car_no;
        }

        public String getUser_name() {
            return user_name;
        }

        /**
         * Status is compared as text against values such as 待审核 or 审核成功, so a reply that spells it
         * differently matches none of them.
         */
        public String getApply() {
            return apply;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getType() {
            return type;
        }

        public String getBrand() {
            return brand;
        }

        public String getService_type() {
            return service_type;
        }

        public String getVin_no() {
            return vin_no;
        }

        public String getCar_color() {
            return car_color;
        }

        /**
         * The *_img fields are text references to uploaded images; nothing here checks or resolves
         * them.
         */
        public String getId_card_front() {
            return id_card_front;
        }

        public String getId_card_back() {
            return id_card_back;
        }

        public String getId_card_no() {
            return id_card_no;
        }

        public String getId_card_address() {
            return id_card_address;
        }

        public String getCertificate_img() {
            return certificate_img;
        }

        public String getInvoices_img() {
            return invoices_img;
        }

        public String getResident_img() {
            return resident_img;
        }

        public String getResident_no() {
            return resident_no;
        }

        public String getResident_address() {
            return resident_address;
        }

        public String getSignature_img() {
            return signature_img;
        }

        public String getCar_img() {
            return car_img;
        }

        public String getVin_img() {
            return vin_img;
        }

        public String getExplain() {
            return explain;
        }

        /**
         * Dates arrive as text and are not parsed here; any compare or format step needs parsing
         * first.
         */
        public String getLicense_enddate() {
            return license_enddate;
        }

        /**
         * A text flag, not a boolean; a missing value reads as null rather than false.
         */
        public String getIs_buy_bx() {
            return is_buy_bx;
        }

        public String getBx_end_time() {
            return bx_end_time;
        }

        public String getBx_type() {
            return bx_type;
        }

        public String getBx_company() {
            return bx_company;
        }
    }
}
