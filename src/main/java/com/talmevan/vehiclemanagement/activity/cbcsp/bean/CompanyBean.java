/*
 * Holds five text fields about a company: name, credit code, legal-person name, address and
 * licence image, with plain accessors and a toString that prints all five. It is Serializable with
 * default serialization, so every field is part of its serialized form.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.bean;

import java.io.Serializable;

/**
 * 企业信息
 */
public class CompanyBean implements Serializable{

     /**
      * Package-private and null until set; the accessors neither check nor copy values.
      */
     String company_name;     //公司名称
     String company_no;       //统一信用代码
     String corporate_name;   //法人名称
     String company_address;  //公司地址
     String company_img;      //企业营业执照

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_no() {
        return company_no;
    }

    public String getCorporate_name() {
        return corporate_name;
    }

    public String getCompany_address() {
        return company_address;
    }

    public String getCompany_img() {
        return company_img;
    }

    public void setCompany_no(String company_no) {
        this.company_no = company_no;
    }

    public void setCorporate_name(String corporate_name) {
        this.corporate_name = corporate_name;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public void setCompany_img(String company_img) {
        this.company_img = company_img;
    }

    @Override
    public String toString() {
        // A null field prints inside quotes, for example company_no='null'.
        return "CompanyBean{" +
                "company_name='" + company_name + '\'' +
                ", company_no='" + company_no + '\'' +
                ", corporate_name='" + corporate_name + '\'' +
                ", company_address='" + company_address + '\'' +
                ", company_img='" + company_img + '\'' +
                '}';
    }
}
