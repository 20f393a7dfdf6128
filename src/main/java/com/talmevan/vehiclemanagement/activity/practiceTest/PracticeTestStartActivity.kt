/*
 * Opens a practice test from the TestStatusBean.Data.Data_2 in the "testStatusBean" extra. The
 * bean supplies the license type and subject shown in option1 and option2, and tapping cdtv starts
 * a test for that subject through PracticeTestUtils. A subject containing "四" replaces the rule
 * text in tv_rule; any other subject keeps the text from the layout.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest

import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.TestStatusBean
import com.talmevan.vehiclemanagement.activity.practiceTest.utils.PracticeTestUtils
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import kotlinx.android.synthetic.main.activity_practice_test_start.*

/**
 *
 *@Description : 模拟考试开始
 */
class PracticeTestStartActivity : BaseKotlinActivity() {
    var testStatusBean: TestStatusBean.Data.Data_2? = null
    var subject: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_practice_test_start
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter(View.OnClickListener { finish() })
        intentGetBean()
        initViewData()

        cdtv.setOnClickListener {
            // Copying the mutable property into a local lets the null check smart-cast it; with no
            // subject the tap does nothing.
            val subject = subject
            if (subject != null) {
                PracticeTestUtils.getInstance()
                    .getPracticeTest(this, subject)
            }
        }
    }

    fun intentGetBean() {
        // The cast is to a non-null type, so the extra has to be present.
        testStatusBean = intent.getSerializableExtra("testStatusBean") as TestStatusBean.Data.Data_2
    }

    fun initViewData() {
        testStatusBean?.license?.type?.let { option1.setContent(it) }
        testStatusBean?.subject?.let { option2.setContent(it) }
        subject = testStatusBean?.subject

        if (subject != null) {
            if (subject!!.contains("四")) {
                tv_rule.text = "考试规则：模拟考试下不能修改答案，每做错一道题扣两分，合格标准为90分。"
            }
        }
    }
}
