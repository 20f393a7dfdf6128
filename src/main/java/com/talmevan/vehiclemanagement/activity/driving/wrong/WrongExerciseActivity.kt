/*
 * Shows how many questions were answered wrongly, grouped by category, and opens a practice screen
 * for the category the user taps. On start, initView sets up the list and calls getWrongQuestion,
 * which posts to the wrong-count URL and fills in the total and the adapter rows. A tap stores the
 * category's question count in childata and calls getExerciseQuestions. Its reply goes to
 * disposeExerciseData, which starts ExerciseWrongActivity with the question list and childata.
 * Both requests use the same xUtils posting pattern: optional encryption of parameters, a generic
 * success check, and a jump to LoginActivity when the server reports the user is not logged in.
 */
package com.talmevan.vehiclemanagement.activity.driving.wrong

import android.content.Intent
import android.util.Log
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.bean.DriviingListBean
import com.talmevan.vehiclemanagement.activity.driving.bean.ExerciseBean
import com.talmevan.vehiclemanagement.activity.driving.bean.WrongListBean
import com.talmevan.vehiclemanagement.activity.driving.exercise.BaseExerciseActivity
import com.talmevan.vehiclemanagement.activity.driving.exercise.ExerciseWrongActivity
import com.talmevan.vehiclemanagement.activity.driving.wrong.adapter.WrongExerciseAdapter
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.basekotlin.dialog.DiaLogUtils
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil

import kotlinx.android.synthetic.main.activity_wrong_exercise.*

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

