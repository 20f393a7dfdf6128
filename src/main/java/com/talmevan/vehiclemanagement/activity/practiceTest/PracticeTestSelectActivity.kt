/*
 * Lets the user pick a driving school, a vehicle type and a test subject, then applies for a
 * practice test and opens the payment screen. On start it posts two requests whose replies fill
 * the name lists behind the school and vehicle type pickers. The school and type pickers store the
 * bean at the chosen position, the subject picker stores the chosen string, and each writes the
 * chosen text into its TextView. Tapping the button checks those texts, then applySchool posts
 * license_id, subject and school_id, and a successful reply goes to applySchoolSuccess. All three
 * request methods repeat one xUtils post flow: build RequestParams with WebUtils settings, parse
 * the reply twice with Gson and route it to a WebCallBack.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest

import android.content.Intent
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
import com.talmevan.vehiclemanagement.activity.driving.view.ControlDrivingTestBtnView
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.ApplyResultBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.CarTypeBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.SchoolsListBean
import com.talmevan.vehiclemanagement.activity.practiceTest.utils.OptionsPickerListenter
import com.talmevan.vehiclemanagement.activity.practiceTest.utils.OptionsPickerUtils
import com.talmevan.vehiclemanagement.activity.practiceTest.utils.PracticeTestUtils
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import com.talmevan.vehiclemanagement.view.TitleBar
import java.io.Serializable
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class PracticeTestSelectActivity : BaseKotlinActivity() {

    /**
     * Filled together with schoolNameList by schoolListToArray in the same order, so a picker
     * position indexes both lists; stays null until the school request succeeds.
     */
    var schoolListBean: List<SchoolsListBean.Data>? = null
    /**
     * Set only by selectSchool; applySchool adds school_id only when this is non-null, so an apply
     * request can go out with no school.
     */
    var schoolBean: SchoolsListBean.Data? = null
    var schoolNameList: MutableList<String> = ArrayList()
    /**
     * Fixed picker options; the chosen string itself is sent as the subject parameter.
     */
    var subjectNameArray = mutableListOf("科目一", "科目四")
    /**
     * Null until selectSubject runs; netStep needs it as well as the visible subject text.
     */
    var subject: String ?= null
    /**
     * Filled with carTypeList by carTypeToArray in the same order, so a picker position indexes
     * both.
     */
    var carTypeBeanList: List<CarTypeBean.Data>? = null
    /**
     * Chosen by selectCarType; supplies license_id for applySchool and is passed on to the payment
     * screen.
     */
    var carTypeBean: CarTypeBean.Data? = null
    var carTypeList: MutableList<String> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.activity_practice_test_select
    }

    /**
     * Listeners are attached before the two list requests, so a picker opened before its reply
     * arrives shows an empty list.
     */
    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.titlebar))
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListenter(View.OnClickListener { finish() })
        initListenter()
        // Both requests are sent without waiting for each other, and their replies can arrive in
        // either order.
        getSchoolToWeb()
        getCarTypeToWeb()
    }


    fun initListenter() {
        findViewById<ControlDrivingTestBtnView>(R.id.cdtv).setOnClickListener{
            netStep()
        }

        findViewById<TextView>(R.id.tv_subject).setOnClickListener{
            selectSubject()
        }

        findViewById<TextView>(R.id.tv_car_type).setOnClickListener {
            selectCarType()
        }

        findViewById<TextView>(R.id.tv_select_school).setOnClickListener {
            selectSchool()
        }

        findViewById<TitleBar>(R.id.titlebar).setOnMoreClickListenter(View.OnClickListener{
            //查询进度
            PracticeTestUtils.getInstance().getReserveResult(this)
        })

    }

    /**
     * Checks the picked values, then starts the apply request.
     */
    fun netStep() {
        val tv_subject = findViewById<TextView>(R.id.tv_subject).text
        val tv_car_type = findViewById<TextView>(R.id.tv_car_type).text
        // Checks the visible texts, which are only written by the pickers, so an empty text means
        // that picker was never used.
        if (tv_subject.isNullOrBlank() || tv_car_type.isNullOrBlank()){
            ToastUtils.showShort("请选择车型和科目")
            return
        }
        // If the chosen type has no license_id or subject is null, the tap does nothing and no
        // message is shown.
        carTypeBean?.license_id?.let { license_id ->
            subject?.let { applySchool(license_id, it) }
        }
    }



    /**
     * 获取驾校数据
     */
    fun getSchoolToWeb() {
        // When WebUtils.getInstance() returns null, no request is sent and the lists stay empty.
        val instance = WebUtils.getInstance()
        if (instance != null) {
            val map = HashMap<String, String>()
            val url = UrlUtils.school_list
            val webCallback = object : WebUtils.WebCallBack<SchoolsListBean> {
                override fun onSuccess(result: SchoolsListBean) {
                    // The parsed reply's own success flag decides between filling the list and
                    // handing code and msg to executeErrCode.
                    if(result.isSuccess)
                        schoolListToArray(result.data)
                    else executeErrCode(result.code, result.msg)
                }
            }
            // Read before the network check, so a disconnected device still reads the setting but
            // sends nothing.
            val encipherment = instance.encipherment
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
            } else {
                // The JSON is built from the URL and an empty map; it is used for the encrypted
                // body and is passed to onThrowable on error.
                val json = instance.onHashToJson(url, map)
                val params = RequestParams(url)
                params.connectTimeout = instance.connectTimeout
                params.readTimeout = instance.readTimeout
                params.maxRetryCount = instance.maxRetryCount
                if (encipherment) {
                    // With encryption on, the whole payload goes in one body field named
                    // "content".
                    params.addBodyParameter("content", instance.encryption(json))
                } else {
                    // The map is empty here, so with encryption off the request carries no body
                    // fields.
                    for ((key, value) in map) {
                        params.addBodyParameter(key, value)
                    }
                }
                x.http().post(params, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        // Keep the session cookie after a login request
                        if (url.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：${cookies.size}")
                            for (cookie in cookies) {
                                if (cookie.name == "PHPSESSID") {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：$url:返回json：$result")
                        if (result != null) {
                            // The raw reply text is handed over before any parsing.
                            webCallback.onSuccessJson(result)
                        }
                        // Parsed first as BaseBeanInterface to read the success flag and msg
                        // without knowing the data shape, then parsed again as the specific bean
                        // only on success.
                        val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (bean.isSuccess) {
                            val data = GsonUtils.fromJson(result, SchoolsListBean::class.java)
                            if (result != null) {
                                webCallback.onSuccess(data)
                            }
                        } else {
                            // On a failed reply the base bean goes to onFailure, so this
                            // activity's onSuccess is not called and the school list is left
                            // unchanged.
                            webCallback.onFailure(bean)
                        }
                        // Session expired: go back to the login page
                        if (!bean.isSuccess && bean.msg == "未登录"
                            && ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(instance.TAG, "不是登录页面")
                            val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            // NEW_TASK is needed to start an activity from an application context;
                            // CLEAR_TASK removes the current task, so Back from the login screen
                            // does not return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Network and parse errors go to WebUtils together with the URL and the
                        // request JSON.
                        instance.onThrowable(webCallback, ex, url, json)
                    }

                    // Cancel and finish callbacks do nothing, so no cleanup happens on either.
                    override fun onCancelled(cex: Callback.CancelledException?) {}

                    override fun onFinished() {}
                })
            }
        }
    }

    /**
     * 获取车型数据
     */
    fun getCarTypeToWeb() {
        // Same flow as getSchoolToWeb, differing only in the URL, the bean type parsed and the
        // list that a successful reply fills.
        val instance = WebUtils.getInstance()
        if (instance != null) {
            val map = HashMap<String, String>()
            val url = UrlUtils.get_license
            val webCallback = object : WebUtils.WebCallBack<CarTypeBean> {
                override fun onSuccess(result: CarTypeBean) {
                    if(result.isSuccess)
                        // Fills the vehicle type picker data.
                        carTypeToArray(result.data)
                    else executeErrCode(result.code, result.msg)
                }
            }
            val encipherment = instance.encipherment
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
            } else {
                val json = instance.onHashToJson(url, map)
                val params = RequestParams(url)
                params.connectTimeout = instance.connectTimeout
                params.readTimeout = instance.readTimeout
                params.maxRetryCount = instance.maxRetryCount
                if (encipherment) {
                    // Encrypted payload sent as the single "content" field.
                    params.addBodyParameter("content", instance.encryption(json))
                } else {
                    for ((key, value) in map) {
                        params.addBodyParameter(key, value)
                    }
                }
                x.http().post(params, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        // Keep the session cookie after a login request
                        if (url.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：${cookies.size}")
                            for (cookie in cookies) {
                                if (cookie.name == "PHPSESSID") {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：$url:返回json：$result")
                        if (result != null) {
                            // Raw reply passed on before parsing.
                            webCallback.onSuccessJson(result)
                        }
                        // Two-step parse as in getSchoolToWeb: the base bean decides success, then
                        // the reply is parsed again as CarTypeBean.
                        val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (bean.isSuccess) {
                            val data = GsonUtils.fromJson(result, CarTypeBean::class.java)
                            if (result != null) {
                                webCallback.onSuccess(data)
                            }
                        } else {
                            // A failed reply reaches onFailure with the base bean, leaving the
                            // type lists unchanged.
                            webCallback.onFailure(bean)
                        }
                        // Session expired: go back to the login page
                        if (!bean.isSuccess && bean.msg == "未登录"
                            && ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(instance.TAG, "不是登录页面")
                            val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            // Same login redirect as in getSchoolToWeb, run when the server
                            // reports not logged in.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Errors are handed to WebUtils with the URL and request JSON.
                        instance.onThrowable(webCallback, ex, url, json)
                    }

                    override fun onCancelled(cex: Callback.CancelledException?) {}

                    override fun onFinished() {}
                })
            }
        }
    }


    /**
     * 驾校list数据转数组数据
     */
    fun schoolListToArray(listBean: List<SchoolsListBean.Data>) {
        // Cleared before refilling so a repeated reply does not add duplicate names; the same list
        // object is kept.
        schoolNameList.clear()
        // Stored before the names are added, so both lists end with the same length and order.
        schoolListBean = listBean
        for (data in listBean) {
            schoolNameList.add(data.name)
        }
    }

        /**
     * 车型list数据转数组数据
     */
    fun carTypeToArray(listBean: List<CarTypeBean.Data>) {
        // Cleared first so repeated replies do not duplicate entries; the names keep the reply's
        // order.
        carTypeList.clear()
        carTypeBeanList = listBean
        for (data in listBean) {
            // Only the type text goes to the picker; the full bean stays in carTypeBeanList at the
            // same index.
            carTypeList.add(data.type)
        }
    }


    /**
     * 驾校选择
     */
    fun selectSchool(){
        OptionsPickerUtils.showOptionPick(schoolNameList as MutableList<String>, this@PracticeTestSelectActivity, object : OptionsPickerListenter {
            override fun selectPosition(position: Int) {
                // The picker position indexes schoolListBean; the result is null when the list has
                // not been loaded.
                schoolBean = schoolListBean?.get(position)
                findViewById<TextView>(R.id.tv_select_school).setText(schoolBean?.name)
            }
        })
    }

    /**
     * 车型选择
     */
    fun selectCarType(){
        OptionsPickerUtils.showOptionPick(carTypeList, this@PracticeTestSelectActivity, object : OptionsPickerListenter {
            override fun selectPosition(position: Int) {
                // The position indexes carTypeBeanList; for example picking the second name stores
                // the bean at index 1.
                carTypeBean = carTypeBeanList?.get(position)
                findViewById<TextView>(R.id.tv_car_type).setText(carTypeBean?.type)
            }
        })
    }


    /**
     * 科目选择
     */
    fun selectSubject(){
        OptionsPickerUtils.showOptionPick(subjectNameArray as MutableList<String>, this@PracticeTestSelectActivity, object : OptionsPickerListenter {
            override fun selectPosition(position: Int) {
                // Both the field and the visible text get the same string, which keeps netStep's
                // two checks in step.
                this@PracticeTestSelectActivity.subject = subjectNameArray[position]
                findViewById<TextView>(R.id.tv_subject).setText(subjectNameArray[position])
            }
        })
    }

    /**
     * 申请考试
     */
    fun applySchool(license_id:String,subject:String){
        // Builds the apply request from the chosen type, subject and school, and sends it.
        val map = HashMap<String, String>()
        map["license_id"] = license_id
        map["subject"] = subject
        // school_id is added only when a school was picked, so the map has two or three entries.
        schoolBean?.school_id?.let { map["school_id"] = it }
        // The loading dialog is shown before the request is built. The success callback,
        // WebCallBack's default onFailure/onError and the no-network branch close it.
        DiaLogUtils.getInstance().show(this@PracticeTestSelectActivity,false)

        val instance = WebUtils.getInstance()
        if (instance != null) {
            val url = UrlUtils.apply_test
            val webCallback = object : WebUtils.WebCallBack<ApplyResultBean> {
                override fun onSuccess(result: ApplyResultBean) {
                    // The dialog is closed before branching, so both a success and an error code
                    // dismiss it.
                    DiaLogUtils.getInstance().cancel()
                    if(result.isSuccess) applySchoolSuccess(result.data)
                    else executeErrCode(result.code, result.msg)
                }
            }
            val encipherment = instance.encipherment
            if (!NetworkUtils.isConnected()) {
                // No request is sent without a network, so the dialog is closed here.
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
            } else {
                // Unlike the list requests, the map is not empty here, so with encryption off each
                // entry becomes its own body field.
                val json = instance.onHashToJson(url, map)
                val params = RequestParams(url)
                params.connectTimeout = instance.connectTimeout
                params.readTimeout = instance.readTimeout
                params.maxRetryCount = instance.maxRetryCount
                if (encipherment) {
                    params.addBodyParameter("content", instance.encryption(json))
                } else {
                    for ((key, value) in map) {
                        params.addBodyParameter(key, value)
                    }
                }
                x.http().post(params, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        // Keep the session cookie after a login request
                        if (url.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：${cookies.size}")
                            for (cookie in cookies) {
                                if (cookie.name == "PHPSESSID") {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", cookie.value)
                                    break
                                }
                            }
                        }
                        // The same two-step parse follows: BaseBeanInterface for the flag, then
                        // ApplyResultBean on success.
                        LogUtils.e("数据接收成功---url：$url:返回json：$result")
                        if (result != null) {
                            webCallback.onSuccessJson(result)
                        }
                        val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (bean.isSuccess) {
                            val data = GsonUtils.fromJson(result, ApplyResultBean::class.java)
                            if (result != null) {
                                webCallback.onSuccess(data)
                            }
                        } else {
                            // A failed reply goes to onFailure and never reaches
                            // applySchoolSuccess.
                            webCallback.onFailure(bean)
                        }
                        // Session expired: go back to the login page
                        if (!bean.isSuccess && bean.msg == "未登录"
                            && ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(instance.TAG, "不是登录页面")
                            val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            // The same login redirect as in the list requests.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Errors go to WebUtils with the URL and request JSON.
                        instance.onThrowable(webCallback, ex, url, json)
                    }

                    override fun onCancelled(cex: Callback.CancelledException?) {}

                    override fun onFinished() {}
                })
            }
        }
    }

    /**
     * 申请考试后数据成功的操作
     */
    fun applySchoolSuccess(bean:ApplyResultBean.Data){
        // The reply data goes in extra "bean" and the chosen type in "cartypebean"; the type cast
        // allows null.
        startActivity(
            Intent(this@PracticeTestSelectActivity, PracticePayActivity::class.java).putExtra(
                "bean",
                bean as Serializable
            ).putExtra("cartypebean", carTypeBean as Serializable?)
        )

        // This screen is closed, so Back from the payment screen does not return to the selection.
        finish()
    }




}
