/*
 * Shows one driving-exercise question as a page in a pager, records the user's answer and syncs
 * wrong-question and progress data with the server. The constructor receives the question data,
 * its zero-based index and the pager adapter. initView then builds the help popup, picks a
 * QuestionsType from the question's type text, builds the option views, fills the text fields and
 * applies the current display mode. The option views report answers back through
 * onQuesetionsResult, and the counters live in the host BaseExerciseActivity's childdata, which
 * every page reads and updates. The three network methods share one flow: build form parameters,
 * optionally encrypt them, post through xUtils, then parse the reply and redirect to login when
 * needed.
 */
package com.talmevan.vehiclemanagement.activity.driving.exercise.fragment

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravero.basemain.base.BaseBeanInterface
import com.dravero.kotlindemo.web.UrlUtils
import com.dravero.kotlindemo.web.WebUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.QuestionsOption.IsTrueOptionQuestion
import com.talmevan.vehiclemanagement.activity.driving.QuestionsOption.MultipleOptionQuestion
import com.talmevan.vehiclemanagement.activity.driving.QuestionsOption.MultiplesOptionQuestion
import com.talmevan.vehiclemanagement.activity.driving.QuestionsOption.QuesetionsResult
import com.talmevan.vehiclemanagement.activity.driving.QuestionsOption.QuestionsType
import com.talmevan.vehiclemanagement.activity.driving.bean.DriviingListBean
import com.talmevan.vehiclemanagement.activity.driving.bean.ExerciseBean
import com.talmevan.vehiclemanagement.activity.driving.exercise.BaseExerciseActivity
import com.talmevan.vehiclemanagement.activity.driving.exercise.adapter.BaseExercisePagerAdapter
import com.talmevan.vehiclemanagement.activity.driving.view.ControlCollectView
import com.talmevan.vehiclemanagement.activity.driving.view.ControlOption1View
import com.talmevan.vehiclemanagement.activity.driving.view.ControlQuestionsView
import com.talmevan.vehiclemanagement.activity.driving.view.ControlXiaoZhiBtnView
import com.talmevan.vehiclemanagement.activity.driving.view.ExerciseXiaoZhiPopupView
import com.talmevan.vehiclemanagement.activity.driving.view.FirstLoadExercisePopupView
import com.talmevan.vehiclemanagement.activity.user.LoginActivity
import com.talmevan.vehiclemanagement.base.BaseKotlinFragment
import com.talmevan.vehiclemanagement.util.ContextUtil
import com.talmevan.vehiclemanagement.util.ImagerUtils
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil
import java.util.HashMap
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.http.cookie.DbCookieStore
import org.xutils.x

/**
 * 练习基类
 */
open class BaseExerciseFragment : BaseKotlinFragment, QuesetionsResult {
    /**
     * Built in initView only when exerciseBean is non-null; otherwise it stays null and
     * xiaoZhiShow does nothing.
     */
    var popupview: ExerciseXiaoZhiPopupView? = null

    /**
     * Set in initView by casting the host activity, so the host must be a BaseExerciseActivity. It
     * supplies the shared counters (childdata), isDone and finallySubmitIndexes.
     */
    var exerciseActivity: BaseExerciseActivity? = null
    /**
     * Handles the delayed message sent by isPopupFirstview: what == 1 shows the first-load popup,
     * but only if the fragment is still attached. Returning false lets the Handler continue its
     * normal message dispatch.
     */
    var handle = Handler(Handler.Callback { msg ->
        if (msg.what == 1) {
            activity?.let { FirstLoadExercisePopupView(it).show() }
        }
        false
    })
    /**
     * Filled by setBottomViewData from the activity's question_count string; nextItem stops
     * advancing once position reaches it.
     */
    var question_count = 0//题目总数
    /**
     * Chosen by getQuestionsType_2. It stays null for a type text it does not recognise, so every
     * questionsType?. call is then skipped.
     */
    private var questionsType: QuestionsType? = null//题目选项类型
    /**
     * Used only for the delayed page turn in nextItem; onDestroyView drops its pending callbacks.
     */
    var handler = Handler()