class WrongExerciseActivity : BaseKotlinActivity() {
    /**
     * Created in initAdapter, which initView calls before any request is sent, so the network
     * callbacks that use it find it already set.
     */
    var adapter: WrongExerciseAdapter? = null
    /**
     * Links a tap to the later network reply: itemClick fills it and disposeExerciseData reads it
     * when launching the next screen; it stays null until the first tap.
     */
    var childata: DriviingListBean.Data.ChildCount.ChildDataCount? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wrong_exercise
    }

    override fun initView() {
        // Pushes the title bar down by the status bar height so it does not sit underneath the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter(View.OnClickListener { finish() })
        initAdapter()
        // The adapter has to exist before this request, because its success callback hands the
        // rows straight to it.
        getWrongQuestion()
    }

    fun initAdapter(){
        adapter = WrongExerciseAdapter(this)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        itemClick()
    }

    /**************************************  acitivity 独有方法 list  ********************************************/

    /**
     * 条目的点击
     */
    fun itemClick() {
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Rows are read back as WrongListBean.Data.Child, the same type getWrongQuestion
                // passed to setNewData.
                val  child =  adapter?.data?.get(position) as WrongListBean.Data.Child
                if(childata == null){
                    // Created once and then reused; later taps overwrite only question_count.
                    childata = DriviingListBean.Data.ChildCount.ChildDataCount()
                }
                childata?.question_count = child.num
                // For example, a row with num 12 and classify_id "3" sets question_count to 12 and
                // requests page 1 of category 3 with BaseExerciseActivity.LIMIT rows.
                getExerciseQuestions(child.classify_id, BaseExerciseActivity.LIMIT)
            }

        })
    }


    /**
     * 获取错题统计数据
     */
    fun getWrongQuestion() {
        // The count request sends no parameters, so the plain body is empty and encrypted mode
        // sends only the encrypted form of the empty map.
        val map = HashMap<String, String>()
        WebUtils.getInstance()?.let {
            val wrong_count = UrlUtils.wrong_count
            val back = object : WebUtils.WebCallBack<WrongListBean> {
                override fun onSuccess(result: WrongListBean) {
                    if (result.isSuccess) {
                        // The total goes to the header and the per-category children replace the
                        // list contents.
                        tv_wrong_all_nume.text = result.data.total.toString()
                        adapter?.setNewData(result.data.child)
                    } else {
                        executeErrCode(result.code, result.msg)
                    }
                }
            }
            // 是否加密
            val encipherment = it.encipherment
            // 检查网络
            if (!NetworkUtils.isConnected()) {
                // When offline nothing is sent, and the screen keeps whatever it showed before.
                ToastUtils.showShort("请检查网络")
            } else {
                // The JSON is built in both modes because onThrowable also receives it when the
                // request fails.
                val json = it.onHashToJson(wrong_count, map)
                val params = RequestParams(wrong_count)
                params.connectTimeout = it.connectTimeout
                params.readTimeout = it.readTimeout
                params.maxRetryCount = it.maxRetryCount
                if (encipherment) {
                    // In encrypted mode all parameters travel as one encrypted content field
                    // instead of separate fields.
                    params.addBodyParameter("content", it.encryption(json))
                } else {
                    for ((key, value1) in map) {
                        params.addBodyParameter(key, value1)
                    }
                }

                x.http().post(params, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        // Runs only for URLs containing login. It copies the PHPSESSID cookie
                        // value from the xUtils cookie store into preferences under cookie, and
                        // the loop stops at the first match.
                        if (wrong_count.contains("login")) {
                            // 缓存cookie
                            val cs = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：$cs")
                            var sessionId: String
                            for (str in cs) {
                                sessionId = str.name
                                val sessionIdMd5 = str.value
                                if (sessionId == "PHPSESSID") {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", sessionIdMd5)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：$wrong_count:返回json：$result")
                        if (result != null) {
                            // The raw text is handed over before any parsing, even when parsing
                            // later finds a failure.
                            back.onSuccessJson(result)
                        }
                        // The reply is parsed twice: first into the base type only to read
                        // isSuccess and msg, then into the full bean only when the call succeeded.
                        val bbi = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (bbi.isSuccess) {
                            val bean = GsonUtils.fromJson(result, WrongListBean::class.java)
                            if (result != null) {
                                back.onSuccess(bean)
                            }
                        } else {
                            back.onFailure(bbi)
                        }
                        // 判断未登录
                        if (!bbi.isSuccess && bbi.msg.equals("未登录")) {
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(it.TAG, "不是登录页面")
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                // NEW_TASK is needed because the intent starts from the
                                // application context rather than this activity; CLEAR_TASK
                                // removes the existing screens from that task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Network and parsing errors from xUtils go to WebUtils along with the
                        // callback, the URL and the request JSON.
                        it.onThrowable(back, ex, wrong_count, json)
                    }

                    override fun onCancelled(cex: org.xutils.common.Callback.CancelledException?) {

                    }

                    override fun onFinished() {
                    }
                })
            }
         }

    }

    /**
     * 获取练习题的数据
     */
    fun getExerciseQuestions(classify_id: String, limit: Int) {
        val map = HashMap<String, String>()
        map["classify_id"] = classify_id
        // Always asks for the first page; only classify_id varies between taps.
        map["limit"] = limit.toString()
        map["page"] = 1.toString()
        // The waiting dialog is closed in the success callback below and in the offline branch.
        DiaLogUtils.getInstance().show(this, false)
        WebUtils.getInstance()?.let {
            val get_wrong_question_list = UrlUtils.get_wrong_question_list
            val back = object : WebUtils.WebCallBack<ExerciseBean> {
                override fun onSuccess(result: ExerciseBean) {
                    DiaLogUtils.getInstance().cancel()
                    if (result.isSuccess) {
                        disposeExerciseData(result.data)
                    } else {
                        executeErrCode(result.code, result.msg)
                    }
                }
            }
            // 是否加密
            val encipherment = it.encipherment
            // 检查网络
            if (!NetworkUtils.isConnected()) {
                // Closed here as well, since no reply will arrive to close it.
                DiaLogUtils.getInstance().cancel()
                ToastUtils.showShort("请检查网络")
            } else {
                // The built JSON is also handed to onThrowable if the request fails.
                val json = it.onHashToJson(get_wrong_question_list, map)
                val params = RequestParams(get_wrong_question_list)
                params.connectTimeout = it.connectTimeout
                params.readTimeout = it.readTimeout
                params.maxRetryCount = it.maxRetryCount
                if (encipherment) {
                    params.addBodyParameter("content", it.encryption(json))
                } else {
                    for ((key, value1) in map) {
                        params.addBodyParameter(key, value1)
                    }
                }

                x.http().post(params, object : Callback.CommonCallback<String> {
                    override fun onSuccess(result: String?) {
                        // Same cookie caching, reply handling and login redirect as in
                        // getWrongQuestion, but the reply is parsed into ExerciseBean.
                        if (get_wrong_question_list.contains("login")) {
                            // 缓存cookie
                            val cs = DbCookieStore.INSTANCE.cookies
                            LogUtils.d("缓存：$cs")
                            var sessionId: String
                            for (str in cs) {
                                sessionId = str.name
                                val sessionIdMd5 = str.value
                                if (sessionId == "PHPSESSID") {
                                    LogUtils.d("保存cookie")
                                    SharedPreferencesUtil.putData("cookie", sessionIdMd5)
                                    break
                                }
                            }
                        }
                        LogUtils.e("数据接收成功---url：$get_wrong_question_list:返回json：$result")
                        if (result != null) {
                            back.onSuccessJson(result)
                        }
                        // A non-success reply goes to onFailure rather than onSuccess, so the
                        // dialog-closing code in onSuccess does not run on this path.
                        val bbi = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                        if (bbi.isSuccess) {
                            val bean = GsonUtils.fromJson(result, ExerciseBean::class.java)
                            if (result != null) {
                                back.onSuccess(bean)
                            }
                        } else {
                            back.onFailure(bbi)
                        }
                        // 判断未登录
                        if (!bbi.isSuccess && bbi.msg.equals("未登录")) {
                            if (ActivityUtils.getTopActivity() !is LoginActivity) {
                                Log.d(it.TAG, "不是登录页面")
                                val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextUtil.getInstance().startActivity(intent)
                            }
                        }
                    }

                    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                        // Errors are passed on with this request's URL and parameters so WebUtils
                        // can report them.
                        it.onThrowable(back, ex, get_wrong_question_list, json)
                    }

                    override fun onCancelled(cex: org.xutils.common.Callback.CancelledException?) {

                    }

                    override fun onFinished() {
                    }
                })
            }
        }


    }

    //处理 获取到的数据
    fun disposeExerciseData(exerciseList: ArrayList<ExerciseBean.Data>) {
        // An empty list shows a toast instead of opening a practice screen with no questions.
        if (exerciseList.size > 0) {
            val intent = Intent(this, ExerciseWrongActivity::class.java)
            intent.putExtra("exerciseList", exerciseList)
            // childata carries the question_count set by the row the user tapped, or is null if no
            // row was tapped.
            intent.putExtra("childata", childata)
            startActivity(intent)
        } else {
            toast("暂无题目")
        }
    }
}
