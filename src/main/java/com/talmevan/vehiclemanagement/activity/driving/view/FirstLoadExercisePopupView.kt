/*
 * A full-screen, dimmed first-run overlay. The content view gets addAnimation, the window is shown
 * centred over the activity's decor view, and a tap on the content root closes it.
 */
package com.talmevan.vehiclemanagement.activity.driving.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BasePopupView

class FirstLoadExercisePopupView(activity: Activity) :  BasePopupView(activity){
    
    init {
        this.activity = activity
    }

    /**
     * 加载上的控件
     *
     */
    override fun findViewById(view: View) {
        // addAnimation is the only setup applied to the inflated content.
        addAnimation(view)
    }

    /**
     * 初始化 popupview
     */
    override fun initPopupWindow(view: View) {
        mPopupWindow = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        mPopupWindow!!.apply {
            // 设置背景色
            setBackgroundDrawable(ColorDrawable(-0x70000000))
            // The decor view is used as the parent, so no anchor has to be passed in.
            showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        }
        // The listener is on the content root, so any tap that no child consumes dismisses the
        // overlay.
        view.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 设置 PopuupView 的外层view
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_first_exercise_popupview
    }


}
