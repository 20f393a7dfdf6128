/*
 * Counts down an exam's remaining time, shows it in the title bar on each tick, and submits the
 * test through the activity when the time runs out.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.utils

import android.os.CountDownTimer
import com.blankj.utilcode.util.LogUtils
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticeTestActivity
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.TestIntoBean
import com.talmevan.vehiclemanagement.activity.practiceTest.web.PracticeTestWeb
import com.talmevan.vehiclemanagement.view.TitleBar

/**
 * 倒计时，结束时提交考试
 */
class TimeCount(millisInFuture: Long, countDownInterval: Long, var activity: PracticeTestActivity, var titleBar: TitleBar, var intoBean:TestIntoBean) : CountDownTimer(millisInFuture, countDownInterval) {

    var practiceTestWeb= PracticeTestWeb()
    override fun onFinish() {
        // Runs when the timer reaches zero.
        activity.submitTest()

    }

    override fun onTick(millisUntilFinished: Long) {
        LogUtils.d("考试倒计时中。。"+millisUntilFinished)
        // Refreshes the title at each countDownInterval with the remaining milliseconds, formatted
        // by msecToMinute.
        titleBar.setTitleText(PracticeTestUtils.getInstance().msecToMinute(millisUntilFinished))
    }


}
