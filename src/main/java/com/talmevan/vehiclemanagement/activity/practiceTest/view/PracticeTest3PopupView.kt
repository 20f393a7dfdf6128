/*
 * A result popup in which the continue button only closes the popup. The examination button
 * finishes the activity instead of calling the listener.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.app.Activity
import android.view.View

import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.view.ControlDrivingTestBtnView

class PracticeTest3PopupView(activity: Activity, onclick: PracticeTestPopupView.OnClickListenter) : PracticeTestPopupView(activity, onclick) {

    override fun findViewById(view: View) {
        super.findViewById(view)
        val btn_continue_examination =
            view.findViewById<ControlDrivingTestBtnView>(R.id.btn_continue_examination)
        btn_continue_examination.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // A view holds one click listener, so this replaces the one the base class set just
        // before, and btnExaminati is never called from this popup.
        btn_examination.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.finish()
            }

        })

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_practice_test3_pupup_view
    }

}
