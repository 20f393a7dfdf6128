/*
 * Shows a paged list of wrong-answer questions. It hides the segment tab and puts an
 * ExerciseWrongPagerAdapter on the view pager. getExerciseQuestions posts classify_id, limit and
 * the current page to UrlUtils.get_wrong_question_list through xUtils. Each response is parsed
 * first as BaseBeanInterface, then as ExerciseBean, and passed to a local WebCallBack. That
 * callback appends the questions with loadMoreQuestion and updates the inherited page and
 * isLoadData fields. A failed response whose msg is 未登录 opens LoginActivity.
 */
package com.talmevan.vehiclemanagement.activity.driving.exercise

import android.content.Intent
import android.util.Log
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.flyco.tablayout.SegmentTabLayout
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.bean.ExerciseBean
import com.talmevan.vehiclemanagement.activity.driving.exercise.adapter.ExerciseWrongPagerAdapter
import com.talmevan.vehiclemanagement.activity.driving.view.ControlViewPager
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class ExerciseWrongActivity : BaseExerciseActivity() {

    override fun initView() {
        super.initView()
        // Questions are not split by segment in this screen, so the tab bar is removed after the
        // base layout is set up.
        findViewById<SegmentTabLayout>(R.id.seg_tab).visibility = View.GONE
    }

    override fun initViewpager() {
        // The adapter is given the same pager it is attached to, so its nextItem can move that
        // pager forward.
        adapter = ExerciseWrongPagerAdapter(getSupportFragmentManager(), findViewById(R.id.viewpager))
        findViewById<ControlViewPager>(R.id.viewpager).adapter = adapter
    }

    /**
     * 获取错题列表
     */
    override fun getExerciseQuestions(classify_id: String, limit: Int) {
        // The body carries the inherited page counter, which only moves forward after a full page
        // arrives.
        val params = HashMap<String, String>()
        params["classify_id"] = classify_id
        params["limit"] = limit.toString()
        params["page"] = page.toString()
        // Without a WebUtils instance the method returns before anything is sent, and page and
        // isLoadData are left as they were.
        val webUtils = WebUtils.getInstance() ?: return
        // 网络请求
        val back = object : WebUtils.WebCallBack<ExerciseBean> {
            override fun onSuccess(result: ExerciseBean) {
                if (result.isSuccess) {
                    // A full page (size >= limit, e.g. 10 of 10) means more may follow, so it is
                    // appended and page advances. A shorter page, the last, is appended and sets isLoadData to false.
                    if (result.data!!.size >= limit) {
                        loadMoreQuestion(result.data!!)
                        page++
                    } else {
                        loadMoreQuestion(result.data!!)
                        isLoadData = false    // 加载结束
                    }
                } else {
                    // A response without success goes to the inherited error handler with its code
                    // and message.
                    executeErrCode(result.code, result.msg)
                }
            }
        }
        val isEnpt = webUtils.encipherment
        val url = UrlUtils.get_wrong_question_list
        // With no connection only a toast is shown, and no request or callback runs.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("请检查网络")
        } else {
            // The JSON is built before the branch because it is also passed to onThrowable if the
            // request fails.
            val json = webUtils.onHashToJson(url, params)

            val requestParams = RequestParams(url)
            requestParams.connectTimeout = webUtils.connectTimeout
            requestParams.readTimeout = webUtils.readTimeout
            requestParams.maxRetryCount = webUtils.maxRetryCount
            // When encryption is on, the whole parameter map is sent as one encrypted "content"
            // field; otherwise each entry becomes its own form field.
            if (isEnpt) {
                requestParams.addBodyParameter("content", webUtils.encryption(json))
            } else {
                for ((key, value) in params) {
                    requestParams.addBodyParameter(key, value)
                }
            }
            x.http().post(requestParams, object : Callback.CommonCallback<String> {
                override fun onSuccess(result: String?) {
                    // Only for a URL containing "login" is the PHPSESSID cookie copied into
                    // preferences under "cookie", stopping at the first match.
                    if (url.contains("login")) {
                        // 如果是登录，就把SessionId先存起来
                        val cookies = DbCookieStore.INSTANCE!!.getCookies()//获取所有cookie
                        LogUtils.d("缓存：" + cookies.size)
                        for (cookie in cookies) {
                            val name = cookie!!.getName()
                            val value = cookie!!.getValue()
                            if ("PHPSESSID" == name) {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", value)
                                break
                            }
                        }
                    }
                    LogUtils.e("数据接收成功---url：" + url + ":返回json：" + result)
                    if (result != null) {
                        // The raw JSON reaches the callback before any parsing.
                        back.onSuccessJson(result)
                    }
                    // The body is parsed twice, first into the shared base type to read isSuccess
                    // and msg, then into ExerciseBean only when it succeeded.
                    val baseBean: BaseBeanInterface = GsonUtils.fromJson<BaseBeanInterface>(result,
                            BaseBeanInterface::class.java)
                    if (baseBean.isSuccess) {
                        val temp = GsonUtils.fromJson(result, ExerciseBean::class.java)
                        if (result != null) {
                            back.onSuccess(temp)
                        }
                    } else {
                        back.onFailure(baseBean)
                    }

                    // On 未登录 the login screen is started from the application context, unless
                    // LoginActivity is already on top, so repeated failures do not stack login
                    // screens.
                    if (!baseBean.isSuccess && "未登录" == baseBean.msg) {
                        val topActivity = ActivityUtils.getTopActivity()
                        if (topActivity !is LoginActivity) {
                            Log.d(webUtils.TAG, "不是登录页面")
                            val i = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                            // 如果不加这个flag的话就崩溃了
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextUtil.getInstance().startActivity(i)
                        }
                    }

                }

                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    // Errors go to WebUtils with the callback, URL and request JSON.
                    webUtils.onThrowable(back, ex!!, url, json)
                }

                override fun onCancelled(cex: Callback.CancelledException?) {

                }

                override fun onFinished() {

                }
            })
        }
    }

}
