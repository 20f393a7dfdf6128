/*
 * Runs the payment step of an exam booking: it reads the booking and the vehicle-type records
 * passed in the intent, fills four summary rows and the pay button, and on a tap asks the server
 * for WeChat prepay parameters to start the WeChat payment. Two flags link the screen's lifecycle
 * to the payment. isGetPayStatus, set once prepay succeeds, makes every later onResume query the
 * order status. isPaySuccess, set when that query reports paid, stops onDestroy from cancelling
 * the order. The three network methods share one pipeline: body encryption, timeouts, an
 * asynchronous post, a two-stage JSON parse, and a redirect to login on a not-logged-in reply.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest

import android.content.Intent
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.WXPay
import com.talmevan.vehiclemanagement.activity.driving.view.ControlDrivingTestBtnView
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.ApplyResultBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.CarTypeBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.OrderIntoBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.TestStatusBean
import com.talmevan.vehiclemanagement.activity.practiceTest.view.CustomPayOptionView
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.bean.WXPayBean
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.util.SystemUtils
import com.talmevan.vehiclemanagement.view.TitleBar
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_practice_pay.*
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class PracticePayActivity: BaseKotlinActivity() {

    /**
     * Set to true only after the prepay request succeeds, just before WeChat is launched, and
     * never set back to false here, so every resume after a payment attempt queries the order
     * status again.
     */
    var isGetPayStatus = false

    /**
     * Read by onDestroy to decide whether to cancel the order; it is set right before finish(), so
     * the destroy that follows a confirmed payment leaves the order alone.
     */
    var isPaySuccess =false

    /**
     * Used only to build display text; it is not sent in any request here, and Double
     * concatenation renders the default as "￥ 30.0".
     */
    var price = 30.0

    /**
     * Booking from the previous step: order_no drives the prepay request, and order_id drives the
     * status query and the cancellation.
     */
    var bean: ApplyResultBean.Data? = null

    /**
     * Supplies the label of the third row and is converted into the licence data handed to the
     * next screen.
     */
    var carTypeBean: CarTypeBean.Data? = null

    override fun getLayoutId(): Int = R.layout.activity_practice_pay

    override fun initView() {
        // Adds a top margin equal to the status bar height so the title bar sits below it.
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // The order is required: setViewData reads bean and carTypeBean, which intentGetBean must
        // fill first.
        intentGetBean()
        setViewData()
        initListenter()
    }

    fun intentGetBean() {
        // Both extras are preconditions: the non-null casts throw if "bean" or "cartypebean" is
        // absent or of another type.
        bean = intent.getSerializableExtra("bean") as ApplyResultBean.Data
        carTypeBean = intent.getSerializableExtra("cartypebean") as CarTypeBean.Data
    }

    fun setViewData() {
        // Each of the first three rows is filled only when its source field is non-null; the price
        // row and the button are always set because price has a default.
        bean?.subject?.let { setOption1(it) }
        bean?.order_no?.let { setOption2(it) }
        carTypeBean?.type?.let { setOption3(it) }
        setOption4()
        setPayBtn()
    }

    fun initListenter() {
        btn_pay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                btnPayClick()
            }

        })
    }

    fun setOption1(s: String){
        // Appends the fixed suffix " 考试预约" to the subject text.
        option1.setContent(s+" 考试预约")
    }

    fun setOption2(s: String){
        option2.setContent(s)
    }

    fun setOption3(s: String){
        // Appends the fixed suffix " 驾驶证考试费用" to the vehicle type.
        option3.setContent(s+" 驾驶证考试费用")
    }

    fun setOption4(){
        option4.setContent("￥ "+price)
    }

    fun setPayBtn(){
        btn_pay.setText("确认支付 ￥ "+price)
    }

    //微信支付
    fun btnPayClick() {
        // The check runs before any request, so no order data is fetched when WeChat is not
        // installed.
        if(!SystemUtils.isWeixinAvilible(this)){
            toast("检测到你还没安装微信,无法支付")
            return
        }

        // With no order_no the tap does nothing and shows no message.
        bean?.order_no?.let { getOrderInto(it) }

    }

    //获取订单信息
    fun getOrderInto(no:String){

        val paramsMap = HashMap<String, String>()

        paramsMap.put("no",no)


        // The dialog is dismissed in the offline branch and in the typed success callback below.
        DiaLogUtils.getInstance().show(this,false)

        val de = WebUtils.getInstance()
        de?.let {
            val url: String = UrlUtils.payweixinurl
            val callBack = object: WebUtils.WebCallBack<WXPayBean> {
                override fun onSuccess(ib: WXPayBean) {
                    DiaLogUtils.getInstance().cancel()
                    // The flag is set before WeChat opens, so when the user comes back, onResume
                    // finds it true and asks for the order status.
                    if(ib.isSuccess){
                        isGetPayStatus = true
                        // The seven prepay fields from the response are passed unchanged to WXPay
                        // to build the WeChat payment request.
                        ib.data.let {
                            WXPay().genPayReq(this@PracticePayActivity,
                                    it.prepayid,
                                    it.appid,
                                    it.partnerid,
                                    it.getPackage(), it.noncestr, it.timestamp, it.sign)
                        }
                    }else{
                        executeErrCode(ib.code,ib.msg)
                    }
                }

            }
            // This flag picks the body format: one encrypted "content" field, or plain form
            // fields.
            val content: Boolean = de.encipherment
            // Offline, the request is skipped with a toast, and no callback runs.
            if ( !NetworkUtils.isConnected() ){
                ToastUtils.showShort("请检查网络")
                DiaLogUtils.getInstance().cancel()
                return
            }else{
                // The JSON is built in both branches because onError passes it to onThrowable
                // together with the URL.
                val json: String = de.onHashToJson(url, paramsMap)
                val params = RequestParams(url)
                params.connectTimeout = de.connectTimeout
                params.readTimeout = de.readTimeout
                params.maxRetryCount = de.maxRetryCount
                if (content) {
                    params.addBodyParameter("content", de.encryption(json))
                } else {
                    // Without encryption each map entry becomes its own form field, here just
                    // no=<order_no>.
                    for ((key, value) in paramsMap!!) {
                        params.addBodyParameter(key, value)
                    }
                }

                // The post runs asynchronously; the callbacks below run later, possibly after the
                // user has left this screen.
                x.http().post(params, object: Callback.CommonCallback<String> {
                    override fun onCancelled(cex: Callback.CancelledException?) {
                    }

                    override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
                        de.onThrowable(callBack, throwable, url, json)
                    }

                    override fun onFinished() {

                    }

                    override fun onSuccess(code: String?) {
                        val mInstance = DbCookieStore.INSTANCE
                        // The session cookie is saved only when the URL contains "login": the
                        // first PHPSESSID in the cookie store is written under the key "cookie".
                        if (url.contains("login")) {
                            val cookies = mInstance.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (cookie in cookies) {
                                if (cookie.name == "PHPSESSID") {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url："+url+":返回json："+code)
                        // The raw response goes to onSuccessJson before any parsing; only
                        // onSuccess is overridden in callBack.
                        if (code != null) {
                            callBack.onSuccessJson(code)
                        }

                        // The parse runs in two stages: first into BaseBeanInterface to read
                        // isSuccess, then into WXPayBean only when that is true, so error replies
                        // are never mapped onto the typed bean.
                        val bbi = GsonUtils.fromJson(code, BaseBeanInterface::class.java)
                        if (bbi.isSuccess) {
                            val obb = GsonUtils.fromJson(code, WXPayBean::class.java)
                            if (code != null) {
                                callBack.onSuccess(obb)
                            }
                        } else {
                            callBack.onFailure(bbi)
                        }

                        if (!bbi.isSuccess) {
                            // A "未登录" reply restarts LoginActivity in a cleared task unless it is
                            // already on top. Clearing the task also finishes this screen, so its
                            // onDestroy cancellation runs.
                            if(bbi.msg.equals("未登录") && ActivityUtils.getTopActivity() !is LoginActivity){
                                Log.d(de.TAG, "不是登录页面");
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                // NEW_TASK is needed because the intent is started from the
                                // application context rather than from an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 获取支付状态
     */
    fun getOrderStatus(order_id: String){

        val paramsMap = HashMap<String, String>()

        paramsMap.put("order_id",order_id)


        // Unlike getOrderInto, this query shows no loading dialog.
        val de = WebUtils.getInstance()
        de?.let {
            val url: String = UrlUtils.get_order_status
            val callBack = object: WebUtils.WebCallBack<OrderIntoBean> {
                override fun onSuccess(ib: OrderIntoBean) {
                    if(ib.isSuccess){
                        ib.data.let {
                            // Only the exact status "已支付" acts. Any other status does nothing, so
                            // the user stays on this screen and the next resume queries again.
                            if(it.status == "已支付"){
                                isPaySuccess = true
                                val bean2 = TestStatusBean.Data.Data_2()
                                bean2.subject = it.subject
                                // The vehicle-type record is round-tripped through JSON into
                                // License, so only fields whose JSON names match are carried over.
                                bean2.license = GsonUtils.fromJson(GsonUtils.toJson(carTypeBean), TestStatusBean.Data.Data_2.License::class.java)
                                startActivity(Intent(this@PracticePayActivity,PracticeTestStartActivity::class.java)
                                .putExtra("testStatusBean",bean2 as Serializable))
                                // isPaySuccess is already true here, so the onDestroy triggered by
                                // finish() does not cancel the paid order.
                                finish()
                            }
                        }
                    }else{
                        executeErrCode(ib.code,ib.msg)
                    }
                }

            }
            val content: Boolean = de.encipherment
            // Offline, the status check is skipped with only a toast, and the flag stays set for
            // the next resume.
            if ( !NetworkUtils.isConnected() ){
                ToastUtils.showShort("请检查网络")
                return
            }else{
                val json: String = de.onHashToJson(url, paramsMap)
                val params = RequestParams(url)
                params.connectTimeout = de.connectTimeout
                params.readTimeout = de.readTimeout
                params.maxRetryCount = de.maxRetryCount
                if (content) {
                    params.addBodyParameter("content", de.encryption(json))
                } else {
                    for ((key, value) in paramsMap!!) {
                        params.addBodyParameter(key, value)
                    }
                }

                x.http().post(params, object: Callback.CommonCallback<String> {
                    override fun onCancelled(cex: Callback.CancelledException?) {
                    }

                    override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
                        de.onThrowable(callBack, throwable, url, json)
                    }

                    override fun onFinished() {

                    }

                    override fun onSuccess(code: String?) {
                        val mInstance = DbCookieStore.INSTANCE
                        if (url.contains("login")) {
                            val cookies = mInstance.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (cookie in cookies) {
                                if (cookie.name == "PHPSESSID") {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url："+url+":返回json："+code)
                        if (code != null) {
                            callBack.onSuccessJson(code)
                        }

                        val bbi = GsonUtils.fromJson(code, BaseBeanInterface::class.java)
                        if (bbi.isSuccess) {
                            // Parsed into OrderIntoBean only after the base parse reports success.
                            val obb = GsonUtils.fromJson(code, OrderIntoBean::class.java)
                            if (code != null) {
                                callBack.onSuccess(obb)
                            }
                        } else {
                            callBack.onFailure(bbi)
                        }

                        if (!bbi.isSuccess) {
                            if(bbi.msg.equals("未登录") && ActivityUtils.getTopActivity() !is LoginActivity){
                                Log.d(de.TAG, "不是登录页面");
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 取消当前订单
     */
    fun cancelOrder(order_id: String){

        val paramsMap = HashMap<String, String>()

        paramsMap.put("order_id",order_id)


        val de = WebUtils.getInstance()
        de?.let {
            val url: String = UrlUtils.failed_order
            val callBack = object:
                WebUtils.WebCallBack<BaseBeanInterface> {
                // Only failures are handled; a successful cancellation has no visible effect.
                override fun onSuccess(ib: BaseBeanInterface) {
                    if(!ib.isSuccess){
                        executeErrCode(ib.code,ib.msg)
                    }
                }

            }
            val content: Boolean = de.encipherment
            if ( !NetworkUtils.isConnected() ){
                ToastUtils.showShort("请检查网络")
                return
            }else{
                val json: String = de.onHashToJson(url, paramsMap)
                val params = RequestParams(url)
                params.connectTimeout = de.connectTimeout
                params.readTimeout = de.readTimeout
                params.maxRetryCount = de.maxRetryCount
                if (content) {
                    params.addBodyParameter("content", de.encryption(json))
                } else {
                    for ((key, value) in paramsMap!!) {
                        params.addBodyParameter(key, value)
                    }
                }

                x.http().post(params, object: Callback.CommonCallback<String> {
                    override fun onCancelled(cex: Callback.CancelledException?) {
                    }

                    override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
                        de.onThrowable(callBack, throwable, url, json)
                    }

                    override fun onFinished() {

                    }

                    override fun onSuccess(code: String?) {
                        val mInstance = DbCookieStore.INSTANCE
                        if (url.contains("login")) {
                            val cookies = mInstance.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (cookie in cookies) {
                                if (cookie.name == "PHPSESSID") {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url："+url+":返回json："+code)
                        if (code != null) {
                            callBack.onSuccessJson(code)
                        }

                        val bbi = GsonUtils.fromJson(code, BaseBeanInterface::class.java)
                        if (bbi.isSuccess) {
                            // The target type matches the first parse, so a success reply is
                            // parsed twice into the same class.
                            val obb = GsonUtils.fromJson(code, BaseBeanInterface::class.java)
                            if (code != null) {
                                callBack.onSuccess(obb)
                            }
                        } else {
                            callBack.onFailure(bbi)
                        }

                        if (!bbi.isSuccess) {
                            if(bbi.msg.equals("未登录") && ActivityUtils.getTopActivity() !is LoginActivity){
                                Log.d(de.TAG, "不是登录页面");
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 是否选择了支付并且查询它的状态
     */
    fun isSelectPayStatus(){
        // onResume also runs on first display, but the flag is still false then, so no query is
        // made before a payment attempt.
        if(isGetPayStatus){
            bean?.order_id?.let { getOrderStatus(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the WeChat app resumes this screen, and this is the point at which the
        // payment result is checked.
        isSelectPayStatus()
    }

    /**
     * 如果没支付成功则取消当前订单
     */
    fun isCancerOrder(){
        // Cancels whenever the screen is destroyed before a paid status was seen, for example
        // after a back press or the login redirect.
        if(!isPaySuccess){
            bean?.order_id?.let { cancelOrder(it) }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // cancelOrder posts asynchronously, so its reply arrives after this activity has been
        // destroyed.
        isCancerOrder()
    }

}
