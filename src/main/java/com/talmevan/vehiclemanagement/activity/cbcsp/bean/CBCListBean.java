/*
 * Carries one application record as a flat set of fields: applicant and vehicle details, document
 * image references, payment, acceptance area, agent, mailing, review and grab data, and
 * timestamps. Every field is a String except is_company, which is an int. No parsing, format or
 * range check happens here, so callers must convert ids, amounts and times themselves. Instances
 * are Serializable, so they can be put into Intent extras or Bundles, and toString renders every
 * field.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.bean;

import java.io.Serializable;

/**
 * Default Java serialization covers all fields because none is transient, so renaming, removing or
 * retyping one changes the serialized form.
 */
public class CBCListBean implements Serializable {

    /**
     * Fields are package-private, so classes in this package can read or write them directly,
     * bypassing the accessors.
     */
    String fbc_id;  //Id
    String user_id; //用户id
    /**
     * type and service_type are separate fields with separate accessors; setting one never changes
     * the other.
     */
    String type;    //业务类型
    String user_phone;  //联系电话
    String user_name; //用户姓名
    String id_card_address;   //户籍所在地
    String car_no;  //车牌或机动车号码
    String vin_no;  //车架号
    String brand;   //车辆品牌
    /**
     * The *_img fields hold strings, not image data; nothing in this class loads or checks them.
     */
    String vin_img; //车架号照片
    String certificate_img; //合格证照片
    String invoices_img;    //发票照片
    String car_version; //会标及车型
    String car_color;   //车色
    String id_card_no;  //身份证号
    String id_card_front;   //身份证正面
    String id_card_back;    //身份证反面
    String resident_no; //居住证号
    String resident_img;    //居住证照片
    String resident_address;    //居住证居住地
    String  company_img;    //营业执照
    String company_address; //营业执照地址
    String company_no;  //公司证号
    String agent_id_card_front;    //经办人代办人身份证正面
    String  agent_id_card_back;    //经办人代办人身份证反面
    String agent_img;   //经办人代办人照片
    String car_img; //车辆图片
    String service_type;    //业务类型
    String signature_img;   //授权签字
    /**
     * Kept as text, so "12.50" and "abc" are both accepted here; arithmetic needs a parse by the
     * caller.
     */
    String payment; //付款金额
    String payment_time;    //付款时间
    /**
     * Unlike the other strings, area_id is printed without quotes by toString.
     */
    String area_id; //受理区域id
    String area_name;   //受理区域名
    String agent_id;    //代办点或人
    String agent_name;  //代办点或人名
    String receive_status; //受理业务类型
    String collection_type; //收件人类型
    String mail_address;    //邮寄地址
    String mail_type;   //邮寄类型
    String mail_no; //邮单号
    String mail_name;   //收件人姓名
    String mail_phone;  //收件人电话
    String receive_method;  //领取方式
    String apply;   //申请时间
    String status;  //办理状态
    String explain; //驳回说明
    String reviewed_id;  //经办人id
    String reviewed_name;   //经办人名称
    String seized_id; //抢单人id
    String seized_name; //抢单人名称
    String create_time; //创建时间
    String update_time; //更新时间
    String license_startdate;    //营业执照有效期开始
    String license_enddate; //营业执照有效期结束
    String company_id;  //企业id
    String company_name;    //企业名称
    /**
     * The only primitive field: it reads 0 when never set, whereas the String fields read null.
     * Nothing restricts it to particular values.
     */
    int is_company; //是否是企业

    /**
     * Accessors are plain reads and writes with no copying, trimming or null check, so a null that
     * is set comes back as null.
     */
    public String getFbc_id() {
        return fbc_id;
    }

