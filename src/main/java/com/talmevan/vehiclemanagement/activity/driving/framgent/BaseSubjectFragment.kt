/*
 * Abstract fragment that lists practice categories for one driving-theory subject and opens an
 * exercise screen for the chosen category. Each time the fragment resumes, and on each
 * pull-to-refresh, getSubjectsData posts the `subject` string and fills the adapter's header
 * progress and the item list. A click stores the item's counts in `childata`, and
 * getExerciseQuestions then fetches the first page of questions. disposeExerciseData reads
 * `childata` back to decide whether the category is finished before starting ExerciseActivity.
 * Subclasses supply the adapter through getIndexAdapter, and initView must build it before any
 * request, because the callbacks write into `adapter`, `recycler` and `swipe_refresh`.
 */
package com.talmevan.vehiclemanagement.activity.driving.framgent

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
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
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.adapter.DrivingIndexAdapter
import com.talmevan.vehiclemanagement.activity.driving.bean.DriviingListBean
import com.talmevan.vehiclemanagement.activity.driving.bean.ExerciseBean
import com.talmevan.vehiclemanagement.activity.driving.exercise.BaseExerciseActivity
import com.talmevan.vehiclemanagement.activity.driving.exercise.ExerciseActivity
import com.talmevan.vehiclemanagement.activity.driving.utils.DataUtils
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinFragment
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_subjects1.*

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

/**
 * 子基类
 */
abstract class BaseSubjectFragment : BaseKotlinFragment() {

    /**
     * Counts for the last clicked category. itemClick sets it and disposeExerciseData reads it, so
     * it only has meaning between those two calls.
     */
    var childata: DriviingListBean.Data.ChildCount.ChildDataCount? = null
    /**
     * 科目一
     */
    val subjects1: String = "科目一"
    /**
     * 科目四
     */
    val subjects2: String = "科目四"
    /**
     * Sent as the "subject" field of both requests and copied to BaseExerciseActivity; it starts
     * as subjects1.
     */
    var subject = subjects1

    override fun getLayoutId(): Int {
        return R.layout.fragment_subjects1
    }

    /**
     * Only builds the list here; the first load comes from onResume, which runs after the view is
     * created.
     */
    override fun initView(view: View?) {
        initAdapter()
    }

    fun initAdapter() {
        recycler.layoutManager = LinearLayoutManager(context)
        // The subclass decides the adapter. If getIndexAdapter returns null, the list, header and
        // clicks all do nothing, because every use goes through `?.`.
        adapter = getIndexAdapter()
        adapter?.bindToRecyclerView(recycler)
        recycler.adapter = adapter
        itemClick()
        // Pull-to-refresh repeats the same request that onResume makes.
        swipe_refresh.setOnRefreshListener {
            getSubjectsData()
        }
    }

