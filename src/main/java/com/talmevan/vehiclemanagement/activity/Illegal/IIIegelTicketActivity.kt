/*
 * Shows a violation record passed in through the intent, with a QR code of its plate number, and,
 * when opened for payment, runs a two-request payment flow. Tapping the fine button posts the
 * record id to create an order, and the returned order number is posted to a second URL whose
 * reply fields are handed to WXPay.genPayReq. Both requests build their own xUtils post from the
 * WebUtils singleton's settings and handle replies the same way, including a jump to LoginActivity
 * on a not-logged-in reply. The payment outcome comes back through EventBus: a "pay" value of
 * "200" shows a result popup and closes the screen after 1.5 seconds.
 */
package com.talmevan.vehiclemanagement.activity.Illegal

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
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
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.bean.GetTicketBean
import com.talmevan.vehiclemanagement.bean.StringDataBean
import com.talmevan.vehiclemanagement.bean.WXPayBean
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.util.StringVerifyUtils
import com.talmevan.vehiclemanagement.view.PayResultPopupView
import com.talmevan.vehiclemanagement.view.TitleBar
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_iiiegel_ticket.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

/*
    违章代码界面
 */
class IIIegelTicketActivity: BaseKotlinActivity() {
    /**
     * Record read from the "bean" intent extra in initData; stays null if the extra is missing, in
     * which case the text fields fall back through StringVerifyUtils.isNullTo.
     */
    var bean: GetTicketBean.Data? = null
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity; used only for the delayed close after payment.
     */
    var handler = Handler()
    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<TitleBar>(R.id.titlebar))
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListenter(View.OnClickListener {
            finish()
        })
        // initData runs before EventBus registration and before the click listener is set, so the
        // record and title are in place before any payment can start.
        initData()
        //注册广播
        EventBus.getDefault().register(this)

        // This button is the only way to start load(); initData hides it unless the intent's
        // "isfine" flag is true.
        findViewById<TextView>(R.id.tv_fine).setOnClickListener{
            load()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_iiiegel_ticket
    }

    /**
     * Fills every field from the intent record; only the first entry of illegal_list supplies the
     * violation type and address.
     */
    fun initData(){
        //获得intent数据
        bean = intent.getSerializableExtra("bean") as GetTicketBean.Data?
        //判断是缴纳罚款还是，查询
        if(intent.getBooleanExtra("isfine",false)){
            titlebar.setTitleText("缴纳罚款")
            tv_fine.visibility = View.VISIBLE
        }else{
            titlebar.setTitleText("电子凭证")
            tv_fine.visibility = View.GONE

        }
        tv_person.text = StringVerifyUtils.isNullTo(bean?.user_name)
        tv_id_card_no.text = StringVerifyUtils.isNullTo(bean?.id_card_no)
        tv_addres.text = StringVerifyUtils.isNullTo(bean?.id_card_address)
        tv_plate_num.text = StringVerifyUtils.isNullTo(bean?.car_no)
        tv_iiiegel_time.text = StringVerifyUtils.isNullTo(bean?.create_time)
        var iiiegel_list = bean?.illegal_list?.get(0)?.illegal_type
        var iiiegel_address = bean?.illegal_list?.get(0)?.address
        // Null or empty values become "" so the text views show blank instead of stale or null
        // text.
        if(TextUtils.isEmpty(iiiegel_list)){
            iiiegel_list = ""
        }
        if(TextUtils.isEmpty(iiiegel_address)){
            iiiegel_address = ""
        }
        tv_iiiegel_list.text = iiiegel_list
        tv_iiiegel_address.text = iiiegel_address
        // Encodes the plate number as a 600 by 600 pixel QR bitmap, passing null so no logo is
        // drawn in the centre.
        val bmp = CodeUtils.createImage(
            bean?.car_no,
            600,
            600,
            null
        )
        img_qrcode.setImageBitmap(bmp)

    }
    //缴纳罚款
    fun load() {

        // The loading dialog is closed in the typed onSuccess below or by the network check;
        // getOrderInto then opens it again for the second request.
        DiaLogUtils.getInstance().show(this, false)
        val mParams = HashMap<String, String>()
        // The record id is sent as "deal_id"; its string form is what the order endpoint receives.
        mParams["deal_id"] = bean?.id.toString()
        val webUtils = WebUtils.getInstance()
        if (webUtils != null) {
            val mUrl = UrlUtils.add_order

            val webCallback: WebUtils.WebCallBack<StringDataBean> = object :
                WebUtils.WebCallBack<StringDataBean> {

                // Only called when the generic reply parses as successful; result.data carries the
                // order number that getOrderInto needs.
                override fun onSuccess(result: StringDataBean) {
                    DiaLogUtils.getInstance().cancel()
                   getOrderInto(result.data)
                }
            }
            val encipherment = webUtils.encipherment

            // With no connection, nothing is sent; the dialog is closed and a toast is shown.
            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
                return
            }
            // The JSON form of the map is built even when encryption is off because onError passes
            // it to onThrowable.
            val json = webUtils.onHashToJson(mUrl, mParams)
            val params = RequestParams(mUrl)
            params.connectTimeout = webUtils.connectTimeout
            params.readTimeout = webUtils.readTimeout
            params.maxRetryCount = webUtils.maxRetryCount

            // With encryption on, the whole map goes as one encrypted "content" field; otherwise
            // each map entry becomes its own body field.
            if (encipherment) {
                params.addBodyParameter("content", webUtils.encryption(json))
            } else {
                val entries = mParams.entries
                for ((key, value) in entries) {
                    params.addBodyParameter(key, value)
                }
            }
            x.http().post(params, object : Callback.CommonCallback<String> {
                override fun onSuccess(s: String?) {

                    // Only when the URL contains "login" is the PHPSESSID cookie saved to
                    // preferences under "cookie"; the loop stops at the first match.
                    if (mUrl.contains("login")) {
                        val cookies = DbCookieStore.INSTANCE.getCookies()
                        LogUtils.d("缓存：${cookies.size}")
                        for (cookies1 in cookies) {
                            val name = cookies1.name
                            val value = cookies1.value
                            if (name == "PHPSESSID") {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", value)
                                break
                            }
                        }
                    }
                    LogUtils.e("数据接收成功---url：" + mUrl + ":返回json：" + s)
                    if (s != null) {
                        // The raw reply goes to onSuccessJson first, before any parsing into
                        // beans.
                        webCallback.onSuccessJson(s)
                    }
                    // The reply is parsed twice: first into BaseBeanInterface to read the success
                    // flag and msg, then into the typed bean only on success.
                    val baseBean = GsonUtils.fromJson(s, BaseBeanInterface::class.java)
                    if (baseBean.isSuccess) {
                        val bean = GsonUtils.fromJson(s, StringDataBean::class.java)
                        if (s != null) {
                            webCallback.onSuccess(bean)
                        }
                    } else {
                        // The callback object here overrides only onSuccess, so failures reach the
                        // onFailure supplied by WebUtils.WebCallBack itself.
                        webCallback.onFailure(baseBean)
                    }
                    // A failed reply whose msg is "未登录" (not logged in) opens LoginActivity unless
                    // it is already on top; NEW_TASK is needed because the start uses an
                    // application context, and CLEAR_TASK drops the existing task, this screen
                    // included.
                    if (!baseBean.isSuccess && baseBean.msg == "未登录") {
                        if (ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(webUtils.TAG, "不是登录页面")
                            val intent =
                                Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }
                }

                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    // Network errors and thrown exceptions go to WebUtils.onThrowable with the URL
                    // and request JSON.
                    webUtils.onThrowable(webCallback, ex, mUrl, json)
                }

                override fun onCancelled(cex: Callback.CancelledException?) {

                }

                override fun onFinished() {

                }
            })
        }
    }

    //获取微信订单号
    fun getOrderInto(no: String) {
        val mParams = HashMap<String, String>()
        mParams["no"] = no
        DiaLogUtils.getInstance().show(this, false)
        val webUtils = WebUtils.getInstance()
        if (webUtils != null) {
            val mUrl = UrlUtils.payweixinurl
            val webCallback: WebUtils.WebCallBack<WXPayBean> =
                object : WebUtils.WebCallBack<WXPayBean> {
                    override fun onSuccess(bean: WXPayBean) {
                        DiaLogUtils.getInstance().cancel()
                        // The typed bean's own success flag is checked again; when false its code
                        // and msg go to executeErrCode instead of starting payment.
                        if(bean.isSuccess){
                            val data = bean.data
                            val api = WXPay()
                            // All signing fields come straight from the server reply's data
                            // object; nothing is computed on the client.
                            api.genPayReq(
                                    this@IIIegelTicketActivity,
                                    data.prepayid,
                                    data.appid,
                                    data.partnerid,
                                    data.`package`,
                                    data.noncestr,
                                    data.timestamp,
                                    data.sign)
                        }else{
                            executeErrCode(bean.code, bean.msg)
                        }

                    }
                }
            val encipherment = webUtils.encipherment

            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
                return
            }
            val json = webUtils.onHashToJson(mUrl, mParams)
            val params = RequestParams(mUrl)
            params.connectTimeout = webUtils.connectTimeout
            params.readTimeout = webUtils.readTimeout
            params.maxRetryCount = webUtils.maxRetryCount

            if (encipherment) {
                params.addBodyParameter("content", webUtils.encryption(json))
            } else {
                val entries = mParams.entries
                for ((key, value) in entries) {
                    params.addBodyParameter(key, value)
                }
            }
            x.http().post(params, object : Callback.CommonCallback<String> {
                override fun onSuccess(s: String?) {
                    if (mUrl.contains("login")) {
                        val cookies = DbCookieStore.INSTANCE.getCookies()
                        LogUtils.d("缓存：${cookies.size}")
                        for (cookies1 in cookies) {
                            val name = cookies1.name
                            val value = cookies1.value
                            if (name == "PHPSESSID") {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", value)
                                break
                            }
                        }
                    }
                    LogUtils.e("数据接收成功---url：" + mUrl + ":返回json：" + s)
                    if (s != null) {
                        webCallback.onSuccessJson(s)
                    }

                    val baseBean = GsonUtils.fromJson(s, BaseBeanInterface::class.java)
                    if (baseBean.isSuccess) {
                        val bean = GsonUtils.fromJson(s, WXPayBean::class.java)
                        if (s != null) {
                            webCallback.onSuccess(bean)
                        }
                    } else {
                        webCallback.onFailure(baseBean)
                    }

                    if (!baseBean.isSuccess && baseBean.msg == "未登录") {
                        if (ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(webUtils.TAG, "不是登录页面")
                            val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }
                }

                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    webUtils.onThrowable(webCallback, ex, mUrl, json)
                }

                override fun onCancelled(cex: Callback.CancelledException?) {}
                override fun onFinished() {}
            })
        }
    }

    /**
     * Unregisters what initView registered, so payment events stop reaching this activity once it
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    //处理广播
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(hashMap: HashMap<String, String>) {
        // Payment results arrive as a map; only a "pay" value equal to the string "200" reacts,
        // and any other value or a missing key is just logged.
        val pay = hashMap["pay"]
        LogUtils.d("--------$pay")
        if (pay == "200") {
            LogUtils.d("支付成功-------------")
            val view = PayResultPopupView(this@IIIegelTicketActivity).show()
            // After 1500 ms the popup, if one was returned, is dismissed and the screen finishes,
            // so the user sees the result briefly before returning.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (view != null) {
                        view.dismiss()
                    }
                    finish()
                }
            }, 1500)
        }
    }

}
