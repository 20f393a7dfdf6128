/*
 * Wraps the practice-test server calls behind one shared instance: checking whether the user may
 * start a test, fetching practice questions, submitting a paper and reading an existing
 * reservation. It also has two converters between milliseconds and "min:sec" strings. Each network
 * method shows a dialog, posts through xUtils using settings and optional encryption from the
 * WebUtils instance, and passes the raw reply to a local WebUtils.WebCallBack that cancels the
 * dialog and opens the next screen. getPracticeTest, disposeData and submitTest form a loop: a
 * fetched paper with no questions is submitted, then a new paper is requested for the same
 * subject. isStartPracticeTest chains into getReserveResult when the user already holds a
 * reservation.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.utils

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.activity.driving.bean.ReserveIntoBean
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticeTestActivity
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticeTestSelectActivity
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticeTestStartActivity
import com.talmevan.vehiclemanagement.activity.practiceTest.ReserveExamActivity
import com.talmevan.vehiclemanagement.activity.practiceTest.ReserveSuccessActivity
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.PracticeTestBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.ReserveStatusBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.ReserveStatusSuccessBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.TestIntoBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.TestStatusBean
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

/**
 * Holds no state of its own; every method reads connection settings from WebUtils at call time,
 * and the private constructor leaves the companion's instance as the only object.
 */
class PracticeTestUtils private constructor() {

    /**
     * Takes the minutes within the current hour and the seconds within the current minute, so
     * hours are dropped, and pads only the seconds to two digits. For t = 125000, min = 125000 %
     * 3600000 / 60000 = 2 and seconds = 125000 % 60000 / 1000 = 5, giving "2:05". 3725000 (1 h 2
     * min 5 s) also gives "2:05".
     */
    fun msecToMinute(t: Long): String {
        var min = (t % (1000 * 60 * 60) / (1000 * 60))
        var msec = (t % (1000 * 60) / 1000)
        return "$min:${if (msec < 10) "0$msec" else "$msec"}"
    }

    /**
     * 把"分:秒"转为毫秒
     */
    fun secToTime(time: String): Int {
        // Uses the first two fields of the split as minutes and seconds and ignores any later
        // fields, so "2:05" gives 2 * 60000 + 5000 = 125000. Input without a colon throws
        // IndexOutOfBoundsException, and a non-numeric field throws NumberFormatException. The
        // total is an Int, so it overflows above about 35791 minutes.
        var timer = 0;
        var times = time.split(":");
        var oneTime = times[0].toInt();
        var twoTime = times[1].toInt();
        timer += oneTime * 60 * 1000;
        timer += twoTime * 1000;
        return timer;
    }

