/*
 * Shows a QR code for one car. On start, the activity reads a CarIntoBean.Data from the "bean"
 * intent extra and posts its fbc_id to the qrcode endpoint through xUtils. If the CarCodeBean
 * response reports success, its data string is drawn as a 600x600 image into iv_code. The request
 * is built from WebUtils settings: timeouts, retry count, and optional encryption of the whole
 * parameter map. getIntentData must run before getQrcode, because the request reads beanData.
 */
package com.talmevan.vehiclemanagement.activity.guaShi

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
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
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.bean.CarCodeBean
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.view.TitleBar
import com.uuzuche.lib_zxing.activity.CodeUtils
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class CarTransferActivity : BaseKotlinActivity() {

    /**
     * Filled from the intent; its fbc_id is the only request parameter.
     */
    var beanData: CarIntoBean.Data? = null
    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<TitleBar>(R.id.titlebar));
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListenter(View.OnClickListener {
            finish()
        })
        // Must come first, since getQrcode builds its parameters from beanData.
        getIntentData()
        getQrcode()
    }

    fun getIntentData() {
        beanData = intent.getSerializableExtra("bean") as CarIntoBean.Data
    }

    /**
     * 获取二维码
     */
    fun getQrcode() {
        val params = HashMap<String, String>()
        // If beanData or its fbc_id is null, the map stays empty and the post carries no fbc_id.
        beanData?.fbc_id?.let { params.put("fbc_id", it) }
        // Only success is handled here, so a response with isSuccess false leaves the image empty.
        val back = object : WebUtils.WebCallBack<CarCodeBean> {
            override fun onSuccess(result: CarCodeBean) {
                if (result.isSuccess) {
                    createCoder(result.data)
                }
            }
        }
        val webUtils = WebUtils.getInstance()
        // When WebUtils has no instance, no request is made and nothing is shown.
        if (webUtils != null) {
            val url = UrlUtils.qrcode
            val encipherment = webUtils.encipherment
            // Offline, only a toast appears and no request is queued or retried later.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
            } else {
                // The JSON form is built before the branch because onError also passes it on for
                // reporting.
                val json = webUtils.onHashToJson(url, params)
                val requestParams = RequestParams(url)
                requestParams.setConnectTimeout(webUtils.connectTimeout)
                requestParams.setReadTimeout(webUtils.readTimeout)
                requestParams.setMaxRetryCount(webUtils.maxRetryCount)
                // Without encryption, each map entry becomes its own form field, so the body has
                // at most one field, fbc_id.
                if (encipherment) {
                    // 加密时整体作为 content 提交
                    requestParams.addBodyParameter("content", webUtils.encryption(json))
                } else {
                    for ((key, value) in params) {
                        requestParams.addBodyParameter(key, value)
                    }
                }
                x.http().post(requestParams, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        // 登录接口返回时保存会话 cookie
                        if (url.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：" + cookies.size)
                            for (cookie in cookies) {
                                if ("PHPSESSID" == cookie.name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：" + url + ":返回json：" + result)
                        if (result != null) {
                            // The raw body reaches the callback before any parsing.
                            back.onSuccessJson(result)
                        }
                        // The body is parsed twice: first as BaseBeanInterface, to read only
                        // isSuccess and msg, then as CarCodeBean, for the typed data.
                        val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (bean.isSuccess) {
                            val data = GsonUtils.fromJson(result, CarCodeBean::class.javaObjectType)
                            if (result != null) {
                                back.onSuccess(data)
                            }
                        } else {
                            // A failed response goes to the callback's onFailure with the base
                            // bean, which holds the server msg.
                            back.onFailure(bean)
                        }
                        // 未登录且当前不在登录页时跳转登录页
                        if (!bean.isSuccess && bean.msg == "未登录"
                            && ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(webUtils.TAG, "不是登录页面")
                            // The application context needs NEW_TASK to start an activity, and
                            // CLEAR_TASK removes this screen from the back stack.
                            val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Network or parse errors go to WebUtils together with the url and request
                        // JSON.
                        webUtils.onThrowable(back, ex, url, json)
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
     * 生成二维码
     */
    fun createCoder(data: String) {
        // The size is 600 by 600 pixels, and the null argument means no logo is drawn in the
        // centre.
        var bitmap = CodeUtils.createImage(data, 600, 600, null)
        findViewById<ImageView>(R.id.iv_code).setImageBitmap(bitmap)

    }

    /**
     * Tells the base activity which layout to inflate before initView runs.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_car_transfer
    }
}
