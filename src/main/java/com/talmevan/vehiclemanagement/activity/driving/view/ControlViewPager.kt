package com.talmevan.vehiclemanagement.activity.driving.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 可控制滑动方向的ViewPager
 * With setCanGoLeft(false) a finger moving left (towards the next page) does not move the pages;
 * swipes back to earlier pages and setCurrentItem still work.
 */
class ControlViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var canGoLeft = true
    private var downX = 0f

    fun setCanGoLeft(canGoLeft: Boolean) {
        this.canGoLeft = canGoLeft
    }

    /**
     * True for a move of the finger to the left of where it went down while that is blocked.
     */
    private fun isBlocked(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downX = ev.x
        return !canGoLeft && ev.actionMasked == MotionEvent.ACTION_MOVE && ev.x < downX
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isBlocked(ev)) false else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (isBlocked(ev)) true else super.onTouchEvent(ev)
    }
}
