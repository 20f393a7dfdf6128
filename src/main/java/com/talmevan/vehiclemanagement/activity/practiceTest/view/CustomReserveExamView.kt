/*
 * A pay-option view with its own layout that moves focus to the tv_content EditText on every touch
 * before normal dispatch, so a tap anywhere on the view sends typing into that field.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

import com.talmevan.vehiclemanagement.R

class CustomReserveExamView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CustomPayOptionView(context, attrs, defStyleAttr) {
    override fun initView() {
        super.initView()

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        findViewById<EditText>(R.id.tv_content).requestFocus()
        return super.dispatchTouchEvent(ev)
    }


    override fun getLayoutView(): Int {
        return (R.layout.layout_order_exam)
    }
}
