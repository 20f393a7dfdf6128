/*
 * Runs a timed mock exam over the question list passed in the "testBean" intent extra, showing one
 * question at a time. initView sets up the paper first (data, the TestIntoBean progress holder, a
 * countdown, the web client, counters and buttons), then renders the question at
 * testIntoBean.position. initQuestion renders again each time that position changes. Answer
 * results arrive through the QuesetionsResult callbacks, which save the chosen option on the
 * question, update the counts in testIntoBean and auto-advance after a correct answer.
 * testIntoBean is shared by the timer, the popups and the submit request, so it must exist before
 * the timer starts.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest

import android.content.Intent
import android.os.Handler
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.QuestionsOption.IsTrueOptionQuestion
import com.talmevan.vehiclemanagement.activity.driving.QuestionsOption.MultipleOptionQuestion
import com.talmevan.vehiclemanagement.activity.driving.QuestionsOption.MultiplesOptionQuestion
import com.talmevan.vehiclemanagement.activity.driving.QuestionsOption.QuesetionsResult
import com.talmevan.vehiclemanagement.activity.driving.QuestionsOption.QuestionsType
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.PracticeTestBean
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.TestIntoBean
import com.talmevan.vehiclemanagement.activity.practiceTest.utils.TimeCount
import com.talmevan.vehiclemanagement.activity.practiceTest.view.PracticeTest1PopupView
import com.talmevan.vehiclemanagement.activity.practiceTest.view.PracticeTest2PopupView
import com.talmevan.vehiclemanagement.activity.practiceTest.view.PracticeTest3PopupView
import com.talmevan.vehiclemanagement.activity.practiceTest.view.PracticeTestPopupView
import com.talmevan.vehiclemanagement.activity.practiceTest.web.PracticeTestWeb
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.util.ImagerUtils
import kotlinx.android.synthetic.main.activity_practice_test.*

/**
 * 模拟考试
 */
class PracticeTestActivity : BaseKotlinActivity(), QuesetionsResult {

    /**
     * 题目数据集合
     */
    var questionLite: List<PracticeTestBean.Data.Question>? = null

    /**
     * 当前题目数据
     */
    var questionBean: PracticeTestBean.Data.Question? = null

    /**
     * 所有题目标示总数
     */
    var pageAll = 0

    /**
     * 试题bean
     */
    var testBean: PracticeTestBean.Data? = null

    /**
     * 计时器 考试倒计时
     */
    lateinit var timeCount: TimeCount

    /**
     * 计时器时间间隔 不用改
     */
    var countDownInterval: Long = 1000

    //保存提交考试的试题数据
    lateinit var testIntoBean: TestIntoBean


    // Holds the most recently shown popup, so onDestroy can dismiss it; each new popup replaces
    // the reference.
    var practiceTestPopupView: PracticeTestPopupView? = null

    // Option strategy chosen per question by getQuestionsType; it keeps the previous question's
    // value if the type text matches none of the keywords.
    private var questionsType: QuestionsType? = null

    //答错超出上限时的弹窗,只弹出一次
    var isPopupNoPass = false

    //是否已经提交考试
    var isSubmitTest = false

    //试题 请求接口
    var testWeb: PracticeTestWeb? = null

    // A no-argument Handler binds to the creating thread's looper; it runs the delayed page turn
    // and is cleared in onDestroy.
    var handler = Handler()