    var exerciseBean: ExerciseBean.Data? = null
    /**
     * One-based page index, equal to p0 + 1. For example, p0 = 0 gives position 1. It drives the
     * page number and the submit batching.
     */
    var position = 0
    var p0 = 0
    var adapter: BaseExercisePagerAdapter? = null
    private var isDone = false//是否已经完成该章节题目

    /**
     * With this constructor exerciseBean and adapter stay null, so the content setters leave the
     * layout text as is and nextItem posts a call that does nothing.
     */
    constructor()

    /**
     * @param data 传递过来的数据模型
     * @param p0 当前的索引
     * @param adapter 适配器，更换视图的时候需要使用到
     */
    constructor(data: ExerciseBean.Data, p0: Int, adapter: BaseExercisePagerAdapter) : this() {
        exerciseBean = data
        // Stores the one-based page number.
        position = p0 + 1
        this.p0 = p0
        this.adapter = adapter
    }


    /**
     * The order matters. exerciseActivity must be set before initDone and setBottomViewData read
     * from it. questionsType must be chosen before setOptionDataView builds the options, and
     * initPatter runs last so the display mode applies to options that already exist.
     */
    override fun initView(view: View?) {
        exerciseActivity = activity as BaseExerciseActivity
        activity?.let {
            popupview = exerciseBean?.let { exerciseBean ->
                ExerciseXiaoZhiPopupView(
                    it,
                    requireView().findViewById<ControlXiaoZhiBtnView>(R.id.xz_btn),
                    exerciseBean
                )
            }
        }
        // On the very first run, this schedules the first-load popup half a second later.
        isPopupFirstview()
        requireView().findViewById<ControlXiaoZhiBtnView>(R.id.xz_btn)
            .setOnClickListener {
                //小智按钮
               clickXiaoZhi()
            }
        initDone()
        // Selects the option handler before any option views are built.
        getQuestionsType_2()
        setOptionDataView()
        setViewData()
        initPatter()
        questionClickListenter()
    }

    /**
     * 设置视图
     */
    fun setViewData() {
        // Each setter returns without touching its view when its field is null or blank.
        // setBottomViewData also depends on isDone, which initDone sets earlier.
        loadPhoto()
        setConetentData()
        setRrightAnswerData()
        setAnalysis()
        setQuestionType()
        setBottomViewData()
    }

    /**
     * 点击监听
     */
    fun questionClickListenter(){
        // The collect view's isAdd state decides whether to add or remove the question. The icon
        // only changes in the network success callbacks, so a failed request leaves it as it was.
        requireView().findViewById<ControlCollectView>(R.id.collect_view).setOnClickListener {
            if(requireView().findViewById<ControlCollectView>(R.id.collect_view).isAdd){
                // isHint = true makes a successful add show a toast and switch the collect icon.
                exerciseBean?.question_id?.let { it -> addWrongQuesetionToWeb(it, true) }
            }else{
                exerciseBean?.question_id?.let { removeWrongQuesetionToWeb(it) }
            }
        }
    }