    /**
     * Shows the spinner, posts {"subject": subject} to UrlUtils.get_log, and on success fills the
     * header and then the list. Every path that ends the request has to clear isRefreshing itself,
     * because onFinished below does nothing.
     */
    fun getSubjectsData() {
        swipe_refresh.isRefreshing = true
        val map = HashMap<String, String>()
        map["subject"] = subject
        val httpUtil = WebUtils.getInstance()
        if (httpUtil != null) {
            val url = UrlUtils.get_log
            // Local callback that the raw xUtils response below is routed into. It turns a parsed
            // result into UI updates.
            val webCallBack = object : WebUtils.WebCallBack<DriviingListBean> {
                override fun onFailure(result: BaseBeanInterface) {
                    // The synthetic view can be null once the fragment's view is gone, because the
                    // response arrives asynchronously.
                    if (swipe_refresh != null) {
                        swipe_refresh.isRefreshing = false
                    }
                    super.onFailure(result)
                }

                override fun onSuccessJson(result: String) {
                    super.onSuccessJson(result)
                }

                override fun onSuccess(result: DriviingListBean) {
                    swipe_refresh?.isRefreshing = false
                    if (result.isSuccess()) {
                        setHeadViewDafa(result.data)//头布局数据赋值
                        setRecyclerList(result.data) //列表数据赋值
                    } else {
                        executeErrCode(activity, result.code, result.msg)
                    }
                }

                // A network error only stops the spinner here. The message is left to
                // httpUtil.onThrowable, which receives this callback.
                override fun onError(ex: Throwable?) {
                    if (swipe_refresh!= null) {
                        swipe_refresh.isRefreshing = false
                    }
                }
            }
            // When true, the whole map goes as one encrypted "content" field; otherwise each map
            // entry becomes its own body parameter.
            val httpType = httpUtil.encipherment
            if (!NetworkUtils.isConnected()) {
                swipe_refresh.isRefreshing = false
                ToastUtils.showShort("请检查网络")
            } else {
                // The JSON is built before the branch because onError also passes it to
                // onThrowable.
                val json = httpUtil.onHashToJson(url, map)
                val params = RequestParams(url)
                params.connectTimeout = httpUtil.connectTimeout
                params.readTimeout = httpUtil.readTimeout
                params.maxRetryCount = httpUtil.maxRetryCount
                if (httpType) {
                    params.addBodyParameter("content", httpUtil.encryption(json))
                } else {
                    for (entry in map.entries) {
                        params.addBodyParameter(entry.key, entry.value as String)
                    }
                }
                x.http().post(params, object : Callback.CommonCallback<String> {
                    override fun onSuccess(s: String?) {
                        //登录获取cookie并保存
                        if (url.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：${cookies.size}")
                            val cookie = cookies.firstOrNull { it.name == "PHPSESSID" }
                            if (cookie != null) {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", cookie.value) //保存cookie
                            }
                        }
                        LogUtils.e("数据接收成功---url：$url:返回json：$s")
                        s?.let { webCallBack.onSuccessJson(it) }
                        // The body is parsed twice: first into the common BaseBeanInterface to
                        // read success, code and msg, and only on success into the full
                        // DriviingListBean.
                        val bbi = GsonUtils.fromJson<BaseBeanInterface>(s, BaseBeanInterface::class.java)
                        if (bbi.isSuccess()) {
                            val beanObject = GsonUtils.fromJson<DriviingListBean>(s, DriviingListBean::class.java)
                            s?.let { webCallBack.onSuccess(beanObject) }
                        } else {
                            webCallBack.onFailure(bbi)
                        }
                        // A failed response whose msg equals the not-logged-in text sends the app
                        // to LoginActivity, unless that screen is already on top.
                        if (!bbi.isSuccess() && bbi.msg.equals("未登录")) {
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(httpUtil.TAG, "不是登录页面")
                                val messageIntent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                // NEW_TASK is needed to start an activity from the non-activity
                                // context returned by ContextUtil. CLEAR_TASK drops the existing
                                // back stack so the user cannot return without logging in.
                                messageIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                ContextUtil.getInstance().startActivity(messageIntent)
                            }
                        }

                    }

                    // Transport failures are handed to WebUtils together with the local callback,
                    // the URL and the request JSON.
                    override fun onError(e: Throwable, z: Boolean) {
                        httpUtil.onThrowable(webCallBack, e, url, json)
                    }

                    override fun onCancelled(e: Callback.CancelledException) {

                    }

                    override fun onFinished() {

                    }
                })
            }
        }
    }


    /**
     * Reloads on every resume, so the progress and counts are fetched again after returning from
     * ExerciseActivity.
     */
    override fun onResume() {
        super.onResume()
        getSubjectsData()
    }

    /**
     * 点击事件
     */
    fun itemClick() {
        // The clicked item is cast to ChildCount, so the adapter's data must hold only that type.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter?.data?.get(position) as DriviingListBean.Data.ChildCount//数据
            childata = DataUtils.getWrongRightNum(data)//保存对错题数

            // getWrongRightNum may give null, so an empty ChildDataCount is used and only
            // question_count is filled in.
            if (childata == null) {
                childata = DriviingListBean.Data.ChildCount.ChildDataCount()
            }

            // Copies the item's total so disposeExerciseData can compare it with `num`.
            childata?.question_count = data.question_count

            getExerciseQuestions(data.classify_id, BaseExerciseActivity.LIMIT)//题库数据
        }
    }

    /**
     * 获取题库数据
     * @param classify_id
     * @param limit 题目数
     */
    fun getExerciseQuestions(classify_id: String, limit: Int) {
        // Always asks for page "1" with BaseExerciseActivity.LIMIT questions, for the current
        // subject and the clicked category.
        val map = HashMap<String, String>()
        map["subject"] = subject//用统一管理
        map["classify_id"] = classify_id
        map["limit"] = limit.toString()
        map["page"] = "1"
        // The loading dialog is closed once the request ends.
        DiaLogUtils.getInstance().show(context, false)
        val httpUtil = WebUtils.getInstance()
        if (httpUtil != null) {
            val url = UrlUtils.get_question_list
            val webCallBack = object : WebUtils.WebCallBack<ExerciseBean> {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                }

                override fun onFailure(result: BaseBeanInterface) {
                    super.onFailure(result)
                }

                override fun onSuccessJson(result: String) {
                    super.onSuccessJson(result)
                }

                // The dialog is dismissed here and when the network is down. The onError and
                // onFailure overrides only call super.
                override fun onSuccess(result: ExerciseBean) {
                    DiaLogUtils.getInstance().cancel()
                    if (result.isSuccess()) {
                        disposeExerciseData(result.data)//题库数据处理
                    } else {
                        executeErrCode(activity, result.code, result.msg)
                    }
                }
            }
            val httpType = httpUtil.encipherment
            if (!NetworkUtils.isConnected()) {
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
            } else {
                val json = httpUtil.onHashToJson(url, map)
                val params = RequestParams(url)
                params.connectTimeout = httpUtil.connectTimeout
                params.readTimeout = httpUtil.readTimeout
                params.maxRetryCount = httpUtil.maxRetryCount
                if (httpType) {
                    params.addBodyParameter("content", httpUtil.encryption(json))
                } else {
                    for (entry in map.entries) {
                        params.addBodyParameter(entry.key, entry.value as String)
                    }
                }
                // Same request pipeline as getSubjectsData, but the parsed type is ExerciseBean.
                x.http().post(params, object : Callback.CommonCallback<String> {
                    override fun onSuccess(s: String?) {
                        //登录获取cookie并保存
                        if (url.contains("login")) {
                            val cookies = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：${cookies.size}")
                            val cookie = cookies.firstOrNull { it.name == "PHPSESSID" }
                            if (cookie != null) {
                                LogUtils.d("保存cookie")
                                SharedPreferencesUtil.putData("cookie", cookie.value) //保存cookie
                            }
                        }
                        LogUtils.e("数据接收成功---url：$url:返回json：$s")
                        s?.let { webCallBack.onSuccessJson(it) }
                        val bbi = GsonUtils.fromJson<BaseBeanInterface>(s, BaseBeanInterface::class.java)
                        if (bbi.isSuccess()) {
                            val beanObject = GsonUtils.fromJson<ExerciseBean>(s, ExerciseBean::class.java)
                            s?.let { webCallBack.onSuccess(beanObject) }
                        } else {
                            webCallBack.onFailure(bbi)
                        }
                        if (!bbi.isSuccess() && bbi.msg.equals("未登录")) {
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(httpUtil.TAG, "不是登录页面")
                                val messageIntent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                messageIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                ContextUtil.getInstance().startActivity(messageIntent)
                            }
                        }

                    }

                    override fun onError(e: Throwable, z: Boolean) {
                        httpUtil.onThrowable(webCallBack, e, url, json)
                    }

                    override fun onCancelled(e: Callback.CancelledException) {

                    }

                    override fun onFinished() {

                    }
                })
            }
        }
    }

    /**
     * 题库数据处理
     */
    fun disposeExerciseData(list: ArrayList<ExerciseBean.Data>) {
        // An empty question list shows a toast and does not open the exercise screen.
        if (list.size > 0) {
            val intent = Intent(activity, ExerciseActivity::class.java)
            intent.putExtra("exerciseList", list as Serializable)
            // A null or blank count is treated as "0" so that toInt below gets a number. Any other
            // value must be a decimal integer string.
            val total = if (childata?.question_count.isNullOrBlank()) {
                "0"
            } else {
                childata?.question_count
            }
            val num = if (childata?.num.isNullOrBlank()) {
                "0"
            } else {
                childata?.num
            }
            // Example: num "50" and total "50" gives done = true; num "12" and total "50" gives
            // false. With both blank, 0 >= 0 also gives true.
            val done = isDone(num!!.toInt(), total!!.toInt())
            // A finished category has its wrong and right counts reset to "0" before they are
            // passed on, so the exercise starts from zero.
            if (done) {
                childata?.wrong_num = "0"
                childata?.right_num = "0" //清空对错题数
            }
            intent.putExtra("childata", childata)
            intent.putExtra("isdone", done)
            // Written to a class-level property before startActivity, so the exercise screen reads
            // the subject from there instead of from the intent.
            BaseExerciseActivity.subject = subject
            startActivity(intent)
        } else {
            toast("暂无题目")
        }
    }

    /**
     * 头布局数据赋值
     */
    fun setHeadViewDafa(result: DriviingListBean.Data) {
        // The header comes from the adapter. If it is null, all three setters are skipped without
        // an error.
        val headView = adapter?.headView
        // The rate is converted by DataUtils.percentToInt before it is used as the header
        // progress.
        headView?.setProgress(DataUtils.percentToInt(result.rate))
        headView?.setPage(result.study_count.toString())
        headView?.setPageAll(result.all_count.toString())
    }

    /**
     * item 列表 数据赋值
     */
    fun setRecyclerList(result: DriviingListBean.Data) {
        // Replaces the whole item list with the response's child_count.
        adapter?.setNewData(result.child_count)
    }

    /**
     * 判断这项完成没
     * @param num 完成数
     * @param numAll 总数
     */
    private fun isDone(num: Int, numAll: Int): Boolean {
        // Uses >= so a done count above the total still counts as finished.
        return num >= numAll
    }

    /**
     * Stays null until initAdapter runs. All later uses go through `?.`.
     */
    var adapter: DrivingIndexAdapter? = null

    /**
     * Hook for subclasses. The returned adapter must provide headView and hold ChildCount items.
     */
    abstract fun getIndexAdapter(): DrivingIndexAdapter?

}
