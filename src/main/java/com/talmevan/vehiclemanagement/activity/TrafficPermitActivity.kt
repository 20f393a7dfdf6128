/*
 * Fetches one permit's details using the "id" extra, fills the screen with them and lets the user
 * open the full-screen card or the violation list. initView reads the id and calls load. load
 * shows a progress dialog and posts the request. It hands the raw response to
 * callBack.onSuccessJson, which parses a GetinfoBean, calls loadView and stores dataBean. dataBean
 * is the state shared by the click handlers. It stays null until a response with isErr 0 arrives,
 * so the card tap does nothing before then.
 */
package com.talmevan.vehiclemanagement.activity

import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.WebUtils
import com.google.gson.Gson
import com.nostra13.universalimageloader.core.ImageLoader
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.GetinfoBean
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.GetinfoBean.DataBean
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.global.AppConfig
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.ImagerUtils
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.util.StringVerifyUtils
import com.talmevan.vehiclemanagement.view.TitleBar
import com.wanglu.photoviewerlibrary.PhotoViewer

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class TrafficPermitActivity : BaseKotlinActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_traffic_permit
    }

    /**
     * Set only after loadView has filled the screen from a successful response. Read by the card
     * and "more" click handlers.
     */
    var dataBean:DataBean? = null

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.titlebar))
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListenter {finish()}
        // load takes a non-null String, so the launching Intent must carry an "id" extra.
        var id = intent.getStringExtra("id")
        load(id)
        // The null check keeps the full-screen screen from starting before a bean is loaded. That
        // screen casts its extra as non-null.
        findViewById<ConstraintLayout>(R.id.layout).setOnClickListener {
            if(dataBean == null){
                return@setOnClickListener
            }
            startActivity(Intent(this, TrafficPermFullActivity::class.java).putExtra("bean",dataBean))
        }
        // The "more" button passes whatever dataBean holds at click time, which is null before the
        // response arrives.
        findViewById<TitleBar>(R.id.titlebar).setOnMoreClickListenter { startActivity(Intent(this,ViolationRecordActivity::class.java).putExtra("bean", dataBean)) }
    }

    /**
     * 获取详情接口
     */
    fun load(id: String){
        // The request body has a single field: fbc_id set to the permit id.
        var params = HashMap<String, String>()
        params.put("fbc_id", id)
        // The progress dialog is dismissed in onSuccessJson, on the network check and in onError.
        DiaLogUtils.getInstance().show(this, false)
        val webUtils = WebUtils.getInstance()
        if (webUtils != null) {
            val url = AppConfig.feibiaogetinfo
            val callBack = object : WebUtils.WebCallBack<BaseBeanInterface>{
                override fun onSuccess(result: BaseBeanInterface) {

                }

                // This is the only callback that does work here. onSuccess is empty, so parsing
                // and view filling happen on the raw JSON.
                override fun onSuccessJson(result: String) {
                    DiaLogUtils.getInstance().cancel()
                    var getinfoBean = Gson().fromJson(result, GetinfoBean::class.java)
                    // The screen is only filled when the response parses and isErr is 0. Any other
                    // value leaves the views and dataBean unchanged.
                    if(getinfoBean != null && getinfoBean.isErr == 0){
                        loadView(getinfoBean.data)
                        dataBean = getinfoBean.data
                    }
                }
            }
            // Read before the network check, but only used when building the body.
            val encipherment = webUtils.encipherment
            // When offline, the dialog is closed here because no request is sent to close it
            // later.
            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
            } else {
                val json = webUtils.onHashToJson(url, params)
                val requestParams = RequestParams(url)
                requestParams.setConnectTimeout(webUtils.connectTimeout)
                requestParams.setReadTimeout(webUtils.readTimeout)
                requestParams.setMaxRetryCount(webUtils.maxRetryCount)
                // With encryption on, the whole JSON from onHashToJson is encrypted and sent as
                // one "content" field. Otherwise each entry is sent as its own form field, here
                // just fbc_id=id.
                if (encipherment) {
                    //加密后整体作为content提交
                    requestParams.addBodyParameter("content", webUtils.encryption(json))
                } else {
                    for ((key, value) in params) {
                        requestParams.addBodyParameter(key, value)
                    }
                }
                x.http().post(requestParams, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        //登录接口返回时保存会话cookie
                        if (url.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (cookie in cookies) {
                                val name = cookie.name
                                val value = cookie.value
                                if ("PHPSESSID" == name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：" + url + ":返回json：" + result)
                        // onSuccessJson runs before the status check below, so the dialog closes
                        // and isErr is checked whatever isSuccess says.
                        if (result != null) {
                            callBack.onSuccessJson(result)
                        }
                        // The same result is parsed a second time as a BaseBeanInterface to read
                        // isSuccess and msg. On success it is parsed once more and passed to the
                        // empty onSuccess. Otherwise onFailure is called.
                        val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (bean.isSuccess) {
                            val successBean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                            if (result != null) {
                                callBack.onSuccess(successBean)
                            }
                        } else {
                            callBack.onFailure(bean)
                        }
                        //未登录时跳转到登录页
                        if (!bean.isSuccess && bean.msg.equals("未登录")
                                && ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(webUtils.TAG, "不是登录页面")
                            val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            // FLAG_ACTIVITY_CLEAR_TASK only works together with NEW_TASK. The two
                            // flags start the login screen in a fresh task with the old activities
                            // cleared, so Back cannot return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Error handling, including closing the dialog, is left to
                        // webUtils.onThrowable, given the callback, the URL and the JSON that was
                        // sent.
                        webUtils.onThrowable(callBack, ex, url, json)
                    }

                    override fun onCancelled(cex: Callback.CancelledException?) {
                    }

                    override fun onFinished() {
                    }
                })
            }
        }
    }

    /**
     * The text fields use safe calls, so a null bean still gets through them. The !! below then
     * needs a non-null bean for images, insurance and clicks.
     */
    private fun loadView(bean: DataBean?) {
        findViewById<TextView>(R.id.tv_plate_num).setText(StringVerifyUtils.isNullTo(bean?.car_no))
        findViewById<TextView>(R.id.tv_brand_num).setText(StringVerifyUtils.isNullTo(bean?.brand))
        findViewById<TextView>(R.id.tv_name).setText(StringVerifyUtils.isNullTo(bean?.user_name))
        findViewById<TextView>(R.id.tv_address).setText(StringVerifyUtils.isNullTo(bean?.id_card_address))
        findViewById<TextView>(R.id.tv_id_card_no).setText(StringVerifyUtils.isNullTo(bean?.id_card_no))
        findViewById<TextView>(R.id.tv_car_code).setText(StringVerifyUtils.isNullTo(bean?.vin_no))
        findViewById<TextView>(R.id.tv_color).setText(StringVerifyUtils.isNullTo(bean?.car_color))
        findViewById<TextView>(R.id.tv_send_date).setText(StringVerifyUtils.dataToTime(bean?.update_time))
        findViewById<TextView>(R.id.tv_register_date).setText(StringVerifyUtils.dataToTime(bean?.create_time))
        findViewById<TextView>(R.id.tv_valid_date).setText(StringVerifyUtils.timeToStr(bean?.license_enddate))

        if(!TextUtils.isEmpty(bean!!.car_img)){
            // Image URLs are AppConfig.url with the relative path added after it. An empty or null
            // path leaves the ImageView unchanged.
            ImageLoader.getInstance().displayImage(AppConfig.url + bean.car_img, findViewById<ImageView>(R.id.iv_car))
        }
        if(!TextUtils.isEmpty(bean.vin_img)){
            ImageLoader.getInstance().displayImage(AppConfig.url + bean.vin_img, findViewById<ImageView>(R.id.iv_jia))
        }
        //是否购买保险  1-已购买
        if(bean.is_buy_bx == "1"){
            //已购买
            findViewById<TextView>(R.id.tv_isbuy).text = "已购买"
            findViewById<LinearLayout>(R.id.ll_bx).visibility = View.VISIBLE
        }else{
            //未购买
            findViewById<TextView>(R.id.tv_isbuy).text = "未购买"
            findViewById<LinearLayout>(R.id.ll_bx).visibility = View.GONE
        }
        // The insurance fields are filled even when the block is hidden, so they are current if a
        // later load shows it.
        findViewById<TextView>(R.id.tv_end_time).setText(StringVerifyUtils.isNullTo(bean.bx_end_time))
        findViewById<TextView>(R.id.tv_type).setText(StringVerifyUtils.isNullTo(bean.bx_type))
        findViewById<TextView>(R.id.tv_company).setText(StringVerifyUtils.isNullTo(bean.bx_company))
        // The listener captures this bean, so a later loadView call replaces it with one that uses
        // the new paths. The viewer's own ImageView is filled through ImagerUtils from the full
        // URL.
        findViewById<ImageView>(R.id.iv_car).setOnClickListener {
            PhotoViewer.setClickSingleImg(AppConfig.url + bean.car_img, findViewById<ImageView>(R.id.iv_car))
                .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                override fun show(iv: ImageView, url: String) {
                    ImagerUtils.getInstance().loadImage(this@TrafficPermitActivity, url, iv)
                }

            }).start(this@TrafficPermitActivity)
        }
        // Works like the car image listener, but uses vin_img and iv_jia.
        findViewById<ImageView>(R.id.iv_jia).setOnClickListener {
            PhotoViewer.setClickSingleImg(AppConfig.url + bean.vin_img, findViewById<ImageView>(R.id.iv_jia))
                .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                    override fun show(iv: ImageView, url: String) {
                        ImagerUtils.getInstance().loadImage(this@TrafficPermitActivity, url, iv)
                    }

                }).start(this@TrafficPermitActivity)
        }
    }
}