    //是否可以进行考试
    fun isStartPracticeTest(activity: Activity) {
        // Asks the server for the user's test status and routes to the start screen, the
        // reservation flow or the subject selection screen. The dialog is shown before the network
        // check, so the no-network branch, onSuccessJson and the callback's onError each cancel
        // it.
        DiaLogUtils.getInstance().show(activity, false)
        WebUtils.getInstance()?.run {
            // Navigation happens in onSuccessJson, which the post callback calls with every
            // non-null reply before it parses anything, so it also runs for replies the server
            // marks as failed. onSuccess is left empty.
            var webCallBack = object : WebUtils.WebCallBack<TestStatusBean> {
                override fun onSuccess(result: TestStatusBean) {

                }

                override fun onSuccessJson(result: String) {
                    DiaLogUtils.getInstance().cancel()
                    val jsonObject = JSONObject(result)
                    // org.json getString throws JSONException when isErr or msg is absent.
                    val isErr = jsonObject.getString("isErr")
                    val msg = jsonObject.getString("msg")
                    val code = if (jsonObject.has("code")) (jsonObject.getString("code")) else ("")
                    if (isErr == "0") {//成功
                        val data = jsonObject.getJSONObject("data")
                        val status = data.getString("status")
                        // The status is matched by substring, so any status text containing the
                        // phrase counts. A status that matches neither branch leaves the user on
                        // the current screen, with the dialog already cancelled.
                        if (status.contains("待考试")) {//跳转考试
                            // The whole reply is parsed again with Gson, and the nested data.data
                            // object is passed on as the "testStatusBean" extra.
                            val result = GsonUtils.fromJson(result, TestStatusBean::class.java)
                            activity.startActivity(
                                Intent(
                                    activity, PracticeTestStartActivity::class.java
                                ).putExtra("testStatusBean" , result.data.data)
                            )
                        }else if (status.contains("待预约")) {//获取预约信息
                            // The passed paper goes to the reservation screen while it has no
                            // reservation (no pre_test_id); otherwise the reservation is shown.
                            val result = GsonUtils.fromJson(result, ReserveStatusBean::class.java)
                            if (result.data.data.pre_test_id.toString().isEmpty()) {
                                activity.startActivity(
                                    Intent(
                                        activity, ReserveExamActivity::class.java
                                    ).putExtra("reserveStatusBean" , result.data.data)
                                )
                            } else {
                                // The user already holds a reservation, so getReserveResult
                                // fetches and shows it; that method shows its own dialog.
                                getReserveResult(activity);
                            }
                        }
                    } else {
                        // Any isErr other than "0" sends the user to the subject selection screen
                        // instead of showing the server message.
                        activity.startActivity(
                            Intent(
                                activity, PracticeTestSelectActivity::class.java
                            )
                        )
                    }
                }

                override fun onFailure(result: BaseBeanInterface) {
                    super.onFailure(result)

                }

                override fun onError(ex: Throwable?) {
                    ex?.printStackTrace()
                    DiaLogUtils.getInstance().cancel()
                    ToastUtils.showShort("加载失败，请稍后再试")
                }
            }
            // Inside run, this is the WebUtils instance, so encipherment, the timeouts, the retry
            // count, onHashToJson, encryption and onThrowable all come from it.
            var encipherment = this.encipherment
            var testStatus = UrlUtils.get_test_status
            // The status query carries no parameters. In plain mode no body field is added; only
            // the encrypted branch sends a field, built from whatever onHashToJson returns for the
            // empty map.
            val hash: HashMap<String, String> = HashMap()
            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
            } else {
                // The JSON is built even when plain fields are sent, because onThrowable also
                // receives it on error.
                var json = onHashToJson(testStatus, hash)
                val request = RequestParams(testStatus)
                request.connectTimeout = connectTimeout
                request.readTimeout = readTimeout// 设置超时时间
                request.maxRetryCount = maxRetryCount // 设置重试次数
                if (encipherment) {   //是否加密传参
                    // With encryption on, the whole parameter set travels as one "content" field;
                    // otherwise each map entry becomes its own form field.
                    request.addBodyParameter("content", encryption(json))
                } else {
                    val entries = hash.entries
                    for ((key, value) in entries) {//非加密方式
                        request.addBodyParameter(key, value)
                    }
                }
                // The reply is handled in a fixed order: optional cookie capture, raw JSON to
                // onSuccessJson, a BaseBeanInterface parse that chooses onSuccess or onFailure,
                // and then the not-logged-in redirect.
                x.http().post(request, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        //处理cookie
                        if (testStatus.contains("login")) {
                            // Runs only for URLs containing "login". The first PHPSESSID cookie in
                            // the xUtils persistent cookie store is saved under the preferences
                            // key "cookie", and the loop stops there.
                            val cookies = DbCookieStore.INSTANCE.cookies // 获取cookie collection
                            LogUtils.d("缓存：${cookies.map { it.name }}")
                            for (cookie in cookies) {
                                val name = cookie.name
                                val value = cookie.value
                                if ("PHPSESSID" == name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", value); // 保存cookie
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：$testStatus:返回json：$result")
                        if (result != null) {
                            webCallBack.onSuccessJson(result)
                        }
                        var baseBeanInterface = GsonUtils.fromJson(
                            result,
                            BaseBeanInterface::class.java
                        )
                        // isSuccess decides between the typed success callback and onFailure; the
                        // typed parse reads the same string a second time.
                        if (baseBeanInterface.isSuccess) {
                            var statusBean = GsonUtils.fromJson(result, TestStatusBean::class.java)
                            if (result != null) {
                                webCallBack.onSuccess(statusBean)
                            }

                        } else {
                            webCallBack.onFailure(baseBeanInterface)
                        }
                        // When the server replies with msg "未登录", the app restarts at the login
                        // screen unless that screen is already on top. FLAG_ACTIVITY_CLEAR_TASK
                        // takes effect only together with FLAG_ACTIVITY_NEW_TASK, and it clears
                        // the existing back stack.
                        if (!baseBeanInterface.isSuccess && baseBeanInterface.msg == "未登录") {
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(TAG, "不是登录页面")
                                var intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ContextUtil.getInstance().startActivity(intent);
                            }
                        }

                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Transport failures and exceptions go to WebUtils.onThrowable along with
                        // the callback, the URL and the request JSON; onCancelled and onFinished
                        // do nothing.
                        onThrowable(webCallBack, ex, testStatus, json)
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
     * 获取练习题目
     */
    fun getPracticeTest(activity: BaseKotlinActivity, subject: String) {
        // Returns before the dialog or any network work when subject is blank; otherwise subject
        // is the only request parameter.
        if (subject.isNullOrBlank()) {
            return
        }
        val hash: HashMap<String, String> = HashMap()
        hash.put("subject", subject)

        DiaLogUtils.getInstance().show(activity, false)
        WebUtils.getInstance()?.run {
            var webCallBack = object : WebUtils.WebCallBack<PracticeTestBean> {
                override fun onSuccess(result: PracticeTestBean) {

                }

                override fun onSuccessJson(result: String) {
                    DiaLogUtils.getInstance().cancel()
                    // print writes to standard output, not to the Android log.
                    print(result)
                    // The raw reply goes straight to disposeData. It decides whether to open the
                    // questions, submit an empty paper or show the server error; the typed
                    // PracticeTestBean parse further down only reaches the empty onSuccess.
                    disposeData(result, activity, subject)
                }

                override fun onFailure(result: BaseBeanInterface) {
                    super.onFailure(result)
                }

                override fun onError(ex: Throwable?) {
                    ex?.printStackTrace()
                    DiaLogUtils.getInstance().cancel()
                    ToastUtils.showShort("加载失败，请稍后再试")
                }

            }
            var encipherment = this.encipherment
            var getTestQuestion = UrlUtils.get_test_question
            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
            } else {
                // Follows the same posting sequence as isStartPracticeTest, sent to
                // get_test_question with the subject field.
                var json = onHashToJson(getTestQuestion, hash)
                val request = RequestParams(getTestQuestion)
                request.connectTimeout = connectTimeout
                request.readTimeout = readTimeout// 设置超时时间
                request.maxRetryCount = maxRetryCount // 设置重试次数
                if (encipherment) {   //是否加密传参
                    request.addBodyParameter("content", encryption(json))
                } else {
                    val entries = hash.entries
                    for ((key, value) in entries) {//非加密方式
                        request.addBodyParameter(key, value)
                    }
                }
                x.http().post(request, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        //处理cookie
                        if (getTestQuestion.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies // 获取cookie collection
                            LogUtils.d("缓存：${cookies.map { it.name }}")
                            for (cookie in cookies) {
                                val name = cookie.name
                                val value = cookie.value
                                if ("PHPSESSID" == name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", value); // 保存cookie
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：$getTestQuestion:返回json：$result")
                        if (result != null) {
                            webCallBack.onSuccessJson(result)
                        }
                        var baseBeanInterface = GsonUtils.fromJson(
                            result,
                            BaseBeanInterface::class.java
                        )
                        if (baseBeanInterface.isSuccess) {
                            var statusBean = GsonUtils.fromJson(result, PracticeTestBean::class.java)
                            if (result != null) {
                                webCallBack.onSuccess(statusBean)
                            }

                        } else {
                            webCallBack.onFailure(baseBeanInterface)
                        }
                        // For this endpoint, a not-logged-in reply has already passed through
                        // disposeData by the time this redirect runs.
                        if (!baseBeanInterface.isSuccess && baseBeanInterface.msg == "未登录") {
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(TAG, "不是登录页面")
                                var intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ContextUtil.getInstance().startActivity(intent);
                            }
                        }

                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        onThrowable(webCallBack, ex, getTestQuestion, json)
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
     * 处理获取的练习数据
     */
    protected fun disposeData(json: String, activity: BaseKotlinActivity, subject: String) {
        // Reads isErr, msg and code by hand before any Gson parse, because question_list arrives
        // either as a boolean or as a list, and the boolean case is handled without Gson.
        val jsonObject = JSONObject(json)
        val isErr = jsonObject.getString("isErr")
        val msg = jsonObject.getString("msg")
        // code falls back to "" when it is absent; on failure it is passed with msg to the
        // activity's executeErrCode.
        val code = if (jsonObject.has("code")) (jsonObject.getString("code")) else ("")
        if (isErr == "0") {//成功
            val data = jsonObject.getJSONObject("data")
            val objectr = data.get("question_list")
            val id = data.getString("id")
            // A boolean question_list means the paper has no questions. It is submitted through a
            // TestIntoBean built from 0 and the paper id, and a successful submit fetches a new
            // paper for this subject, so each empty paper in a row repeats this cycle once.
            if (objectr is Boolean) {//返回的是布尔值，代表没有question_list元素
                val testIntoBean = TestIntoBean(0, id)
                submitTest(testIntoBean, activity, subject)
            } else {
                var practiceTestBean = GsonUtils.fromJson(json, PracticeTestBean::class.java)
                // Otherwise the reply is parsed in full and handed to the overload below.
                disposeData(practiceTestBean.data, activity, subject)
            }
        } else {
            activity.executeErrCode(code, msg)
        }
    }

    /**
     * 处理获的考试数据
     */
    protected fun disposeData(data: PracticeTestBean.Data, activity: BaseKotlinActivity, subject: String) {
        // Opens PracticeTestActivity only for a non-empty question list and passes the whole data
        // object as the "testBean" extra. finish removes the calling screen, so Back does not
        // return to it.
        val question_list = data.question_list
        if (question_list != null && question_list.size > 0) {
            if (question_list.size > 0) {
                activity.startActivity(
                    Intent(
                        activity, PracticeTestActivity::class.java
                    ).putExtra("testBean", data)
                )
                activity.finish()
            }

        } else {
            // A null or empty list shows a toast through the activity and keeps the activity open.
            activity.toast("暂无题目")
        }

    }

    /**
     * 提交考试
     */
    protected fun submitTest(testIntoBean: TestIntoBean, activity: BaseKotlinActivity, subject: String) {
        // Sends result, score, right_num and id as form strings; the numeric fields are converted
        // with toString.
        val hash: HashMap<String, String> = HashMap()
        hash.put("result", testIntoBean.result)
        hash.put("score", testIntoBean.score.toString())
        hash.put("right_num", testIntoBean.right_num.toString())
        hash.put("id", testIntoBean.id)
        DiaLogUtils.getInstance().show(activity, false)
        WebUtils.getInstance()?.run {
            // Unlike the other callbacks, this one acts in onSuccess rather than onSuccessJson. It
            // cancels the dialog and, on success, calls getPracticeTest again for the same
            // subject, which closes the fetch-and-submit loop that disposeData starts.
            var webCallBack = object : WebUtils.WebCallBack<BaseBeanInterface> {
                override fun onSuccess(result: BaseBeanInterface) {
                    DiaLogUtils.getInstance().cancel()
                    if (result.isSuccess) {
                        getPracticeTest(activity, subject)
                    }else{
                        // A failed result goes to the activity's executeErrCode with its code and
                        // msg.
                        activity.executeErrCode(result.code, result.msg)
                    }

                }

                // onFailure, onError and onSuccessJson keep the default behaviour of
                // WebUtils.WebCallBack.
                override fun onFailure(result: BaseBeanInterface) {
                    super.onFailure(result)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                }

                override fun onSuccessJson(result: String) {
                    super.onSuccessJson(result)
                }

            }
            var encipherment = this.encipherment
            // This local URL string shadows the method name inside this block.
            var submitTest = UrlUtils.submit_test
            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
            } else {
                // Built from the four-field map, so the encrypted body and the plain form fields
                // carry the same values.
                var json = onHashToJson(submitTest, hash)
                val request = RequestParams(submitTest)
                request.connectTimeout = connectTimeout
                request.readTimeout = readTimeout// 设置超时时间
                request.maxRetryCount = maxRetryCount // 设置重试次数
                if (encipherment) {   //是否加密传参
                    request.addBodyParameter("content", encryption(json))
                } else {
                    val entries = hash.entries
                    for ((key, value) in entries) {//非加密方式
                        request.addBodyParameter(key, value)
                    }
                }
                x.http().post(request, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        //处理cookie
                        if (submitTest.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies // 获取cookie collection
                            LogUtils.d("缓存：${cookies.map { it.name }}")
                            for (cookie in cookies) {
                                val name = cookie.name
                                val value = cookie.value
                                if ("PHPSESSID" == name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", value); // 保存cookie
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：$submitTest:返回json：$result")
                        if (result != null) {
                            webCallBack.onSuccessJson(result)
                        }
                        var baseBeanInterface = GsonUtils.fromJson(
                            result,
                            BaseBeanInterface::class.java
                        )
                        if (baseBeanInterface.isSuccess) {
                            // For this endpoint the typed result is BaseBeanInterface itself,
                            // parsed a second time from the same reply.
                            var statusBean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                            if (result != null) {
                                webCallBack.onSuccess(statusBean)
                            }

                        } else {
                            webCallBack.onFailure(baseBeanInterface)
                        }
                        if (!baseBeanInterface.isSuccess && baseBeanInterface.msg == "未登录") {
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(TAG, "不是登录页面")
                                var intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ContextUtil.getInstance().startActivity(intent);
                            }
                        }

                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        onThrowable(webCallBack, ex, submitTest, json)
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
     * 获取已经预约的信息结果
     */
    fun getReserveResult(activity: Activity) {
        // Fetches the user's current reservation and, when one exists, opens
        // ReserveSuccessActivity with its details. isStartPracticeTest reaches this method when
        // the waiting-for-reservation status already carries a pre_test_id.
        DiaLogUtils.getInstance().show(activity, false)
        WebUtils.getInstance()?.run {
            var webCallBack = object : WebUtils.WebCallBack<ReserveStatusSuccessBean> {
                override fun onSuccess(result: ReserveStatusSuccessBean) {
                    DiaLogUtils.getInstance().cancel()
                    if (result.isSuccess) {
                        val data = result.data
                        // A successful reply with null data means there is no reservation, which
                        // is shown as a toast.
                        if (data==null) {
                            ToastUtils.showShort("暂无预约记录")
                        }else{
                            // Copies the reservation into a ReserveIntoBean, flattening the nested
                            // license type and school name. time joins pre_time and cleartime with
                            // an ideographic space (U+3000).
                            val intoBean = ReserveIntoBean()
                            intoBean.card = data.id_card_no
                            intoBean.carType = data.license.type
                            intoBean.name = data.name
                            intoBean.phone = data.phone
                            intoBean.time = data.pre_time+"\u3000"+data.cleartime
                            intoBean.school = data.school.name

                            activity.startActivity(
                                Intent(activity, ReserveSuccessActivity::class.java)
                                    .putExtra("bean", intoBean)
                            )
                        }

                    } else {
                        // Failure codes are compared ignoring case. NOLOGIN clears every stored
                        // preference, opens login and finishes the current activity; NOFACE opens
                        // portrait collection without finishing; any other code shows the server
                        // message.
                        if (result.code.equals("NOLOGIN", true)) {
                            SharedPreferencesUtil.removeAll()
                            val intent = Intent()
                            intent.setClass(activity, LoginActivity::class.java)
                            activity.startActivity(intent)
                            activity.finish()
                        } else if (result.code.equals("NOFACE", true)) {//没有采集
                            val intent = Intent()
                            intent.setClass(activity, PortraitCollectActivity::class.java)
                            activity.startActivity(intent)
                        }else{
                            ToastUtils.showShort(result.msg)
                        }


                    }
                }

                override fun onFailure(result: BaseBeanInterface) {
                    super.onFailure(result)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                }

                override fun onSuccessJson(result: String) {
                    super.onSuccessJson(result)
                }
            }
            // Like the status query, the reservation query sends no parameters.
            val hash: HashMap<String, String> = HashMap()
            var encipherment = this.encipherment
            var getPreResult = UrlUtils.get_pre_result
            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
            } else {
                var json = onHashToJson(getPreResult, hash)
                val request = RequestParams(getPreResult)
                request.connectTimeout = connectTimeout
                request.readTimeout = readTimeout// 设置超时时间
                request.maxRetryCount = maxRetryCount // 设置重试次数
                if (encipherment) {   //是否加密传参
                    request.addBodyParameter("content", encryption(json))
                } else {
                    val entries = hash.entries
                    for ((key, value) in entries) {//非加密方式
                        request.addBodyParameter(key, value)
                    }
                }
                x.http().post(request, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        //处理cookie
                        if (getPreResult.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies // 获取cookie collection
                            LogUtils.d("缓存：${cookies.map { it.name }}")
                            for (cookie in cookies) {
                                val name = cookie.name
                                val value = cookie.value
                                if ("PHPSESSID" == name) {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", value); // 保存cookie
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：$getPreResult:返回json：$result")
                        if (result != null) {
                            webCallBack.onSuccessJson(result)
                        }
                        var baseBeanInterface = GsonUtils.fromJson(
                            result,
                            BaseBeanInterface::class.java
                        )
                        if (baseBeanInterface.isSuccess) {
                            var statusBean =
                                GsonUtils.fromJson(result, ReserveStatusSuccessBean::class.java)
                            if (result != null) {
                                webCallBack.onSuccess(statusBean)
                            }

                        } else {
                            webCallBack.onFailure(baseBeanInterface)
                        }
                        if (!baseBeanInterface.isSuccess && baseBeanInterface.msg == "未登录") {
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(TAG, "不是登录页面")
                                var intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ContextUtil.getInstance().startActivity(intent);
                            }
                        }

                    }

                    // Errors go to onThrowable with this endpoint's URL and the JSON built from
                    // the empty map.
                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        onThrowable(webCallBack, ex, getPreResult, json)
                    }

                    override fun onCancelled(cex: Callback.CancelledException?) {

                    }

                    override fun onFinished() {

                    }


                })
            }

        }

    }

    companion object {
        /**
         * Created eagerly when the companion is initialized. The private setter lets only the
         * companion reassign it, and the shown code never does, so getInstance always returns the
         * same object.
         */
        private var instance: PracticeTestUtils = PracticeTestUtils()
            private set
        fun getInstance() = instance
    }

}
