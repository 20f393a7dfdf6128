/*
 * Builds a payment request for the WeChat OpenSDK from prepay fields the server already returned
 * and hands it to the payment app. genPayReq creates the API handle, fills req and then calls
 * sendPayReq, which reads both, so these two steps only work in that order.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.bean;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {


    String TAG = "WXPay";
    /**
     * Both fields are replaced on every genPayReq call and read by sendPayReq.
     */
    IWXAPI msgApi = null;
    PayReq req;

    // IWXAPI 是第三方app和微信通信的openapi接口

    /**
     * 发起微信支付请求
     * 大部分都字段都是从之前请求后台那里返回得到的
     */
    public void genPayReq(Context context, String prepayid, String appid, String partnerid, String packagess,
                          String noncestr, long timestamp, String sign) {
        // A fresh handle is made on each call with no app id; the id is registered only later, in
        // sendPayReq, just before sending.
        msgApi = WXAPIFactory.createWXAPI(context,null);
        req = new PayReq();
        req.appId = appid;
        //商户号
        req.partnerId = partnerid;
        //预支付交易会话ID
        req.prepayId = prepayid;
        //扩展字段
        req.packageValue = packagess;
        //字符串类型的随机数
        req.nonceStr = noncestr;
        //时间戳
        req.timeStamp = String.valueOf(timestamp);
        Log.e(TAG,"appid   "+req.appId);
        Log.e(TAG,"noncestr   "+req.nonceStr);
        Log.e(TAG,"package   "+req.packageValue);
        Log.e(TAG,"partnerid   "+req.partnerId);
        Log.e(TAG,"prepayid   "+req.prepayId);
        Log.e(TAG,"timestamp   "+req.timeStamp);
        //签名
        req.sign = sign;
        Log.e(TAG, "sign   " + req.sign);
        sendPayReq(appid);
    }

    /**
     * 注册并发起微信支付
     */
    private void sendPayReq(String appid) {
        //将应用id注册到微信
        msgApi.registerApp(appid);
        // The payment result does not come back through this class; the caller has to find the
        // outcome itself, as the fragment does on resume.
        msgApi.sendReq(req);
    }

}
