/*
 * Submits a finished practice test to the server and reports the outcome to the calling screen.
 * submitTest turns the bean into a string form map, then posts it with xUtils using the timeouts,
 * retry count and encryption switch read from the WebUtils instance. The server reply is parsed
 * into a BaseBeanInterface and sent to a local WebUtils callback. That callback either calls
 * onResult or hands the error code to the activity. A reply whose message is exactly "未登录" also
 * opens LoginActivity as a new task.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.web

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
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.TestIntoBean
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class PracticeTestWeb {

    /**
     * onResult is optional and fires only when the server reports success; nothing is reported
     * when the device is offline.
     */
    fun submitTest(activity: BaseKotlinActivity, testIntoBean: TestIntoBean, onResult: onSubmitTestResult? = null) {
        // 封装参数
        val map = HashMap<String, String>()
        map["result"] = testIntoBean.result
        // The map holds only strings, so numeric fields are sent as their decimal text, e.g. a
        // score of 85 is sent as "85".
        map["score"] = testIntoBean.score.toString()
        map["right_num"] = testIntoBean.right_num.toString()
        map["id"] = testIntoBean.id
        // Bridges the parsed reply to the caller: a success flag triggers onResult, anything else
        // passes code and msg to the activity's error handling.
        val back = object :WebUtils.WebCallBack<BaseBeanInterface>{
            override fun onSuccess(result: BaseBeanInterface) {
                if (result.isSuccess){
                    onResult?.onSuccess()
                }else{
                    activity.executeErrCode(result.code,result.msg)
                }
            }
        }
        // getInstance() is nullable; when it returns null this block is skipped and no request or
        // callback happens.
        WebUtils.getInstance()?.apply {
            val url = UrlUtils.submit_test
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请检查网络")
            } else {
                // The JSON form is built once so it can be encrypted and also passed to
                // onThrowable if the request fails.
                val json = onHashToJson(url, map)
                val params = RequestParams(url)
                params.setConnectTimeout(connectTimeout)
                params.setReadTimeout(readTimeout)
                params.setMaxRetryCount(maxRetryCount)
                if (encipherment) {
                    // 加密时整体以 content 字段提交
                    params.addBodyParameter("content", encryption(json))
                } else {
                    // Without encryption each map entry becomes its own form field under the same
                    // key.
                    for ((key, value) in map) {
                        params.addBodyParameter(key, value)
                    }
                }
                x.http().post(params, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        // 登录接口返回后保存会话 cookie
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
                            // The raw reply string reaches onSuccessJson before any parsing.
                            back.onSuccessJson(result)
                        }
                        val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        // The success flag decides between the bridge's onSuccess and onFailure.
                        if (bean.isSuccess) {
                            val data = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                            if (result != null) {
                                back.onSuccess(data)
                            }
                        } else {
                            back.onFailure(bean)
                        }
                        // 未登录时跳转到登录页
                        if (!bean.isSuccess && bean.msg == "未登录"
                                && ActivityUtils.getTopActivity() !is LoginActivity) {
                            Log.d(TAG, "不是登录页面")
                            val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK clears the existing task, so the
                            // login page becomes the only activity in the new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(intent)
                        }
                    }

                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                        // Network errors go to WebUtils.onThrowable along with the URL and the
                        // JSON that was sent.
                        onThrowable(back, ex, url, json)
                    }

                    override fun onCancelled(cex: Callback.CancelledException) {}

                    override fun onFinished() {}
                })
            }
        }

    }

    interface onSubmitTestResult{
        fun onSuccess()
    }
}