    /**
     * 加载答案
     */
    fun setRrightAnswerData() {
        val answer_right = exerciseBean?.answer_right
        if (!answer_right.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tv_right_answer).text = answer_right
        }
    }

    /**
     * 加载问题解析
     */
    fun setAnalysis() {
        val explain = exerciseBean?.explain
        if (!explain.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tv_analysis).text = explain
        }
    }

    /**
     * 加载问题类型
     */
    fun setQuestionType() {
        val type = exerciseBean?.type
        if (!type.isNullOrBlank()) {
            // Appends the suffix to the raw type text; for example, a type of 单选 is shown as 单选题.
            requireView().findViewById<TextView>(R.id.tv_question_type).text = "${type}题"
        }
    }

    /**
     * 设置内容
     */
    fun setConetentData() {
        val content = exerciseBean?.content
        if (!content.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tv_question_content).text = content
        }
    }

    /**
     * 刷新底部视图数据
     */
    fun setBottomViewData() {
        // Reads the shared counters from the activity, so every page shows the same right and
        // wrong totals.
        val childata = exerciseActivity?.childdata
        // Returns early when the inflated layout has no opview_right.
        if (requireView().findViewById<ControlOption1View>(R.id.opview_right) == null) return
        // Requires the activity's childdata and its question_count to be non-null, because of the
        // !! operator.
        var question_count = childata?.question_count!!
        val num = childata?.num
        // A blank total falls back to "0" before toInt, so "" gives question_count = 0.
        if (question_count.isNullOrBlank()) {
            question_count = "0"
        }
        this.question_count = question_count.toInt()
        if (!num.isNullOrBlank()) {
        }
        requireView().findViewById<ControlOption1View>(R.id.opview_right)
            .setImgText(
                if (childata?.right_num.isNullOrBlank()) "0" else childata?.right_num
            )
        requireView().findViewById<ControlOption1View>(R.id.opview_wrong)
            .setImgText(if (childata?.wrong_num.isNullOrBlank()) "0" else childata?.wrong_num)
        requireView().findViewById<ControlQuestionsView>(R.id.quesetion_view)
            .setPage(getPageNum(childata).toString())
        requireView().findViewById<ControlQuestionsView>(R.id.quesetion_view)
            .setPageAll(question_count)
    }

    /**
     * 加载图片
     */
    fun loadPhoto() {
        val url = exerciseBean?.url
        if (!url.isNullOrBlank()) {
            // The stored url is passed through photoUrlSwitch first, and the result is loaded into
            // iv_photo.
            ImagerUtils.getInstance()
                .loadImage(
                    activity,
                    ImagerUtils.getInstance().photoUrlSwitch(exerciseBean?.url),
                    requireView().findViewById<ImageView>(R.id.iv_photo)
                )
        }
    }

    /**
     * @return 计算当前做到的页码
     */
    fun getPageNum(childata: DriviingListBean.Data.ChildCount.ChildDataCount?): Int {
        // Adds the activity's stored progress to this page's position. For example, num "12" and
        // position 3 give 15. Once the chapter is done, the progress is ignored, so the same page
        // gives 3.
        val num = childata?.num
        var number = 0
        if (!num.isNullOrBlank()) {
            // toInt requires num to be digits.
            number = num.toInt()
        }
        if (isDone) {
            number = 0
        }
        return position + number
    }

    /**
     * 初始化状态，查看是否已经完成练习
     */
    private fun initDone() {
        // Copies the activity's flag once. Later changes arrive only through setDone.
        isDone = exerciseActivity?.isDone!!
    }

    fun setDone(done: Boolean) {
        isDone = done
    }

    /**
     * EventBus delivers every String posted on the default bus to this method on the main thread,
     * and every registered page receives it. Only "100" and "200" change the view; any other
     * string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun patternListenter(pattern: String) {
        if (pattern == "100") {
            exercisePattern1()
        } else if (pattern == "200") {
            exercisePattern2()
        }
    }

    /**
     * 模式一：用户自主答题
     * 1、不显示正确答案，不显示解析
     * 2、恢复用户已选择的答案
     */
    fun exercisePattern1() {
        // Resets every option, hides the right answer and the analysis, then redraws the choice
        // saved in userOption. This way a page the user returns to shows their earlier answer.
        LogUtils.d("模式一//")
        LogUtils.d("用户选择的答案：" + exerciseBean?.userOption)
        //初始化选项视图
        questionsType?.initOptionAll()
        //隐藏正确选项
        questionsType?.hideoRightOption()
        // The analysis stays hidden until the mode changes to "200".
        hideAnalysis()
        //取出集合数据，重新刷新
        exerciseBean?.userOption?.let { getUserOptionView(it) }
    }

    /**
     * 模式二：
     * 1、展示答案，展示解析
     * 2、不可以更改答案
     */
    fun exercisePattern2() {
        // Resets the options, marks the right answer, locks further clicks and shows the analysis.
        // The saved userOption is not redrawn in this mode.
        LogUtils.d("模式二//")
        //初始化选项视图
        questionsType?.initOptionAll()
        //展示正确选项
        questionsType?.showRightOption()
        //禁止点击选项
        questionsType?.banClickOption()
        showAnalysis()
    }

    /**
     * @return 是否是模式一的选择模式
     */
    fun isPattern(): Boolean {
        // Reads the static pattern shared by all pages, so one mode switch applies to every
        // fragment.
        return BaseExerciseActivity.pattern == "100"
    }

    fun isPatternShowView() {
        // A page that is no longer attached skips the mode update.
        if (activity == null) {
            LogUtils.d("当前activity:$activity")
            return
        }
        if (isPattern()) {
            //如果是模式一
            exercisePattern1()
        } else {
            exercisePattern2()
        }
    }

    fun getQuestionsType(): QuestionsType? {
        return questionsType
    }

    fun setQuestionsType(questionsType: QuestionsType?) {
        this.questionsType = questionsType
    }


    /**
     * 获取题目类型的选项类型（初始化）
     */
    fun getQuestionsType_2() {
        // Checks the type text by substring in the order 判断, 单选, 多选. The first match wins, and
        // text containing none of them leaves questionsType unchanged.
        val type = exerciseBean?.type
        if (type != null) {
            if (type.contains("判断")) {
                //判断题
                setOptionType(IsTrueOptionQuestion())
            } else if (type.contains("单选")) {
                //单选题
                setOptionType(MultipleOptionQuestion())
            } else if (type.contains("多选")) {
                //多选题
                setOptionType(MultiplesOptionQuestion())
            }
        }
    }


    fun setOptionType(questionsType: QuestionsType) {
        this.questionsType = questionsType
    }


    /**
     * 加载答案选项数据
     */
    fun setOptionDataView() {
        // Building options needs the right-answer string and an attached activity; without either,
        // the option container stays empty. The fragment itself is passed as the QuesetionsResult
        // callback.
        val answerRight = exerciseBean?.answer_right
        if (answerRight.isNullOrBlank()) return
        activity ?: return
        questionsType?.initQuesetionOption(
            requireView().findViewById<LinearLayout>(R.id.ll_option),  //选项容器
            answerRight,  //答案
            getOptionContent(),  //获取选项内容
            activity!!,
            this
        )
    }

    /**
     * 显示解析
     */
    fun showAnalysis() {
        requireView().findViewById<LinearLayout>(R.id.ll_analysis).visibility = View.VISIBLE
    }

    /**
     * 隐藏解析
     */
    fun hideAnalysis() {
        requireView().findViewById<LinearLayout>(R.id.ll_analysis).visibility = View.GONE
    }

    fun initPatter() {
        // EventBus refuses a second registration of the same subscriber, so this check lets
        // initPatter run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Applies the current mode right after registering, because only later mode changes arrive
        // as events.
        isPatternShowView()
    }

    fun saveUserOption(option: String) {
        // Keeps the choice on the question bean, where exercisePattern1 and clickXiaoZhi read it.
        exerciseBean?.userOption = option
    }

    /**
     * 根据用户选择的答案刷新视图
     */
    fun getUserOptionView(option: String) {
        // A blank option means nothing to redraw, so the option views keep their reset state.
        if (option.isBlank()) return
        questionsType?.drawViewAndReturnResult(option)
    }

    /**
     * 获取题目选项内容
     */
    fun getOptionContent(): Array<String> {
        // True/false questions always use the two fixed labels. Other types take one label per
        // answer entry, in order, with blank content shown as "".
        if (exerciseBean?.type?.contains("判断")!!) {
            //判断题
            return getIsTrueOption()
        }
        // A missing answer list yields a single empty label.
        val answer = exerciseBean?.answer ?: return arrayOf("")
        val str = arrayOfNulls<String>(answer.size)
        for (i in str.indices) {
            val content = answer[i].content
            if (!content.isNullOrBlank()) {
                str[i] = content
            } else {
                str[i] = ""
            }
        }
        return str as Array<String>
    }

    /**
     * 判断题的选项
     */
    fun getIsTrueOption(): Array<String> {
        return arrayOf("正确", "错误")
    }

    fun isPopupFirstview() {
        // The flag is cleared before the popup is scheduled, so the popup appears only on the
        // first run and never again after that.
        val isFirst = SharedPreferencesUtil.getData("isFirst", true) as Boolean
        if (isFirst) {
            SharedPreferencesUtil.putData("isFirst", false)
            handle.sendEmptyMessageDelayed(1, 500)
        }
    }

    fun clickXiaoZhi() {
        // In mode "100" the help popup needs an answer first. In any other mode it opens directly.
        if (isPattern()) {
            val userOption = exerciseBean?.userOption
            if (userOption.isNullOrBlank()) {
                toast("请先选择答案")
                return
            }
        }
        xiaoZhiShow()
    }

    //小智的弹出框
    fun xiaoZhiShow() {
        popupview?.show()
    }

    /**
     * 添加错题到网络端
     *
     * @param question_id
     */
    fun addWrongQuesetionToWeb(question_id: String, isHint: Boolean) {
        // Posts the question id to the wrong-question endpoint. With isHint = false, as used by
        // disposeSubmitQuesetion, a success changes nothing visible. A failure reply still goes to
        // executeErrCode.
        val hashMap = HashMap<String, String>()
        hashMap["question_id"] = question_id
        val instance = WebUtils.getInstance() ?: return
        val set_wrong_question = UrlUtils.set_wrong_question
        val back: WebUtils.WebCallBack<ExerciseBean> =
            object : WebUtils.WebCallBack<ExerciseBean> {
                override fun onSuccess(result: ExerciseBean) {
                    if (result.isSuccess) {
                        if (isHint) {
                            ToastUtils.showShort("加入成功")
                            view?.findViewById<ControlCollectView>(R.id.collect_view)?.addCollect()
                        }
                    } else {
                        executeErrCode(activity, result.code, result.msg)
                    }
                }
            }

        // The encryption setting is read before the connectivity check. With no network the call
        // only shows a toast and sends nothing.
        val encipherment = instance.encipherment
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("请检查网络")
            return
        }
        // The JSON form of the map is built even when encryption is off, because onThrowable
        // receives it on error.
        val json = instance.onHashToJson(set_wrong_question, hashMap)
        val params = RequestParams(set_wrong_question)
        params.connectTimeout = instance.connectTimeout
        params.readTimeout = instance.readTimeout
        params.maxRetryCount = instance.maxRetryCount
        // With encryption on, the whole map travels as one encrypted "content" field. Otherwise
        // each key/value pair becomes its own form field.
        if (encipherment) {
            params.addBodyParameter("content", instance.encryption(json))
        } else {
            for ((key, value) in hashMap) {
                params.addBodyParameter(key, value)
            }
        }
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onCancelled(arg0: Callback.CancelledException) {}
            override fun onError(t: Throwable, v: Boolean) {
                // Transport errors are passed to the shared WebUtils handler together with back,
                // the URL and the JSON.
                instance.onThrowable(back, t, set_wrong_question, json)
            }

            override fun onFinished() {}
            override fun onSuccess(result: String?) {
                // This branch runs only for URLs containing "login". It stores the first PHPSESSID
                // cookie value under "cookie".
                if (set_wrong_question.contains("login")) {
                    val cookies =
                        DbCookieStore.INSTANCE
                            .cookies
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
                LogUtils.e(
                    "数据接收成功---url：" + set_wrong_question
                            + ":返回json：" + result
                )
                // The raw reply goes to onSuccessJson first. Then it is parsed twice: as
                // BaseBeanInterface to read isSuccess and msg, and, on success, fully as
                // ExerciseBean for onSuccess.
                result?.let { json ->
                    back.onSuccessJson(json)
                }
                val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                if (bean.isSuccess) {
                    val bean1 = GsonUtils.fromJson(result, ExerciseBean::class.java)
                    result?.let { json ->
                        back.onSuccess(bean1)
                    }
                } else {
                    back.onFailure(bean)
                }

                //不是登录跳转登录页面
                if (!bean.isSuccess && bean.msg.equals("未登录") && ActivityUtils.getTopActivity() !is LoginActivity) {
                    Log.d(instance.TAG, "不是登录页面")
                    val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    ContextUtil.getInstance().startActivity(intent)
                }
            }
        })
    }

    /**
     * Uses the same request flow as addWrongQuesetionToWeb, but against the delete endpoint. A
     * success always toasts and clears the collect icon.
     */
    fun removeWrongQuesetionToWeb(question_id: String) {
        val hashMap = HashMap<String, String>()
        hashMap["question_id"] = question_id
        val instance = WebUtils.getInstance() ?: return
        val delete_wrong_question = UrlUtils.delete_wrong_question
        val back: WebUtils.WebCallBack<ExerciseBean> =
            object : WebUtils.WebCallBack<ExerciseBean> {
                override fun onSuccess(result: ExerciseBean) {
                    if (result.isSuccess) {
                        ToastUtils.showShort("移除成功")
                        view?.findViewById<ControlCollectView>(R.id.collect_view)?.removeCollect()
                    } else {
                        executeErrCode(activity, result.code, result.msg)
                    }
                }
            }

        val encipherment = instance.encipherment
        // Without a connection, nothing is sent and the icon keeps its state.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("请检查网络")
            return
        }
        val json = instance.onHashToJson(delete_wrong_question, hashMap)
        val params = RequestParams(delete_wrong_question)
        params.connectTimeout = instance.connectTimeout
        params.readTimeout = instance.readTimeout
        params.maxRetryCount = instance.maxRetryCount
        if (encipherment) {
            // Either one encrypted field or plain form fields, depending on the WebUtils setting.
            params.addBodyParameter("content", instance.encryption(json))
        } else {
            for ((key, value) in hashMap) {
                params.addBodyParameter(key, value)
            }
        }
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onCancelled(arg0: Callback.CancelledException) {}
            override fun onError(t: Throwable, v: Boolean) {
                instance.onThrowable(back, t, delete_wrong_question, json)
            }

            override fun onFinished() {}
            override fun onSuccess(result: String?) {
                // The cookie capture applies only when the URL contains "login".
                if (delete_wrong_question.contains("login")) {
                    val cookies =
                        DbCookieStore.INSTANCE
                            .cookies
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
                LogUtils.e(
                    "数据接收成功---url：" + delete_wrong_question
                            + ":返回json：" + result
                )
                result?.let { json ->
                    back.onSuccessJson(json)
                }
                // The base parse decides between onSuccess and onFailure.
                val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                if (bean.isSuccess) {
                    val bean1 = GsonUtils.fromJson(result, ExerciseBean::class.java)
                    result?.let { json ->
                        back.onSuccess(bean1)
                    }
                } else {
                    back.onFailure(bean)
                }

                //不是登录跳转登录页面
                if (!bean.isSuccess && bean.msg.equals("未登录") && ActivityUtils.getTopActivity() !is LoginActivity) {
                    Log.d(instance.TAG, "不是登录页面")
                    val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    ContextUtil.getInstance().startActivity(intent)
                }
            }
        })
    }

    /**
     * 提交答题记录
     *
     * @param wrong_num
     * @param right_num
     * @param num
     * @param classify_id
     */
    fun submitQuesetionToWeb(
        wrong_num: String,
        right_num: String,
        num: String,
        classify_id: String
    ) {
        // Sends one batch of progress. subject comes from the static field on
        // BaseExerciseActivity, and the other values arrive as strings from
        // disposeSubmitQuesetion.
        val hashMap = HashMap<String, String>()
        hashMap["wrong_num"] = wrong_num
        hashMap["right_num"] = right_num
        hashMap["num"] = num
        hashMap["classify_id"] = classify_id
        hashMap["subject"] = BaseExerciseActivity.subject
        val instance = WebUtils.getInstance() ?: return
        val set_log = UrlUtils.set_log
        val back: WebUtils.WebCallBack<ExerciseBean> =
            object : WebUtils.WebCallBack<ExerciseBean> {
                override fun onSuccess(result: ExerciseBean) {
                    if (result.isSuccess) {
                        LogUtils.d("答题提交成功")
                    } else {
                        executeErrCode(activity, result.code, result.msg)
                    }
                }
            }

        val encipherment = instance.encipherment
        // Without network, this batch is dropped. finallySubmitIndexes has already moved forward
        // in disposeSubmitQuesetion by then.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("请检查网络")
            return
        }
        val json = instance.onHashToJson(set_log, hashMap)
        val params = RequestParams(set_log)
        params.connectTimeout = instance.connectTimeout
        params.readTimeout = instance.readTimeout
        params.maxRetryCount = instance.maxRetryCount
        if (encipherment) {
            // The same encrypt-or-plain choice as the other requests.
            params.addBodyParameter("content", instance.encryption(json))
        } else {
            for ((key, value) in hashMap) {
                params.addBodyParameter(key, value)
            }
        }
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onCancelled(arg0: Callback.CancelledException) {}
            override fun onError(t: Throwable, v: Boolean) {
                instance.onThrowable(back, t, set_log, json)
            }

            override fun onFinished() {}
            override fun onSuccess(result: String?) {
                // The cookie branch runs only for URLs containing "login".
                if (set_log.contains("login")) {
                    val cookies =
                        DbCookieStore.INSTANCE
                            .cookies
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
                LogUtils.e(
                    "数据接收成功---url：" + set_log
                            + ":返回json：" + result
                )
                result?.let { json ->
                    back.onSuccessJson(json)
                }
                // A failed reply goes to back.onFailure; a successful one only logs.
                val bean = GsonUtils.fromJson(result, BaseBeanInterface::class.java)
                if (bean.isSuccess) {
                    val bean1 = GsonUtils.fromJson(result, ExerciseBean::class.java)
                    result?.let { json ->
                        back.onSuccess(bean1)
                    }
                } else {
                    back.onFailure(bean)
                }

                //不是登录跳转登录页面
                if (!bean.isSuccess && bean.msg.equals("未登录") && ActivityUtils.getTopActivity() !is LoginActivity) {
                    Log.d(instance.TAG, "不是登录页面")
                    val intent = Intent(ContextUtil.getInstance(), LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    ContextUtil.getInstance().startActivity(intent)
                }
            }
        })
    }

    /**
     * 获取提交答案的最终索引
     */
    val finallySubmitIndexes: Int
        get() = if (exerciseActivity != null) exerciseActivity?.finallySubmitIndexes!! else 1

    /**
     * 处理提交答案请求
     *
     * @param result
     */
    fun disposeSubmitQuesetion(result: Boolean) {
        // Always updates the local counters first. Once the chapter is done, nothing is sent to
        // the server. Otherwise it submits every page from the last submitted index up to this
        // one. For example, finallySubmitIndexes 3 and position 7 give num = 4; a right answer
        // sends right 1 and wrong 3, and then position 7 is recorded.
        if (!result) {
            //代表答错了
            //设置错误题增加
            addWrongNum()
            // A done chapter still counts the wrong answer locally but skips the wrong-question
            // list.
            if (isDone) return
            // isHint = false, so adding a wrong answer to the list gives no toast.
            addWrongQuesetionToWeb(exerciseBean?.question_id.toString(), false)
        } else {
            //代表答对了
            addRightNum()
        }
        LogUtils.d("当前是否可以提交答案：$isDone")
        if (isDone) return
        val right_num = getRightNum(result)
        val wrong_num = getWrongNum(right_num)
        val num = getSubmitNum()
        // num is 0 or less when this page is not past the last submitted index, such as an earlier
        // page answered again, so nothing is sent.
        if (num <= 0) {
            LogUtils.d("中止提交")
            return
        }
        // The new index is recorded only when classify_id exists, so without it later batches
        // still start from the old index.
        if (exerciseBean?.classify_id != null) {
            submitQuesetionToWeb(
                wrong_num.toString(),
                right_num.toString(),
                num.toString(),
                exerciseBean?.classify_id!!
            )
            exerciseActivity?.finallySubmitIndexes = position
        }
    }

    //设置错误数增加
    fun addWrongNum() {
        // A blank or non-numeric counter counts as "0". For example, "4" becomes "5", and ""
        // becomes "1". The counter is written back into the activity's shared childdata, and the
        // footer is then refreshed.
        var wrong_num = exerciseActivity?.childdata?.wrong_num
        if (!isNumeric(wrong_num)) wrong_num = "0"
        val childdata1 = exerciseActivity?.childdata
        if (childdata1 != null) {
            childdata1.wrong_num = (wrong_num!!.toInt() + 1).toString() + ""
        }
        setBottomViewData()
    }

    /**
     * 判断是否是数字（非空）
     */
    fun isNumeric(str: String?): Boolean {
        // Blank input is rejected first, because the regex [0-9]* would also match an empty
        // string. For example, "12" gives true, while "-1" and "1.5" give false.
        if (str.isNullOrBlank()) return false
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(str)
        return if (!isNum.matches()) {
            false
        } else true
    }

    //设置正确数增加
    fun addRightNum() {
        // Works like addWrongNum but on right_num. For example, "9" becomes "10".
        var right_num = exerciseActivity?.childdata?.right_num
        if (!isNumeric(right_num)) right_num = "0"
        val childdata1 = exerciseActivity?.childdata
        if (childdata1 != null) {
            childdata1.right_num = (right_num!!.toInt() + 1).toString() + ""
        }
        setBottomViewData()
    }

    /**
     * Refreshes the footer when a page becomes visible, since other pages may have changed the
     * shared counters. The view check covers a visibility hint that arrives before the view
     * exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            //当前用户可见
            setBottomViewData()
        }
    }

    /**
     * 当前答案提交，包括错误和正确
     */
    fun getSubmitNum(): Int {
        // Counts the pages since the last submitted one. Without an activity, finallySubmitIndexes
        // falls back to 1, so position 5 gives 4.
        return position - finallySubmitIndexes
    }

    /**
     * 获取错的题目个数，需要减去对的的题目数
     *
     * @param rightNum
     * @return
     */
    fun getWrongNum(rightNum: Int): Int {
        // Every counted page that was not this right answer is reported as wrong. For example, 4
        // submitted pages with rightNum 1 give 3.
        return getSubmitNum() - rightNum
    }

    fun nextItem() {

        // The last page, where position equals question_count, does not advance.
        if (position >= question_count) {
            return
        }
        //延时跳转到下一个题目
        handler.postDelayed(Runnable { adapter?.nextItem() }, 500)
    }

    /**
     * 选项点击结果
     *
     * @param rightOption
     * @param option
     * @param result
     */
    override fun onQuesetionsResult(
        rightOption: String,
        option: String,
        result: Boolean
    ) {
        // Called by the option views after the user picks an answer. A wrong answer opens the help
        // popup; a right one moves to the next page after half a second.
        if (!result) {
            xiaoZhiShow()
        } else {
            //跳转到下一题
            nextItem()
        }
    }

    /**
     * No action is taken for this callback.
     */
    override fun onQuesetionsResultView(result: Boolean) {}

    /**
     * Drops pending page turns and unregisters from EventBus, so neither a delayed callback nor a
     * mode event reaches a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_exercise
    }

    /**
     * Converts the answer result into this page's right count: 1 when right, 0 when wrong.
     */
    fun getRightNum(result: Boolean): Int {
        return if (result) 1 else 0
    }
}
