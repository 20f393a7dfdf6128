/*
 * Shows the outcome of a practice test from a TestIntoBean passed in the "bean" extra. initView
 * reads the bean before filling the views, because setViewData and the helpers it calls all read
 * it. The bean's fields build the score view, a colored line with time used, correct answers and
 * total questions, and a result line. The retry button is hidden when the bean reports a pass, and
 * tapping it asks PracticeTestUtils for a new test in the same subject.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest

import android.text.style.ForegroundColorSpan
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.TestIntoBean
import com.talmevan.vehiclemanagement.activity.practiceTest.utils.PracticeTestUtils
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import kotlinx.android.synthetic.main.activity_practice_test_result.*

/**
 *
 *@Description : 考试结果
 */
class PracticeTestResultActivity : BaseKotlinActivity() {
    // Stays null when the extra is missing, in which case setViewData leaves every view untouched.
    var testIntoBean: TestIntoBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_practice_test_result
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter(View.OnClickListener { finish() })
        //获取数据
        intentGetData()

        //给View设置数据
        setViewData()

        //设置点击事件
        initListenter()
    }

    /**
     *获取传入数据
     */
    fun intentGetData() {
        // The nullable cast turns a missing extra into null instead of throwing.
        testIntoBean = intent.getSerializableExtra("bean") as TestIntoBean?
    }

    /**
     *给View设置数据
     */
    fun setViewData() {
        if (testIntoBean == null)
            return

        /**
         * 如果合格，那么再来一次就消失了，如果不合格，就需要再来一次了
         */
        if (testIntoBean!!.isPass()) {
            // Only a pass changes this; otherwise the button keeps the visibility set in the
            // layout.
            view_once_more.visibility = View.GONE
        }
        view_score.setScore("${testIntoBean!!.score}")

        //设置文字颜色改变
        val remainTime = remainTimeToString()
        val rightNum = "${testIntoBean!!.right_num}"
        val pageAll = "${testIntoBean!!.pageAll}"
        scoreIntoText(remainTime, rightNum, pageAll)
        scoreResult("${testIntoBean!!.score}")
    }

    fun initListenter() {
        view_back.setOnClickListener { finish() }
        view_once_more.setOnClickListener { onceMore() }
    }

    fun onceMore() {
        // This is true for a null bean as well as for a null or blank subject, so the non-null
        // assertions below hold whenever the call is reached.
        if (testIntoBean?.subject.isNullOrBlank()) {
            toast("加载失败，请稍后再试！")
            return
        }
        PracticeTestUtils.getInstance()
            .getPracticeTest(this, testIntoBean!!.subject!!)
    }

    /**
     *考试用时及答题情况
     */
    fun scoreIntoText(time: String, rightNum: String, pageAll: String) {
        // With SpanUtils each setSpans colors the segment appended just before it, so the labels
        // come out white and the three values yellow1.
        SpanUtils.with(tv_score_into)
            .append("考试用时")
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.white)))
            .append(time)
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.yellow1)))
            .append("　答对")
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.white)))
            .append(rightNum)
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.yellow1)))
            .append("题　共")
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.white)))
            .append(pageAll)
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.yellow1)))
            .append("题")
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.white)))
            .create()
    }

    /**
     *消耗时间
     */
    fun remainTimeToString(): String {
        // Reached from setViewData after its null check, so the assertions here hold. The returned
        // text is PracticeTestActivity.millisInFuture minus the secToTime conversion of the bean's
        // time, formatted by msecToMinute and shown after the "考试用时" label.
        LogUtils.d("测试" + testIntoBean!!.time)
        val useTime = PracticeTestUtils.getInstance().secToTime(testIntoBean!!.time)
        val remainTime = PracticeTestActivity.millisInFuture - useTime
        return PracticeTestUtils.getInstance().msecToMinute(remainTime)
    }

    /**
     *考试结果分数
     */
    fun scoreResult(score: String) {
        SpanUtils.with(tv_score_result)
            .append("考试结果 : ")
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.white)))
            .append(score)
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.yellow1)))
            .create()
    }
}