    public void setFbc_id(String fbc_id) {
        this.fbc_id = fbc_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getId_card_address() {
        return id_card_address;
    }

    public void setId_card_address(String id_card_address) {
        this.id_card_address = id_card_address;
    }

    public String getCar_no() {
        return car_no;
    }

    /**
     * Stored exactly as given; case and spaces are not normalised, so "a 123" and "A123" stay
     * different values.
     */
    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public String getVin_no() {
        return vin_no;
    }

    /**
     * Length and characters are not checked.
     */
    public void setVin_no(String vin_no) {
        this.vin_no = vin_no;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getVin_img() {
        return vin_img;
    }

    public void setVin_img(String vin_img) {
        this.vin_img = vin_img;
    }

    public String getCertificate_img() {
        return certificate_img;
    }

    public void setCertificate_img(String certificate_img) {
        this.certificate_img = certificate_img;
    }

    public String getInvoices_img() {
        return invoices_img;
    }

    public void setInvoices_img(String invoices_img) {
        this.invoices_img = invoices_img;
    }

    public String getCar_version() {
        return car_version;
    }

    public void setCar_version(String car_version) {
        this.car_version = car_version;
    }

    public String getCar_color() {
        return car_color;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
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

    public String getResident_no() {
        return resident_no;
    }

    public void setResident_no(String resident_no) {
        this.resident_no = resident_no;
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

    public String getCompany_no() {
        return company_no;
    }

    public void setCompany_no(String company_no) {
        this.company_no = company_no;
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

    public String getCar_img() {
        return car_img;
    }

    public void setCar_img(String car_img) {
        this.car_img = car_img;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getSignature_img() {
        return signature_img;
    }

    public void setSignature_img(String signature_img) {
        this.signature_img = signature_img;
    }

    public String getPayment() {
        return payment;
    }

    /**
     * No numeric check; a value that is not a number only fails where a caller parses it.
     */
    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPayment_time() {
        return payment_time;
    }

    /**
     * Any text is accepted; the time format is not checked.
     */
    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getReceive_status() {
        return receive_status;
    }

    /**
     * Free text; no set of allowed codes is enforced here.
     */
    public void setReceive_status(String receive_status) {
        this.receive_status = receive_status;
    }

    public String getCollection_type() {
        return collection_type;
    }

    public void setCollection_type(String collection_type) {
        this.collection_type = collection_type;
    }

    public String getMail_address() {
        return mail_address;
    }

    public void setMail_address(String mail_address) {
        this.mail_address = mail_address;
    }

    public String getMail_type() {
        return mail_type;
    }

    /**
     * Stored as given, independent of receive_method; the class does not keep the two consistent.
     */
    public void setMail_type(String mail_type) {
        this.mail_type = mail_type;
    }

    public String getMail_no() {
        return mail_no;
    }

    public void setMail_no(String mail_no) {
        this.mail_no = mail_no;
    }

    public String getMail_name() {
        return mail_name;
    }

    public void setMail_name(String mail_name) {
        this.mail_name = mail_name;
    }

    public String getMail_phone() {
        return mail_phone;
    }

    public void setMail_phone(String mail_phone) {
        this.mail_phone = mail_phone;
    }

    public String getReceive_method() {
        return receive_method;
    }

    public void setReceive_method(String receive_method) {
        this.receive_method = receive_method;
    }

    public String getApply() {
        return apply;
    }

    /**
     * The application time is kept verbatim as a string.
     */
    public void setApply(String apply) {
        this.apply = apply;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status is plain text, so callers compare it as strings.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getExplain() {
        return explain;
    }

    /**
     * Set whatever the status is; this class does not tie the explanation to a rejected status.
     */
    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getReviewed_id() {
        return reviewed_id;
    }

    public void setReviewed_id(String reviewed_id) {
        this.reviewed_id = reviewed_id;
    }

    public String getReviewed_name() {
        return reviewed_name;
    }

    public void setReviewed_name(String reviewed_name) {
        this.reviewed_name = reviewed_name;
    }

    public String getSeized_id() {
        return seized_id;
    }

    public void setSeized_id(String seized_id) {
        this.seized_id = seized_id;
    }

    public String getSeized_name() {
        return seized_name;
    }

    public void setSeized_name(String seized_name) {
        this.seized_name = seized_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Neither timestamp is ordered against the other; update_time can be set earlier than
     * create_time.
     */
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getLicense_startdate() {
        return license_startdate;
    }

    /**
     * No check that the start date precedes the end date; each is set independently.
     */
    public void setLicense_startdate(String license_startdate) {
        this.license_startdate = license_startdate;
    }

    public String getLicense_enddate() {
        return license_enddate;
    }

    public void setLicense_enddate(String license_enddate) {
        this.license_enddate = license_enddate;
    }

    public String getCompany_id() {
        return company_id;
    }

    /**
     * Independent of is_company: a company id can be set while is_company is 0.
     */
    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public int getIs_company() {
        return is_company;
    }

    /**
     * Any int is stored; values such as 0 and 1 are not enforced.
     */
    public void setIs_company(int is_company) {
        this.is_company = is_company;
    }

    /**
     * Built by plain concatenation: a null String prints inside quotes, such as fbc_id='null',
     * while area_id and is_company print bare, such as area_id=null and is_company=0.
     */
    @Override
    public String toString() {
        return "CBCListBean{" +
                "fbc_id='" + fbc_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", type='" + type + '\'' +
                ", user_phone='" + user_phone + '\'' +
                ", user_name='" + user_name + '\'' +
                ", id_card_address='" + id_card_address + '\'' +
                ", car_no='" + car_no + '\'' +
                ", vin_no='" + vin_no + '\'' +
                ", brand='" + brand + '\'' +
                ", vin_img='" + vin_img + '\'' +
                ", certificate_img='" + certificate_img + '\'' +
                ", invoices_img='" + invoices_img + '\'' +
                ", car_version='" + car_version + '\'' +
                ", car_color='" + car_color + '\'' +
                ", id_card_no='" + id_card_no + '\'' +
                ", id_card_front='" + id_card_front + '\'' +
                ", id_card_back='" + id_card_back + '\'' +
                ", resident_no='" + resident_no + '\'' +
                ", resident_img='" + resident_img + '\'' +
                ", resident_address='" + resident_address + '\'' +
                ", company_img='" + company_img + '\'' +
                ", company_address='" + company_address + '\'' +
                ", company_no='" + company_no + '\'' +
                ", agent_id_card_front='" + agent_id_card_front + '\'' +
                ", agent_id_card_back='" + agent_id_card_back + '\'' +
                ", agent_img='" + agent_img + '\'' +
                ", car_img='" + car_img + '\'' +
                ", service_type='" + service_type + '\'' +
                ", signature_img='" + signature_img + '\'' +
                ", payment='" + payment + '\'' +
                ", payment_time='" + payment_time + '\'' +
                ", area_id=" + area_id +
                ", area_name='" + area_name + '\'' +
                ", agent_id='" + agent_id + '\'' +
                ", agent_name='" + agent_name + '\'' +
                ", receive_status='" + receive_status + '\'' +
                ", collection_type='" + collection_type + '\'' +
                ", mail_address='" + mail_address + '\'' +
                ", mail_type='" + mail_type + '\'' +
                ", mail_no='" + mail_no + '\'' +
                ", mail_name='" + mail_name + '\'' +
                ", mail_phone='" + mail_phone + '\'' +
                ", receive_method='" + receive_method + '\'' +
                ", apply='" + apply + '\'' +
                ", status='" + status + '\'' +
                ", explain='" + explain + '\'' +
                ", reviewed_id='" + reviewed_id + '\'' +
                ", reviewed_name='" + reviewed_name + '\'' +
                ", seized_id='" + seized_id + '\'' +
                ", seized_name='" + seized_name + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", license_startdate='" + license_startdate + '\'' +
                ", license_enddate='" + license_enddate + '\'' +
                ", company_id='" + company_id + '\'' +
                ", company_name='" + company_name + '\'' +
                ", is_company=" + is_company +
                '}';
    }
}
