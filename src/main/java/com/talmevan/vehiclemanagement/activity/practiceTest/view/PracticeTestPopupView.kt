/*
 * A base result popup that shows the unanswered count, wrong count and score as text, and forwards
 * the examination button tap to a listener supplied by the caller. Subclasses change the layout
 * and may add buttons after calling super.findViewById. The three setters write to views bound in
 * findViewById, so calling them before it has run hits an uninitialized lateinit property and
 * throws.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.view.ControlDrivingTestBtnView
import com.talmevan.vehiclemanagement.base.BasePopupView

open class PracticeTestPopupView(activity: Activity, onclick: OnClickListenter) : BasePopupView(activity) {
    lateinit var tv_not_answer: TextView
    lateinit var tv_wrong_num: TextView
    lateinit var tv_score: TextView
    lateinit var btn_examination: ControlDrivingTestBtnView
    override fun getLayoutId(): Int {
        return R.layout.layout_practice_test_pupup_view
    }

    /**
     * Every subclass layout is looked up with these same ids, so each one has to contain all four
     * views.
     */
    override fun findViewById(view: View) {
        tv_not_answer = view.findViewById(R.id.tv_not_answer)
        tv_wrong_num = view.findViewById(R.id.tv_wrong_num)
        tv_score = view.findViewById(R.id.tv_score)
        btn_examination = view.findViewById(R.id.btn_examination)
        btn_examination.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener field is read at click time, not when the listener is attached, so
                // it is set by then even though init runs after the base constructor.
                this@PracticeTestPopupView.onclick.btnExaminati()
            }
        })

    }

    override fun initPopupWindow(view: View) {
        defaulPopupWindow(view)
    }

    var onclick: OnClickListenter
    init {
        this.onclick = onclick
    }

    interface OnClickListenter{
        fun btnExaminati()
    }

    fun setNotAnswerText(text: String){
        tv_not_answer.text = text
    }

    fun setWrongNumText(text: String){
        tv_wrong_num.text = text
    }

    fun setScore(text: String){
        tv_score.text = text
    }

}
