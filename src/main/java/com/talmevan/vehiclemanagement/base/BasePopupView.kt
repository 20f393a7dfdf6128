/*
 * Base for full-screen popups. show() inflates the subclass layout, lets the subclass bind views,
 * then hands the view to initPopupWindow. That method may use defaulPopupWindow and addAnimation.
 */
package com.talmevan.vehiclemanagement.base

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.PopupWindow

/**
 * 弹窗基类
 */
abstract class BasePopupView(activity: Activity) {

    lateinit var activity: Activity

    var mPopupWindow: PopupWindow? = null

    init {
        this.activity = activity
    }

    fun show(): BasePopupView {
        // Each show() inflates a fresh view.
        var contentView = LayoutInflater.from(activity as Context).inflate(getLayoutId(), null)
        findViewById(contentView)
        initPopupWindow(contentView)
        return this
    }

    abstract fun findViewById(view: View)

    abstract fun initPopupWindow(view: View)

    abstract fun getLayoutId(): Int

    fun defaulPopupWindow(contentView: View) {
        mPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // -0x70000000 is ARGB 0x90000000, a partly transparent black backdrop.
        mPopupWindow!!.setBackgroundDrawable(ColorDrawable(-0x70000000))
        mPopupWindow!!.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        // A tap anywhere on the content view dismisses the popup.
        contentView.setOnClickListener { dismiss() }
    }

    fun addAnimation(contentView: View) {
        // Grows from 20% to full size over 300 ms, pivoting at 90% of the view's width and height.
        val scaleAnimation = ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0.9f)
        scaleAnimation.duration = 300
        contentView.startAnimation(scaleAnimation)
    }

    fun dismiss() {
        // Does nothing if the popup was never shown.
        if (mPopupWindow != null) {
            mPopupWindow!!.dismiss()
        }
    }

}
