/*
 * Holds the server endpoints as public static strings, each the host in url plus a fixed path,
 * grouped by feature; callers pass them straight to the request helpers, as Fragment_SMRZ_2 does
 * with Xutils3Utils.POST and POSTFile. The fields are not final, so any code may reassign one, and
 * reassigning url afterwards leaves the endpoints already built on the old host.
 */
package com.talmevan.vehiclemanagement.global;

import com.dravero.kotlindemo.web.UrlUtils;

/**
 * 接口地址配置
 * The host is UrlUtils.url (Java system property "service.url", else the default address);
 * every endpoint is concatenated from url once, when this class initialises.
 */
public class AppConfig {

    /**
     * Declared first because static initializers run in textual order and every endpoint below
     * reads url; Fragment_SMRZ_2 also prefixes uploaded relative paths with it for display.
     */
    public static String url = UrlUtils.Companion.getUrl();
    /** The Baidu OCR host (Java system property "baidu.url", else the address the code names). */
    public static String baiduurl = System.getProperty("baidu.url", "https://aip.baidubce.com");

    //用户
    public static String loginurl = url + "/client/index/login";//登录
    /**
     * Of the nine endpoints in this group, seven sit under /client/index; usercheckversionurl uses
     * /client/user and error_umeng_fh_log uses /client/error.
     */
    public static String registered = url + "/client/index/registered";//注册
    public static String forgetpwd = url + "/client/index/forgetpwd";//忘记密码
    public static String indexchkpwd = url + "/client/index/chkpwd";//修改密码
    public static String indexdefend_type = url + "/client/index/defend_type";//系统维护
    public static String updateversion = url + "/client/index/updateversion";//版本更新
    public static String usercheckversionurl = url + "/client/user/checkversion";//版本检查
    public static String selectCity = url + "/client/index/selectCity";//省市区
    public static String error_umeng_fh_log = url + "/client/error/umeng_fh_log";//错误日志

    //实名认证
    public static String truenametruename_upload = url + "/client/truename/truename_upload";//上传图片
    /**
     * Fragment_SMRZ_2 posts the company form here with method set to company, after each photo has
     * gone to truenametruename_upload and its data.path has come back.
     */
    public static String truenametrue_apply = url + "/client/truename/true_apply";//提交实名认证
    public static String truenamecheck_complete = url + "/client/truename/check_complete";//实名认证状态
    public static String truenamechkface = url + "/client/truename/chkface";//获取人像
    public static String truenamesetchkface = url + "/client/truename/setchkface";//设置人像

    //满分学习
    public static String fullstudyindex = url + "/client/fullstudy/index";
    /**
     * These paths mirror the approving group below one for one, with fullstudy in place of
     * approving, except the apply endpoint, which is /client/fullscorestudy/apply here and
     * /client/approving/sy_apply there.
     */
    public static String fullstudygetinfo = url + "/client/fullstudy/getinfo";
    public static String fullscorestudyapply = url + "/client/fullscorestudy/apply";
    public static String fullstudygetnotes = url + "/client/fullstudy/getnotes";
    public static String fullstudyget_video_catelog = url + "/client/fullstudy/get_video_catelog";
    public static String fullstudyget_video_list = url + "/client/fullstudy/get_video_list";
    public static String fullstudygetstudylog = url + "/client/fullstudy/getstudylog";
    public static String fullstudygettime = url + "/client/fullstudy/gettime";
    public static String fullstudyaddtime = url + "/client/fullstudy/addtime";
    public static String fullstudynextvideo = url + "/client/fullstudy/nextvideo";
    public static String fullstudysetstudylog = url + "/client/fullstudy/setstudylog";

    //审验学习
    public static String approvingindex = url + "/client/approving/index";
    public static String approvinggetinfo = url + "/client/approving/getinfo";
    public static String approvingsy_apply = url + "/client/approving/sy_apply";
    public static String approvinggetnotes = url + "/client/approving/getnotes";
    public static String approvingget_video_catelog = url + "/client/approving/get_video_catelog";
    public static String approvingget_video_list = url + "/client/approving/get_video_list";
    public static String approvinggetstudylog = url + "/client/approving/getstudylog";
    public static String approvinggettime = url + "/client/approving/gettime";
    public static String approvingaddtime = url + "/client/approving/addtime";
    public static String approvingnextvideo = url + "/client/approving/nextvideo";
    public static String approvingsetstudylog = url + "/client/approving/setstudylog";

    //非标车
    public static String feibiaocheapplylist = url + "/client/feibiaoche/applylist";
    /**
     * Most of this group sits under /client/feibiaoche, but the four feibiao fields use
     * /client/feibiao and get_fbc_count uses /client/guashi.
     */
    public static String feibiaocheapply = url + "/client/feibiaoche/apply";
    public static String feibiaochebyfbcid = url + "/client/feibiaoche/byfbcid";
    public static String feibiaocheebctype = url + "/client/feibiaoche/ebctype";
    public static String feibiaochegetnotes = url + "/client/feibiaoche/getnotes";
    public static String feibiaochesetmailtype = url + "/client/feibiaoche/setmailtype";
    public static String feibiaogetinfo = url + "/client/feibiao/getinfo";
    public static String feibiaoWangdian = url + "/client/feibiao/wangdian";
    public static String feibiaozzd = url + "/client/feibiao/zzd";
    public static String feibiaomsglist = url + "/client/feibiao/msglist";
    public static String get_company_list = url + "/client/feibiaoche/get_company_list";
    public static String get_gxbConfig = url + "/client/feibiaoche/get_gxbConfig";
    public static String get_fbc_count = url + "/client/guashi/get_fbc_count";

    //订单、支付
    public static String orderlist = url + "/client/order/list";
    public static String orderinfourl = url + "/client/order/info";
    /**
     * The only endpoint here outside /client; it sits under /pay.
     */
    public static String payweixinurl = url + "/pay/weixin/payment";//微信支付下单接口
}
