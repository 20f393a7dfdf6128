/*
 * A result popup that keeps the base popup's views and examination button behavior and only
 * supplies a different layout.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.app.Activity

import com.talmevan.vehiclemanagement.R

class PracticeTest2PopupView(activity: Activity, onclick: PracticeTestPopupView.OnClickListenter) : PracticeTestPopupView(activity, onclick) {

    override fun getLayoutId(): Int {
        return R.layout.layout_practice_test2_pupup_view
    }

}
