/*
 * Shows the detail screen for one vehicle record identified by fbc_id, fetches it from the server
 * on every resume, and offers the loss-report, transfer, error-report, undo and transport-permit
 * actions. getCarInto posts the id, and a successful reply is passed to setDataBean. initViewData
 * reads the shared beanData to toggle the bottom bar, the title-bar "报错" text and the undo button.
 * The undo button calls revocationToWeb, which fetches the details again on success. Both requests
 * build an xUtils post the same way: a network check, an optional encrypted body, a parse into
 * BaseBeanInterface, then a login redirect on "未登录".
 */
package com.talmevan.vehiclemanagement.activity.guaShi

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.TrafficPermitActivity
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean
import com.talmevan.vehiclemanagement.activity.guaShi.loss.BoardLossActivity
import com.talmevan.vehiclemanagement.activity.guaShi.loss.CarLossActivity
import com.talmevan.vehiclemanagement.activity.guaShi.loss.DrivingLossActivity
import com.talmevan.vehiclemanagement.activity.guaShi.view.CustomCarItemView
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.view.TitleBar
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class CarIntoActivity : BaseCarIntoActivity() {
    /**
     * Vehicle record id taken from the launch intent. getCarInto in onResume and the
     * transport-permit screen both use this value, while undo uses the id held in beanData
     * instead.
     */
    var fbc_id: String = ""

    /**
     * Request code checked in onActivityResult: a screen that answers this code with RESULT_OK
     * closes this one too.
     */
    var NEXT = 200

    override fun initView() {

        // Read before super.initView(), so the id is already set when the base setup runs.
        fbc_id = intent.getStringExtra("fbc_id")

        super.initView()

        initListenter()
    }

    /**
     * Wires each button once. The loss and transfer buttons open their screens through
     * skipActivity, while the undo and permit handlers are attached to the custom item view.
     */
    fun initListenter() {

        findViewById<ImageView>(R.id.iv_car_guasi).setOnClickListener {
            skipActivity(CarLossActivity::class.java)//挂失车辆
        }

        findViewById<ImageView>(R.id.iv_board).setOnClickListener {
            skipActivity(BoardLossActivity::class.java)//挂失车牌
        }
        findViewById<ImageView>(R.id.iv_driving).setOnClickListener {
            skipActivity(DrivingLossActivity::class.java)//挂失行驶证
        }
        findViewById<ImageView>(R.id.iv_car_guahu).setOnClickListener {
            skipActivity(CarTransferActivity::class.java)//车辆过户
        }
        // Clicking the title bar's more slot opens the error report. Whether the slot shows "报错"
        // is set by showAnError and hideAnError.
        findViewById<TitleBar>(R.id.titlebar).setOnMoreClickListenter(View.OnClickListener {
            skipActivity(AnErrorActivity::class.java)//报错
        })

        /*onclick：撤销点选,TrafficPermitClick:运输证事件*/
        findViewById<CustomCarItemView>(R.id.view_car_item)
                .setUndoClickListenter(View.OnClickListener { view: View -> revocationClick() })//撤销按钮
        // The permit screen receives the intent's fbc_id under the extra key "id".
        findViewById<CustomCarItemView>(R.id.view_car_item)
                .setTrafficPermitClickListenter(
                        View.OnClickListener { startActivity(Intent(this@CarIntoActivity, TrafficPermitActivity::class.java).putExtra("id", fbc_id)) })//运输证

    }

    /**
     * 根据车辆状态判断是否显示报错按键
     */
    fun isShowError() {
        // With no loaded data or a blank status, the title-bar text is left unchanged. Otherwise
        // "报错" shows only when is_show is true and status equals "正常". For example, is_show true
        // with any other status, or is_show false, clears the text.
        var status = beanData?.status
        if (status.isNullOrBlank()) return

        if (beanData?.is_show!!) {
            if (status == "正常") {
                showAnError()//显示--更多
            } else {
                hideAnError()//隐藏--更多
            }
        } else {
            hideAnError()
        }
    }

    override fun initViewData() {
        super.initViewData()

        // Each of these three reads beanData and leaves its views unchanged while beanData is
        // null.
        isShowBottom()

        isShowError()

        isShowRollback()
    }

    override fun onResume() {
        super.onResume()

        // Refetches on every resume, so returning from any screen opened here reloads the details.
        getCarInto(fbc_id)
    }

    /**
     * 显示单独报错按键
     */
    fun showAnError() {
        findViewById<TitleBar>(R.id.titlebar).setMoreText("报错")
    }

    /**
     *
     * 隐藏单独报错按键
     */
    fun hideAnError() {
        // Hides the button by setting the text to an empty string, not by changing the title bar's
        // visibility.
        findViewById<TitleBar>(R.id.titlebar).setMoreText("")
    }

    //显示底部按键的操作
    fun isShowBottom() {
        var bean = beanData ?:return

        // is_show drives the bottom bar: true makes it VISIBLE, and false makes it GONE so it
        // takes no layout space.
        if (bean.is_show) {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE;
        } else {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE;
        }
    }

    //判断--自定义item,撤销按钮是否显示,
    fun isShowRollback() {
        beanData?.let {
            val rollback = it.rollback
            // The undo button inside the custom item view follows the server's rollback value.
            findViewById<CustomCarItemView>(R.id.view_car_item).setIsShow(rollback)
        }
    }

    /**
     * 撤销操作
     */
    fun revocationClick() {
        // Uses the id carried in the loaded data, not the intent's fbc_id. If there is no data or
        // the id is null, nothing is sent.
        beanData?.let {
            it.fbc_id?.let {
                revocationToWeb(it)
            }
        }
    }

    /**
     * 撤销车辆接口
     */
    fun revocationToWeb(fbc_id: String) {
        // The request carries the single key fbc_id.
        var params = HashMap<String, String>()
        params.put("fbc_id", fbc_id)
        WebUtils.getInstance()?.let { webUtils ->
            val url = UrlUtils.rollback_apply
            var back = object : WebUtils.WebCallBack<BaseBeanInterface> {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                }

                override fun onFailure(result: BaseBeanInterface) {
                    super.onFailure(result)
                }

                override fun onSuccessJson(result: String) {
                    super.onSuccessJson(result)
                }

                // A successful undo shows a toast and reloads the details through getCarInto so
                // the screen shows the new state. Any other code goes to executeErrCode.
                override fun onSuccess(result: BaseBeanInterface) {
                    if (result.isSuccess) {
                        toast("撤销成功")
                        getCarInto(fbc_id)
                    } else {
                        executeErrCode(result.code, result.msg)
                    }

                }

            }

            val encipherment = webUtils.encipherment
            // When offline, shows a toast and returns before anything is posted, so no callback
            // runs.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
                return
            }
            val json = webUtils.onHashToJson(url, params)
            val upLoadParams = RequestParams(url)
            upLoadParams.connectTimeout = webUtils.connectTimeout
            upLoadParams.readTimeout = webUtils.readTimeout
            upLoadParams.maxRetryCount = webUtils.maxRetryCount
            // With encryption on, the whole map is sent as one encrypted JSON field named
            // "content". Otherwise each pair becomes its own body field.
            if (encipherment) {
                upLoadParams.addBodyParameter("content", webUtils.encryption(json))
            } else {
                for ((key, value1) in params) {
                    upLoadParams.addBodyParameter(key, value1)
                }
            }
            x.http().post(upLoadParams, object : Callback.CommonCallback<String> {
                override fun onSuccess(result: String?) {
                    // Only when the URL contains "login" is the PHPSESSID cookie copied to shared
                    // preferences under "cookie". The loop stops at the first match.
                    if (url.contains("login")) {
                        val store = DbCookieStore.INSTANCE
                        val cookies = store.cookies
                        LogUtils.d("缓存：$cookies")
                        for (cookie in cookies) {
                            val name = cookie.name
                            val value1 = cookie.value
                            if (name == "PHPSESSID") {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", value1)
                                break
                            }
                        }
                    }
                    LogUtils.e("数据接收成功---url：$url:返回json：$result")
                    if (result != null) back.onSuccessJson(result)
                    // The reply is parsed once into BaseBeanInterface to read isSuccess. A success
                    // is parsed again and reaches back.onSuccess only when the text is non-null. A
                    // failure passes the first parse to back.onFailure.
                    val baseBeanInterface = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                    if (baseBeanInterface.isSuccess) {
                        val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (result != null) back.onSuccess(bean)
                    } else {
                        back.onFailure(baseBeanInterface)
                    }
                    // After the failure callback, a "未登录" message sends the user to LoginActivity
                    // unless it is already on top. NEW_TASK is needed because the start comes from
                    // the application context, and CLEAR_TASK empties the existing task.
                    if (!baseBeanInterface.isSuccess && baseBeanInterface.msg == "未登录") {
                        //未登录
                        if (ActivityUtils.getTopActivity() is LoginActivity) return
                        Log.d(webUtils.TAG, "不是登录页面")
                        var intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        ContextUtil.getInstance().startActivity(intent)
                    }
                }

                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    // Transport errors go to the shared handler along with this callback, the URL
                    // and the request JSON.
                    webUtils.onThrowable(back, ex, url, json)
                }

                override fun onCancelled(cex: Callback.CancelledException) {}
                override fun onFinished() {}
            })
        }
    }

    /**
     * 获取车辆进入详情
     */
    private fun getCarInto(fbc_id: String) {
        // The loading dialog is shown before the network check, so the offline branch below must
        // cancel it.
        DiaLogUtils.getInstance().show(this, true)
        val params = HashMap<String, String>()
        params["fbc_id"] = fbc_id

        WebUtils.getInstance()?.let { webUtils ->
            val url = UrlUtils.get_fbc_detail
            val back =
                    object : WebUtils.WebCallBack<CarIntoBean> {
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                        }

                        override fun onSuccessJson(result: String) {
                            super.onSuccessJson(result)
                        }

                        override fun onFailure(baseBean: BaseBeanInterface) {
                            super.onFailure(baseBean)
                        }

                        override fun onSuccess(carIntoBean: CarIntoBean) {
                            // The loading dialog from getCarInto is cancelled here and on the
                            // offline return. Failure and error paths leave it to the shared
                            // callback defaults.
                            DiaLogUtils.getInstance().cancel()
                            if (carIntoBean.isSuccess) {//数据请求成功
                                // Only a successful CarIntoBean reaches setDataBean. A failed code
                                // skips it and goes to executeErrCode.
                                setDataBean(carIntoBean.data)
                            } else {
                                executeErrCode(carIntoBean.code, carIntoBean.msg)
                            }
                        }
                    }

            val encipherment = webUtils.encipherment
            // Same network check. The loading dialog shown above is cancelled on this return.
            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
                return
            }
            val json = webUtils.onHashToJson(url, params)
            val upLoadParams = RequestParams(url)
            upLoadParams.connectTimeout = webUtils.connectTimeout
            upLoadParams.readTimeout = webUtils.readTimeout
            upLoadParams.maxRetryCount = webUtils.maxRetryCount
            if (encipherment) {
                upLoadParams.addBodyParameter("content", webUtils.encryption(json))
            } else {
                for ((key, value) in params) {
                    upLoadParams.addBodyParameter(key, value)
                }
            }
            x.http().post(upLoadParams, object : Callback.CommonCallback<String> {
                override fun onSuccess(result: String?) {
                    if (url.contains("login")) {
                        val store = DbCookieStore.INSTANCE
                        val cookies = store.cookies
                        LogUtils.d("缓存：$cookies")
                        for (cookie in cookies) {
                            val name = cookie.name
                            val value = cookie.value
                            if (name == "PHPSESSID") {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", value)
                                break
                            }
                        }
                    }
                    LogUtils.e("数据接收成功---url：$url:返回json：$result")
                    if (result != null) back.onSuccessJson(result)
                    // Same two-step parse as the undo request, except that a success is parsed the
                    // second time as CarIntoBean to carry the record's data.
                    val baseBeanInterface = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                    if (baseBeanInterface.isSuccess) {
                        val bean = GsonUtils.fromJson(result, CarIntoBean::class.java)
                        if (result != null) back.onSuccess(bean)
                    } else {
                        back.onFailure(baseBeanInterface)
                    }
                    // Same "未登录" redirect as the undo request, run after the failure callback.
                    if (!baseBeanInterface.isSuccess && baseBeanInterface.msg == "未登录") {
                        //未登录
                        if (ActivityUtils.getTopActivity() is LoginActivity) return
                        Log.d(webUtils.TAG, "不是登录页面")
                        var intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        ContextUtil.getInstance().startActivity(intent)
                    }
                }

                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    webUtils.onThrowable(back, ex, url, json)
                }

                override fun onCancelled(cex: Callback.CancelledException) {}
                override fun onFinished() {}
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes this screen only when the returning screen was started with request code NEXT and
        // answered RESULT_OK. Other results are ignored.
        if (resultCode == RESULT_OK&& requestCode==NEXT){
            finish()
        }
    }

    /**
     * Supplies the layout resource for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_car_into
    }
}
