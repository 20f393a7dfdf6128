/*
 * A result popup that adds a continue button to the base popup. The base views and examination
 * button wiring are reused, and a continue tap goes to a listener that extends the base listener.
 * The popup passes itself in that call, so the caller can act on it.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.app.Activity
import android.view.View

import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.view.ControlDrivingTestBtnView

class PracticeTest1PopupView(activity: Activity, onclick: OnClickListenter) : PracticeTestPopupView(activity, onclick) {
    lateinit var btn_continue_examination: ControlDrivingTestBtnView

    /**
     * super must run first so the base views and examination click are bound before the extra
     * button is wired.
     */
    override fun findViewById(view: View) {
        super.findViewById(view)
        btn_continue_examination = view.findViewById(R.id.btn_continue_examination)
        btn_continue_examination.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onClickListenter.onClickContinue(this@PracticeTest1PopupView)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_practice_test1_pupup_view
    }
    /**
     * Holds the same object as the base onclick field, but with the wider interface type. It is
     * read only when continue is clicked, not while views are wired.
     */
    var onClickListenter: OnClickListenter
    init {
        this.onClickListenter = onclick
    }
    interface OnClickListenter : PracticeTestPopupView.OnClickListenter{
        fun onClickContinue(popView: PracticeTestPopupView)
    }
}
