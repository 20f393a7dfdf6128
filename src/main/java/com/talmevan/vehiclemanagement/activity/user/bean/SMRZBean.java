/*
 * Holds a user's real-name verification record as plain serializable data: identity fields, ID
 * card image paths, validity period, phone, company and agent details, status, lock flag and
 * residence data. Each field has a getter/setter pair that reads or writes it directly with no
 * validation or conversion. Because it implements Serializable, it can be passed as an Intent
 * extra and read back with getSerializableExtra. No serialVersionUID is declared, so Java derives
 * one from the class shape, and adding, removing or retyping a field changes that value.
 */
package com.talmevan.vehiclemanagement.activity.user.bean;

import java.io.Serializable;

public class SMRZBean implements Serializable {

    /**
     * These fields are package-private, so classes in this package can bypass the accessors. The
     * three resident fields below are private.
     */
    String user_id;
    String name;
    String gender;
    String address;
    String id_card_no;
    String id_card_front;
    String id_card_back;
    /**
     * The validity dates, like create_time and modify_time, are kept as Strings, so no date format
     * is enforced here.
     */
    String user_validity_start;
    String user_validity_end;
    String phone;
    String create_time;
    String company_no;
    String company_img;
    String company_address;
    String agent_name;
    String agent_id_card_no;
    String agent_id_card_front;
    String agent_id_card_back;
    String agent_img;
    String modify_time;
    /**
     * The only primitive field; it reads 0 until set, while every unset String field reads null.
     */
    int islock;
    /**
     * Stored as a String with no fixed set of values enforced here.
     */
    String status;
    private String resident_img;
    private String resident_address;
    /**
     * Typed Object, so callers get no compile-time type and must cast or convert the value
     * themselves. Whatever is stored must itself be serializable, or serializing the bean fails
     * with NotSerializableException.
     */
    private Object resident_no;

    /**
     * Like every accessor here, this returns the field as stored; unset String fields come back
     * null.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public String getId_card_front() {
        return id_card_front;
    }

    public void setId_card_front(String id_card_front) {
        this.id_card_front = id_card_front;
    }

    public String getId_card_back() {
        return id_card_back;
    }

    public void setId_card_back(String id_card_back) {
        this.id_card_back = id_card_back;
    }

    public String getUser_validity_start() {
        return user_validity_start;
    }

    public void setUser_validity_start(String user_validity_start) {
        this.user_validity_start = user_validity_start;
    }

    public String getUser_validity_end() {
        return user_validity_end;
    }

    public void setUser_validity_end(String user_validity_end) {
        this.user_validity_end = user_validity_end;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCompany_no() {
        return company_no;
    }

    public void setCompany_no(String company_no) {
        this.company_no = company_no;
    }

    public String getCompany_img() {
        return company_img;
    }

    public void setCompany_img(String company_img) {
        this.company_img = company_img;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getAgent_id_card_no() {
        return agent_id_card_no;
    }

    public void setAgent_id_card_no(String agent_id_card_no) {
        this.agent_id_card_no = agent_id_card_no;
    }

    public String getAgent_id_card_front() {
        return agent_id_card_front;
    }

    public void setAgent_id_card_front(String agent_id_card_front) {
        this.agent_id_card_front = agent_id_card_front;
    }

    public String getAgent_id_card_back() {
        return agent_id_card_back;
    }

    public void setAgent_id_card_back(String agent_id_card_back) {
        this.agent_id_card_back = agent_id_card_back;
    }

    public String getAgent_img() {
        return agent_img;
    }

    public void setAgent_img(String agent_img) {
        this.agent_img = agent_img;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public int getIslock() {
        return islock;
    }

    public void setIslock(int islock) {
        this.islock = islock;
    }

    public String getResident_img() {
        return resident_img;
    }

    public void setResident_img(String resident_img) {
        this.resident_img = resident_img;
    }

    public String getResident_address() {
        return resident_address;
    }

    public void setResident_address(String resident_address) {
        this.resident_address = resident_address;
    }

    /**
     * Returns Object; concatenating it with "" is one way to show it as text, and a null value
     * then shows as "null".
     */
    public Object getResident_no() {
        return resident_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * This setter sits apart from getResident_no but pairs with it in the same way as the other
     * accessors.
     */
    public void setResident_no(Object resident_no) {
        this.resident_no = resident_no;
    }
}
