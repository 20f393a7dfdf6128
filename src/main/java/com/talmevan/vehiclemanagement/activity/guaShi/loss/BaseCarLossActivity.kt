/*
 * Collects a loss report (place, time, reason and a handwritten signature) and posts it to the
 * server. initView sets up the title bar, reads the CarIntoBean.Data passed as the "bean" extra
 * and attaches the click handlers. On submit, dataVerify runs first. The signature pad is then
 * saved to an image file and uploaded, and the upload callback posts the form with the returned
 * path and the bean's fbc_id. Subclasses supply only the title text and the apply_type string sent
 * with the request.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.loss

import android.util.Log
import android.content.Intent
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
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.FileUploadUtils
import com.talmevan.vehiclemanagement.util.FilereUploadResultListenter
import com.talmevan.vehiclemanagement.util.ImagerUtils
import com.talmevan.vehiclemanagement.util.PickerUtils
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil

import kotlinx.android.synthetic.main.layout_base_car_loss.*

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

abstract class BaseCarLossActivity : BaseKotlinActivity() {

    override fun getLayoutId(): Int {
        return R.layout.layout_base_car_loss

    }

    override fun initView() {

        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter(View.OnClickListener {
            finish()
        })
        // titile is an abstract getter, so the subclass value is already available when the base
        // class runs initView.
        titlebar.setTitleText(titile)
        // This must run before any submit, because uploadSignature reads fbc_id from beanData.
        getIntentData()
        initListenter()

    }

    abstract val titile: String

    abstract val applyType: String
    /**
     * Null when the launching intent has no "bean" extra. In that case the signature is still
     * uploaded, but no apply request is posted.
     */
    var beanData: CarIntoBean.Data? = null

    fun getIntentData() {
        // Because the cast is to a nullable type, a missing extra gives null. An extra of another
        // type throws ClassCastException.
        beanData = intent.getSerializableExtra("bean") as CarIntoBean.Data?
    }

    fun initListenter() {

        tv_select_time.setOnClickListener { showTime() }
        tv_select_address.setOnClickListener { showLocation() }
        tv_submit.setOnClickListener { clickSubmit() }
        // Clears only the signature pad; the picked time, address and typed text are kept.
        tv_clearsign.setOnClickListener { handwriteview.clear() }

    }

    fun showTime() {
        PickerUtils.getInstance().selectTime(this, object : PickerUtils.PickerListenter {
            // The picked string is stored straight into the view, and selectTime later reads it
            // back from there.
            override fun selelctResult(result: String) {
                tv_select_time.text = result

            }
        })
    }

    fun showLocation() {
        PickerUtils.getInstance().selectLocation(this, object : PickerUtils.PickerListenter {
            override fun selelctResult(result: String) {
                // The picked region becomes the first part of the address, and the typed detail
                // from intoAddress is appended to it at submit time.
                tv_select_address.text = result

            }
        })
    }

    fun clickSubmit() {
        if (!dataVerify()) return

        saveSignature()

    }

    fun dataVerify(): Boolean {
        // Checks run in order and stop at the first failure, so only one toast appears. The test
        // is on the joined string: if the picker was never used, a typed detail that contains both
        // 省 and 市 still passes.
        val address = selectAddress + intoAddress
        if (!address.contains("省") || !address.contains("市")) {
            toast("请选择挂失地点")
            return false
        }
        if (selectTime.isBlank()) {
            toast("请选择挂失时间")
            return false
        }
        if (guaShiCause.isBlank()) {
            toast("请填写挂失原因")
            return false
        }
        // isSign comes from the signature view, so an unsigned pad is rejected before anything is
        // saved or uploaded.
        if (!handwriteview.isSign) {
            toast("请签上电子签名")
            return false
        }
        return true
    }

    fun saveSignature() {
        // The signature is first written to a local file, and that file path is what
        // FileUploadUtils uploads.
        val path = ImagerUtils.getInstance().saveSignature(handwriteview)
        uploadSignature(path)
    }

    fun uploadSignature(path: String) {
        FileUploadUtils.getInstance().uploadPhtot(path, this, object : FilereUploadResultListenter {
            // Here path is the value returned by the upload. It shadows the local file path and is
            // sent as sign_src.
            override fun onUploadFile(path: String) {
                val address = selectAddress + intoAddress
                // If beanData or its fbc_id is null, the uploaded file is left unused and nothing
                // is posted.
                beanData?.let { data ->
                    data.fbc_id?.let { fbcID ->
                        submitApplyToWeb(selectTime, address, guaShiCause, path, applyType, fbcID)
                    }
                }
            }
        })
    }

    /**
     * Builds the form map and posts it with xUtils, using the timeouts and retry count from
     * WebUtils. Results go through webCallback: a success bean cancels the dialog, shows a toast
     * and finishes the activity, and any other result goes to executeErrCode with its code and
     * msg. Nothing is sent when WebUtils has no instance.
     */
    fun submitApplyToWeb(yishi_time: String, yishi_address: String, explain: String, sign_src: String, apply_type: String, fbc_id: String) {


        val hash = hashMapOf<String, String>()
        hash["yishi_time"] = yishi_time
        hash["yishi_address"] = yishi_address
        hash["explain"] = explain
        hash["sign_src"] = sign_src
        hash["apply_type"] = applyType
        hash["fbc_id"] = fbc_id
        val instance = WebUtils.getInstance()
        if (instance != null) {
            val url = UrlUtils.guashi_apply
            val webCallback = object : WebUtils.WebCallBack<BaseBeanInterface> {
                override fun onSuccess(backbean: BaseBeanInterface) {
                    DiaLogUtils.getInstance().cancel()
                    if (backbean.isSuccess) {
                        toast("提交成功")
                        finish()
                    } else {
                        executeErrCode(backbean.code, backbean.msg)

                    }
                }

            }
            val encipherment = instance.encipherment
            // Without a connection, only a toast is shown: no request is made and no callback
            // runs.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
            } else {
                // The JSON is built in both branches because onError passes it to onThrowable even
                // when the fields are sent one by one.
                val json = instance.onHashToJson(url, hash)
                val params = RequestParams(url)
                params.connectTimeout = instance.connectTimeout
                params.readTimeout = instance.readTimeout
                params.maxRetryCount = instance.maxRetryCount
                // Encrypted requests send the whole JSON as one "content" field
                if (encipherment) {
                    params.addBodyParameter("content", instance.encryption(json))
                } else {
                    for ((key, value) in hash) {
                        params.addBodyParameter(key, value)
                    }
                }
                x.http().post(params, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        // This runs only when the URL contains "login". It saves the PHPSESSID
                        // cookie from the xUtils cookie store to preferences under "cookie",
                        // stopping at the first match.
                        if (url.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：" + cookies.size)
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
                        if (result != null) {
                            webCallback.onSuccessJson(result)
                        }
                        // The raw result goes to onSuccessJson first. The body is then parsed as
                        // BaseBeanInterface and routed to onSuccess or onFailure according to
                        // isSuccess.
                        val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (bean.isSuccess) {
                            val data = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                            if (result != null) {
                                webCallback.onSuccess(data)
                            }
                        } else {
                            webCallback.onFailure(bean)
                        }
                        // Session expired: go back to the login screen unless it is already shown
                        if (!bean.isSuccess && bean.msg == "未登录" && ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(instance.TAG, "不是登录页面")
                            val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK starts the login screen as the
                            // root of a fresh task and removes the activities that were under it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Transport and server errors are handed to WebUtils along with the URL
                        // and the request JSON.
                        instance.onThrowable(webCallback, ex, url, json)
                    }

                    override fun onCancelled(cex: Callback.CancelledException?) {}

                    override fun onFinished() {}
                })
            }
        }


    }

    /**
     * Each getter reads the view text on every access, so dataVerify and the submit step see the
     * current input rather than a snapshot.
     */
    val selectAddress get() = tv_select_address.text.toString()
    val intoAddress get() = et_address_into.text.toString()
    val selectTime get() = tv_select_time.text.toString()
    val guaShiCause get() = et_guashi_cause.text.toString()
}
