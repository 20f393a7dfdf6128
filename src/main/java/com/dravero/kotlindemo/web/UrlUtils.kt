package com.dravero.kotlindemo.web

class UrlUtils {

    companion object {

        /**
         * The other addresses are concatenated from this value once, when the companion object
         * initialises; assigning url later leaves them on the old host unless each is reassigned
         * too.
         */
        var url: String = System.getProperty("service.url", "https://service.example")//服务地址, -Dservice.url=...
        /**
         * Every entry is a mutable var, so a caller can redirect one endpoint at runtime without
         * affecting the others.
         */
        var get_log = url + "/client/cartest/get_log"//科目视频链接URL
        var get_question_list = url + "/client/Cartest/get_question_list"//科目题目信息表
        var set_wrong_question = url + "/client/cartest/set_wrong_question"//增加错误题库
        var delete_wrong_question = url + "/client/cartest/delete_wrong_question"//清空错题数缓存
        var set_log = url + "/client/cartest/set_log"
        var wrong_count = url + "/client/cartest/wrong_count"//错题总数统计
        var get_wrong_question_list = url + "/client/cartest/get_wrong_question_list"//错题列表

        var school_list = url + "/client/cartest/school_list"//驾校列表
        var get_license = url + "/client/cartest/get_license"//获取证件包含
        var apply_test = url + "/client/cartest/apply_test"//申请办理考试，提交审核资料
        var payweixinurl = url + "/pay/weixin/payment"//微信支付下单接口
        var get_order_status = url + "/client/cartest/get_order_status"//获取缴费状态
        var get_test_status = url + "/client/cartest/get_test_status"//获取考试状态
        var failed_order = url + "/client/cartest/failed_order"//提交补考

        var get_test_question  = url + "/client/cartest/get_test_question"//获取考试题目
        var submit_test = url + "/client/cartest/submit_test"//提交考试结果
        var get_pre_test_data = url + "/client/cartest/get_pre_test_data"//获取模拟考试数据
        var pre_test = url + "/client/cartest/pre_test"//提交模拟考试数据
        var get_pre_result = url + "/client/cartest/get_pre_result"//获取模拟考试结果


        /**
         * Entries from here on use the guashi, Illegal, truename and feibiaoche paths but share
         * the same host.
         */
        var get_fbc_list = url + "/client/guashi/get_fbc_list"//获取服务超市信息
        var get_fbc_detail = url + "/client/guashi/get_fbc_detail"//获取服务超市信息
        var guashi_apply = url + "/client/guashi/apply"//提交四证补办申请
        var truenametruename_upload = url + "/client/truename/truename_upload"//提交身份证照片
        var qrcode = url + "/client/guashi/qrcode"//二维码生成url
        var shaoma = url + "/client/guashi/shaoma"//提交扫码信息，查询进度
        var trade = url + "/client/guashi/trade"//车管所费用核实成功，提交交易凭证
        var sub_error = url + "/client/guashi/sub_error"//提交画面识别错误数据
        var rollback_apply = url + "/client/guashi/rollback_apply"//交易单据错误，重新提交申请，返回到补件处理
        var get_illegal_log = url + "/client/Illegal/get_illegal_log"//全国违法记录
        var video_list = url + "/client/Illegal/video_list"//学习管理视频列表
        var sub_study = url + "/client/Illegal/sub_study"//学习退出保存视频
        var question_list = url + "/client/Illegal/question_list"//考试管理补分/换证考试题目
        var study_finish = url + "/client/Illegal/study_finish"//学习完成记录
        var get_ticket = url + "/client/illegal/get_ticket"//我要补分，查找超分异地违章
        var add_order = url + "/client/Illegal/add_order"//提交订单
        var add_deal = url + "/client/illegal/add_deal"//提交交易日志
        var is_mtc = url + "/client/feibiaoche/is_mtc"//判断车辆是否非标车
        var illegal_log = url + "/client/illegal/illegal_log"//享受待遇违章列表
        /**
         * This address is absolute and not built from url, so changing url never moves it; its host
         * is the Java system property "car_type.url", else the address the code names.
         */
        var car_type = System.getProperty("car_type.url", "http://app.miit-eidc.org.cn") + "/miitxxgk/gonggao/xxgk/doCpQueryByeOne"
    }
}
