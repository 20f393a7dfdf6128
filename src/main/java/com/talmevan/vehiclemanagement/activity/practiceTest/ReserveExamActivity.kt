/*
 * Shows the exam booking screen: it reads the booking record passed in by the caller, loads the
 * available exam time slots from the server into a list, and sends the candidate's ID card, name,
 * phone and chosen slot as a booking. The record in reserveStatusBean is shared by every step: the
 * car type, the school filter for the slot request, and the submitted ids all come from it.
 * initView fixes the call order so the record is read before anything uses it. Both network
 * methods build the same kind of xUtils POST by hand; the booking request goes on to the success
 * screen, and the slot request is parsed from raw JSON.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.bean.ReserveIntoBean
import com.talmevan.vehiclemanagement.activity.practiceTest.adapter.ReserveExamAdapter
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.ReserveStatusBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.ReserveTestListBean
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_reserve_exam.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

/**
 * 预约考试
 */
class ReserveExamActivity : BaseKotlinActivity() {

    /**
     * Booking record taken from the launching intent; stays null until intentGetData runs, and
     * each later read goes through safe calls.
     */
    var reserveStatusBean: ReserveStatusBean.Data.Record? = null
    /**
     * Built when the activity is constructed, with this activity as context; its reserveBean holds
     * the slot the user picked, and validation treats null there as no time chosen.
     */
    var reserveExamAdapter: ReserveExamAdapter = ReserveExamAdapter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_reserve_exam
    }

    /**
     * The order matters: intentGetData must fill reserveStatusBean before initViewData and
     * getReserveList read it, and the adapter must be attached before the slot list can arrive
     * through setNewData.
     */
    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter { finish() }

        intentGetData()
        initeAdapter()
        initViewData()
        initListenter()
        getReserveList()
    }

    /**
     * 初始化View - 车型
     */
    fun initViewData() {
        // The car type is filled only when the whole chain from record to license type is
        // non-null; otherwise the field is left as the layout set it.
        reserveStatusBean?.cartest?.license?.type?.let {
            view_car_type.setContent(it)
        }
    }

    /**
     * 初始化监听 - 提交、重置
     */
    fun initListenter() {
        btn_sumbit.setOnClickListener {
            submitReserve()
        }

        view_reset.setOnClickListener {
            resetView()
        }
    }

    /**
     * 获取传入的预约状态数据
     */
    fun intentGetData() {
        // The caller must put a "reserveStatusBean" extra of this type; if it is missing or of
        // another type, the non-null cast throws and the screen fails to start.
        reserveStatusBean = intent.getSerializableExtra("reserveStatusBean") as ReserveStatusBean.Data.Record
    }

    /**
     * 清空填写数据
     */
    fun resetView() {
        // Empties the three text inputs so they fail the blank checks again until they are
        // refilled.
        view_card.setContent("")
        view_name.setContent("")
        view_phone.setContent("")

        reserveExamAdapter.initView()
    }

    /**
     * 验证用户输入
     */
    fun isVerifyData(): Boolean {
        // Blank checks on card, name, phone and slot run first, then format checks; the first
        // failing rule shows its toast and returns false. For example, a valid 18-digit ID with
        // the name "Tom" passes the blank checks but fails isZh, so the user sees the Chinese-name
        // prompt.
        if (getCard().isNullOrBlank()) {
            toast("请输入身份证号")
            return false
        } else if (getName().isNullOrBlank()) {
            toast("请输入考生姓名")
            return false
        } else if (getPhone().isNullOrBlank()) {
            toast("请输入手机号码")
            return false
        } else if (getAdapteBean() == null) {
            toast("请选择考试时间")
            return false
        } else if (!RegexUtils.isIDCard18Exact(getCard())) {
            toast("输入的身份证格式有误")
            return false
        } else if (!RegexUtils.isZh(getName())) {
            toast("姓名请输入中文")
            return false
        } else if (!RegexUtils.isMobileSimple(getPhone())) {
            toast("输入的手机号码格式有误")
            return false
        }
        return true
    }

    fun getAdapteBean(): ReserveTestListBean? {
        return reserveExamAdapter.reserveBean
    }

    /**
     * 提交预约
     */
    fun submitReserve() {
        // Nothing is sent unless every check in isVerifyData passes.
        if (!isVerifyData()) return// 输入验证

        submitReserveToWeb()
    }

    /**
     * 初始化 Adapter
     */
    fun initeAdapter() {
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = reserveExamAdapter
    }

    /**
     * 获取数据
     */
    fun getReserveList() {
        // The subject is always fixed to the first exam subject; school_id is added only when the
        // record carries one, so without it the request goes out with the subject alone.
        val params = HashMap<String, String>().also {
            it["subject"] = "科目一"
            reserveStatusBean?.cartest?.school_id?.let { id ->
                it["school_id"] = id
            }
        }

        // If WebUtils has no instance, the whole request is skipped without any message.
        WebUtils.getInstance()?.let { webUtils ->
            val url = UrlUtils.get_pre_test_data
            val webCallback: WebUtils.WebCallBack<BaseBeanInterface> = object : WebUtils.WebCallBack<BaseBeanInterface> {
                // The slot list is handled here from the raw JSON text, which the request callback
                // delivers before it checks success, so analysisJson also receives error responses
                // and reads isErr itself.
                override fun onSuccessJson(result: String) {
                    this@ReserveExamActivity.analysisJson(result)
                }

                // Left empty because the list is already handled in onSuccessJson.
                override fun onSuccess(result: BaseBeanInterface) {
                }
            }
            val encipherment = webUtils.encipherment
            // With no network only a toast is shown and no request is made, so the list stays as
            // it was.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
            } else {
                // The params map is turned into JSON once; that text is encrypted into a single
                // "content" field when encryption is on, and it is also passed to onThrowable on
                // error.
                val json = webUtils.onHashToJson(url, params)
                val requestParams = RequestParams(url)
                requestParams.setConnectTimeout(webUtils.connectTimeout)
                requestParams.setReadTimeout(webUtils.readTimeout)
                requestParams.setMaxRetryCount(webUtils.maxRetryCount)
                if (encipherment) {
                    requestParams.addBodyParameter("content", webUtils.encryption(json))
                } else {
                    // Without encryption each map entry becomes its own form body parameter.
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
                        if (result != null) {
                            webCallback.onSuccessJson(result)
                        }
                        // The same body is parsed as a BaseBeanInterface; its isSuccess picks
                        // onSuccess or onFailure, and together with msg it decides the login
                        // redirect below.
                        val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (bean.isSuccess) {
                            val data = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                            if (result != null) {
                                webCallback.onSuccess(data)
                            }
                        } else {
                            webCallback.onFailure(bean)
                        }
                        // 未登录时跳转到登录页面
                        if (!bean.isSuccess && bean.msg == "未登录"
                                && ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(webUtils.TAG, "不是登录页面")
                            val loginIntent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            // NEW_TASK is needed to start an activity from a context that is not
                            // an Activity, and adding CLEAR_TASK removes the existing task, so
                            // back does not return to this screen.
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(loginIntent)
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Transport failures are passed to onThrowable together with the URL and
                        // the JSON that was sent.
                        webUtils.onThrowable(webCallback, ex, url, json)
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
     * 解析 考试时间列表数据
     */
    fun analysisJson(result: String) {
        val jsonObject = JSONObject(result)
        // getString throws JSONException if isErr or msg is missing; code is optional and defaults
        // to an empty string.
        val isErr = jsonObject.getString("isErr")
        val msg = jsonObject.getString("msg")
        var code = ""
        if (jsonObject.has("code")) code = jsonObject.getString("code")

        if (isErr == "0") {
            val jsonArray = jsonObject.getJSONArray("data")
            var list = ArrayList<ReserveTestListBean>()
            // Each data element is itself an array read by position: index 0 is time, 1 is am, 2
            // is reserveNum as an int and 3 is reserveNumAll as a string. For example, [t, a, 5,
            // "20"] gives time t, am a, reserveNum 5 and reserveNumAll "20".
            for (i in 0 until jsonArray.length()) {
                var bean = ReserveTestListBean()

                var childJsonArray = jsonArray.getJSONArray(i)
                bean.time = childJsonArray.getString(0)
                bean.am = childJsonArray.getString(1)
                bean.reserveNum = childJsonArray.getInt(2)
                bean.reserveNumAll = childJsonArray.getString(3)

                list.add(bean)
            }
            // The parsed list replaces whatever the adapter showed before.
            reserveExamAdapter.setNewData(list)

        } else {
            // When isErr is not "0" the list is left unchanged, and the code and message are
            // passed to the shared error handler.
            executeErrCode(code, msg)
        }
    }

    /**
     * 提交预约到服务器
     */
    fun submitReserveToWeb() {
        // Record and slot values are added only when present, so a missing id, slot time or
        // license id is left out of the request. The slot's am value is sent as cleartime and its
        // time as pre_time, while name, phone and ID card are always included.
        var params = HashMap<String, String>().also {
            reserveStatusBean?.id?.let { id ->
                it["id"] = id
            }
            getAdapteBean()?.am?.let { am ->
                it["cleartime"] = am
            }
            getAdapteBean()?.time?.let { time ->
                it["pre_time"] = time
            }
            reserveStatusBean?.cartest?.license_id?.let { license_id ->
                it["license_id"] = license_id
            }
            it["name"] = getName()
            it["phone"] = getPhone()
            it["id_card_no"] = getCard()
        }
        // The blocking progress dialog is shown before the request; when there is no network it is
        // cancelled again below.
        DiaLogUtils.getInstance().show(this, false)
        WebUtils.getInstance()?.let { webUtils ->
            val url = UrlUtils.pre_test
            val webCallback: WebUtils.WebCallBack<BaseBeanInterface> = object : WebUtils.WebCallBack<BaseBeanInterface> {
                override fun onSuccess(result: BaseBeanInterface) {
                    if (result.isSuccess) {
                        // A null or blank school name becomes an empty string, so the success
                        // screen always gets a non-null name.
                        var schoolName = reserveStatusBean?.school
                        if (schoolName == null || schoolName.isNullOrBlank()) {
                            schoolName = ""
                        }
                        LogUtils.d("驾校名称:" + schoolName)
                        // The success screen gets the entered data, the car type shown on this
                        // screen, and the slot text made from time and am joined by an ideographic
                        // space.
                        startActivity(Intent(this@ReserveExamActivity, ReserveSuccessActivity::class.java)
                                .putExtra("bean", ReserveIntoBean(getCard(),
                                        getName(),
                                        getPhone(),
                                        getCarType(),
                                        getAdapteBean()?.time + "\u3000" + getAdapteBean()?.am,
                                        schoolName) as Serializable))

                        // Finishing removes the form, so back from the success screen does not
                        // return to it.
                        finish()
                    } else {
                        // A response that fails isSuccess is passed to the shared error handler
                        // with its code and message.
                        executeErrCode(result.code, result.msg)
                    }
                }
            }
            val encipherment = webUtils.encipherment
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
                // Cancelling the dialog here keeps the screen usable when no request is sent.
                DiaLogUtils.getInstance().cancel()
            } else {
                val json = webUtils.onHashToJson(url, params)
                val requestParams = RequestParams(url)
                requestParams.setConnectTimeout(webUtils.connectTimeout)
                requestParams.setReadTimeout(webUtils.readTimeout)
                requestParams.setMaxRetryCount(webUtils.maxRetryCount)
                if (encipherment) {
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
                        // Unlike the slot request, this callback does not override onSuccessJson,
                        // so only the parsed bean passed to onSuccess drives the outcome.
                        if (result != null) {
                            webCallback.onSuccessJson(result)
                        }
                        val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (bean.isSuccess) {
                            val data = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                            if (result != null) {
                                webCallback.onSuccess(data)
                            }
                        } else {
                            webCallback.onFailure(bean)
                        }
                        // 未登录时跳转到登录页面
                        if (!bean.isSuccess && bean.msg == "未登录"
                                && ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(webUtils.TAG, "不是登录页面")
                            val loginIntent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(loginIntent)
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        webUtils.onThrowable(webCallback, ex, url, json)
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
     * 获取身份证号码
     */
    fun getCard(): String {
        // Each getter reads the current text from its custom input view, so validation and
        // submission always see the latest input.
        return view_card.getContent()
    }

    /**
     * 获取姓名
     */
    fun getName(): String {
        return view_name.getContent()
    }

    /**
     * 手机号码
     */
    fun getPhone(): String {
        return view_phone.getContent()
    }

    /**
     * 获取车型
     */
    fun getCarType(): String {
        // Returns whatever text the car type field holds, which initViewData set from the record's
        // license type when that type was present.
        return view_car_type.getContent()
    }
}
