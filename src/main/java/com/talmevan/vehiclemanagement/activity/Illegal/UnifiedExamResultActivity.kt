/*
 * Displays an exam outcome passed in through intent extras. "score" is shown followed by 分
 * (points), and "isPass" chooses 及格 (pass) or 不及格 (fail). Both the title bar back button and
 * layout_last close the screen.
 */
package com.talmevan.vehiclemanagement.activity.Illegal

import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import kotlinx.android.synthetic.main.activity_unified_exam_result.*

class UnifiedExamResultActivity : BaseKotlinActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_unified_exam_result
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Missing extras fall back to a failing result, so starting without extras shows "0分" and
        // "不及格".
        var isPass = intent.getBooleanExtra("isPass", false)
        var score = intent.getIntExtra("score", 0)

        layout_last.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        unified_exam_result_2.setText("" + score + "分")
        if (isPass) {
            unified_exam_result_3.setText("及格")
        } else {
            unified_exam_result_3.setText("不及格")
        }
    }

}
