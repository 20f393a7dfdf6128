/*
 * Company real-name info: everything in SMRZBean plus the company name.
 */
package com.talmevan.vehiclemanagement.activity.user.bean;

/**
 * 企业实名认证信息（truenamecheck_complete 的 data.all），在 SMRZBean 之外多公司名称
 */
public class SMRZCompanyBean extends SMRZBean {
    String company_name;

    public String getCompany_name() {
        return company_name;
    }
}