    // A mutable companion value, so a change applies to every exam screen created afterwards.
    companion object {
        /**
         * 考试剩余时间 45分钟
         */
        var millisInFuture: Long = 45 * 60 * 1000L
    }


    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)

        // The title bar back arrow and the system back key (onBackPressed) both go through
        // isBackPopupviewShow.
        titlebar.setOnBackClickListenter(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isBackPopupviewShow()
            }
        })

        // initTest must run first, because getQuestion reads testIntoBean.position.
        initTest()
        initQuestion()

    }

    /**
     * 试卷初始化
     */
    fun initTest() {

        // Order matters: pageAll is read by initTestInto, and the timer receives the testIntoBean
        // created there.
        intentGetData()

        // getPageAll_2 uses !!, so a missing extra or a null question_list throws at this point.
        getPageAll_2()

        initTestInto()

        initCountDownTimer()

        initWeb()

        initTestView()

        initListenter()

    }

    private fun intentGetData() {
        // The cast is to a nullable type, so an absent extra gives null instead of a cast failure.
        testBean = intent.getSerializableExtra("testBean") as PracticeTestBean.Data?
        questionLite = testBean?.question_list
    }

    fun initTestInto() {
        testBean?.apply {
            // pageAll is qualified with the activity because, inside apply, this refers to the
            // Data object.
            testIntoBean = TestIntoBean(this@PracticeTestActivity.pageAll, this.id)
        }
    }

    fun initCountDownTimer() {
        // The timer keeps references to titlebar and testIntoBean, the same objects the activity
        // uses.
        timeCount = TimeCount(millisInFuture, countDownInterval, this, titlebar, testIntoBean)
        timeCount.start()
    }

    fun initWeb() {
        testWeb = PracticeTestWeb()
    }

    fun initTestView() {
        question_view.setPageAll(pageAll.toString())
        // The wrong-answer counter's total is fixed at 10 and does not depend on pageAll.
        wrong_page.setPageAll("10")
    }

    fun initListenter() {

        //提交考试按钮
        submit_exam_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickSubmitExacm()
            }
        })

        //上一页
        previous_page.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                previousPage()
            }
        })

        //下一页
        next_page.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                nextPage()
            }
        })
    }


    // Order matters: the type needs questionBean, the options need questionsType, and
    // setQuestionView replays a saved answer through questionsType.
    fun initQuestion() {
        getQuestion()
        getQuestionsType()
        getSubject()
        setOptionDataView()
        setQuestionView()
    }

    /**
     * 根据位置 获取题目数据
     */
    fun getQuestion() {
        // position indexes straight into the list; an out-of-range position makes get throw.
        questionBean = questionLite?.get(testIntoBean.position)
    }

    /**
     * 获取科目
     */
    fun getSubject() {
        testIntoBean.subject = questionBean?.subject ?: ""
    }

    /**
     * 加载
     * 图片 不为空时加载
     * 题目类型
     * 题目内容
     * 第几题
     * 正确答案
     * 解析
     * 错题数
     * 已选选项
     */
    fun setQuestionView() {


        loadPhoto()

        //题目类型
        tv_question_type.setText(questionBean?.type + "题")

        //题目内容
        tv_question_content.setText(questionBean?.content.toString())
        question_view.setPage(testIntoBean.page.toString())

        //正确答案
        tv_right_answer.setText(questionBean?.answer_right.toString())

        //正确答案解析
        tv_analysis.setText(questionBean?.explain.toString())

        setWrongPageView()

        // The analysis is hidden on every render and reappears only through
        // onQuesetionsResultView.
        hideAnalysis()

        // Redraws an answer saved earlier, for example after going back to a question already
        // answered.
        questionBean?.userOption?.apply {
            getUserOptionView(this)
        }

    }

    fun loadPhoto() {
        // A null url and a blank url both hide the image.
        if (questionBean?.url.isNullOrBlank()) {
            iv_photo.setVisibility(View.GONE)
        } else {
            iv_photo.setVisibility(View.VISIBLE)
            ImagerUtils.getInstance()
                .loadImage(this, ImagerUtils.getInstance().photoUrlSwitch(questionBean?.url), iv_photo)
        }
    }

    /**
     * 获取试题总数
     */
    fun getPageAll_2() {
        pageAll = questionLite!!.size
    }

    /**
     * 选项类型设定
     */
    fun getQuestionsType() {
        // Matched by substring in the order shown, so the first keyword found decides the
        // strategy.
        questionBean?.type?.apply {
            if (contains("判断")) {
                setOptionType(IsTrueOptionQuestion())
            } else if (contains("单选")) {
                setOptionType(MultipleOptionQuestion())
            } else if (contains("多选")) {
                setOptionType(MultiplesOptionQuestion())
            }
        }

    }

    fun getQuestionsType_2(): QuestionsType? {
        return questionsType
    }

    fun setQuestionsType(questionsType: QuestionsType?) {
        this.questionsType = questionsType
    }

    fun setOptionType(questionsType: QuestionsType) {
        this.questionsType = questionsType
    }

    //设置选项和内容
    fun setOptionDataView() {

        val answerRight = questionBean?.answer_right
        // With no correct answer, no options are initialized for this question.
        if (answerRight.isNullOrBlank())
            return

        questionsType?.initQuesetionOption(ll_option, answerRight!!, getOptionContent(), this, this)

    }

    /**
     * 获取选项内容
     */
    fun getOptionContent(): Array<String> {

        // type!! throws if the question has no type; true/false questions get the fixed two-entry
        // array.
        if (questionBean?.type!!.contains("判断")) {
            return getIsTrueOption()
        }

        var answerLite = questionBean?.answer
        // A null answer list yields a single empty option.
        if (answerLite == null)
            return arrayOf("")

        // Blank contents stay "" so indices match the answer list; answers of size 3 with the
        // second one blank give ["x", "", "z"].
        var contentArray = Array(answerLite.size, { "" })

        for (i in answerLite.indices) {
            if (!answerLite.get(i).content.isNullOrBlank())
                contentArray[i] = answerLite.get(i).content
        }

        return contentArray
    }

    fun clickSubmitExacm() {

        // isPass alone picks the pass popup or the fail popup; both submit through their button.
        if (testIntoBean.isPass()) {
            testPassPopupView()
        } else {
            testNoPassPupupView()
        }

    }


    fun showAnalysis() {
        ll_analysis.setVisibility(View.VISIBLE)
    }

    fun hideAnalysis() {
        ll_analysis.setVisibility(View.GONE)
    }

    /**
     * 考试通过弹窗
     */
    fun testPassPopupView() {

        val practiceTestPopupView = PracticeTestPopupView(this, object : PracticeTestPopupView.OnClickListenter {
            override fun btnExaminati() {
                submitTest()
            }
        })

        this.practiceTestPopupView = practiceTestPopupView

        practiceTestPopupView.show()

        setPopupviewData(practiceTestPopupView)

    }

    // Shown once: Continue sets isPopupNoPass, and isNoPassPupupView checks that flag before
    // showing it again.
    fun testonNoPassPupupView() {
        var practiceTest1PopupView = PracticeTest1PopupView(this, object : PracticeTest1PopupView.OnClickListenter {
            override fun btnExaminati() {
                submitTest()
            }

            override fun onClickContinue(view: PracticeTestPopupView) {
                view.dismiss()
                isPopupNoPass = true
            }
        })

        practiceTestPopupView = practiceTest1PopupView

        practiceTest1PopupView.show()

        setPopupviewData(practiceTest1PopupView)
    }

    /**
     * 考试未通过弹窗
     */
    fun testNoPassPupupView() {

        var practiceTest2PopupView = PracticeTest2PopupView(this, object : PracticeTestPopupView.OnClickListenter {
            override fun btnExaminati() {
                submitTest()
            }
        })

        practiceTestPopupView = practiceTest2PopupView

        practiceTest2PopupView.show()

        setPopupviewData(practiceTest2PopupView)

    }

    /**
     * 退出考试界面
     */
    fun isBackPopupviewShow() {
        // A finished test leaves at once; otherwise a confirmation popup appears whose button
        // callback does nothing here.
        if (testIntoBean.isCompleTest()) {
            finish()
            return
        }

        var practiceTest3PopupView = PracticeTest3PopupView(this, object : PracticeTestPopupView.OnClickListenter {
            override fun btnExaminati() {
            }
        })

        practiceTestPopupView = practiceTest3PopupView

        practiceTest3PopupView.show()

        setPopupviewData(practiceTest3PopupView)

    }

    /**
     * 弹窗 数据传入
     */
    fun setPopupviewData(practiceTestPopupView: PracticeTestPopupView) {
        practiceTestPopupView.setWrongNumText(testIntoBean.error_num.toString())
        practiceTestPopupView.setNotAnswerText(testIntoBean.notDone().toString())
        practiceTestPopupView.setScore(testIntoBean.score.toString())
    }

    fun getIsTrueOption(): Array<String> {
        return arrayOf("正确", "错误")
    }


    // A blank saved option draws nothing.
    fun getUserOptionView(option: String) {

        if (option.isBlank())
            return

        questionsType?.drawViewAndReturnResult(option)

    }

    fun setWrongPageView() {
        wrong_page.setPage(testIntoBean.error_num.toString())
    }


    /**
     * 保存用户选择的选项
     */
    fun saveUserOption(option: String) {
        questionBean?.userOption = option
    }

    // apply is inline, so the returns leave isSelectAnswer itself: true only when the saved option
    // is non-blank.
    fun isSelectAnswer(): Boolean {
        questionBean?.userOption.apply {
            if (this.isNullOrBlank()) {
                return false
            } else {
                return true
            }
        }
    }

    //答题正确回调
    fun onQuestionRight() {
        // Only a correct answer auto-advances; after a wrong one the user presses next.
        testIntoBean.addRgihtNum()
        delayNext()
    }

    /**
     * 延迟自动跳转下一题
     */
    private fun delayNext() {
        // The delayed nextPage checks the last-page and selection rules again, so on the last
        // question it shows the toast instead.
        handler.postDelayed(object : Runnable {
            override fun run() {
                nextPage()
            }
        }, 500)
    }

    //答题错误回调
    fun onQuestionWrong() {
        testIntoBean.addErrorNum()
        setWrongPageView()
    }

    //当错题数超出上限时弹窗
    fun isNoPassPupupView() {
        // Called after every answer; the popup appears the first time the error count is beyond
        // the limit.
        if (testIntoBean.isBeyondWrongNum()) {
            if (isPopupNoPass) {
                return
            } else {
                testonNoPassPupupView()
            }
        }

    }

    fun questionIndexAdd() {
        testIntoBean.addPage()
    }

    fun questionIndexMinus() {
        testIntoBean.minusPage()
    }

    fun nextPage() {
        // The last-page check comes first, so on the last question that toast shows even when no
        // answer is chosen.
        if (testIntoBean.isLast()) {
            toast("已经是最后一页")
            return
        } else if (!isSelectAnswer()) {
            toast("请选择答案")
            return
        }
        questionIndexAdd()
        initQuestion()
    }

    fun previousPage() {
        if (testIntoBean.isFirst()) {
            toast("已经是第一题")
            return
        }
        questionIndexMinus()
        initQuestion()
    }

    override fun onQuesetionsResult(rightOption: String, option: String, result: Boolean) {
        // The option is saved before the counters change, so isSelectAnswer passes when the
        // delayed nextPage runs.
        saveUserOption(option)

        if (result)
            onQuestionRight()
        else
            onQuestionWrong()

        isNoPassPupupView()

    }

    override fun onQuesetionsResultView(result: Boolean) {
        // The analysis is shown for right and wrong results alike.
        showAnalysis()
    }

    /**
     * 提交试卷
     * 无 返回结果回调
     */
    fun submitTestNoResutl() {
        // Unlike submitTest, this does not cancel the timer and leaves the screen as it is.
        testWeb?.submitTest(this, testIntoBean)
        isSubmitTest = true
    }

    fun submitTest() {
        // The timer is cancelled before the request, so the title text read in onSuccess holds the
        // time at submission.
        timeCount.cancel()
        testWeb?.submitTest(this, testIntoBean, object : PracticeTestWeb.onSubmitTestResult {
            override fun onSuccess() {
                testIntoBean.time = titlebar.getTitleText()
                startActivity(
                    Intent(this@PracticeTestActivity, PracticeTestResultActivity::class.java)
                        .putExtra("bean", testIntoBean)
                )
                finish()
            }
        })
        // Set as soon as the request is sent, not when it succeeds.
        isSubmitTest = true
    }


    override fun onBackPressed() {
        isBackPopupviewShow()
    }

    override fun onDestroy() {
        // Removing pending posts keeps a delayed nextPage from running after the activity is
        // destroyed.
        super.onDestroy()
        practiceTestPopupView?.dismiss()
        timeCount.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_practice_test
    }
}
