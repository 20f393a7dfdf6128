/*
 * A view whose drawing depends only on progress. startAnim drives progress from 0 to 1 over 800
 * ms, and onDraw turns it into geometry on each invalidate. All sizes come from the smaller side
 * of the view, so the figure stays round in any box.
 */
package com.talmevan.vehiclemanagement.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View

/**
 * 对勾动画: a green ring and a tick, drawn stroke by stroke once startAnim runs.
 * Before startAnim the view is blank.
 */
class HookIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#1FD8AE")
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * 0 to 1: the first half draws the ring, the second half the tick.
     */
    private var progress = 0f

    fun startAnim() {
        // Each call starts a fresh animator from 0, so calling again replays the drawing from the
        // start.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 800
        animator.addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = Math.min(width, height).toFloat()
        if (size <= 0f || progress <= 0f) return
        paint.strokeWidth = size / 16
        // The radius leaves one stroke width inside the smaller side: a 160 px view gets a 10 px
        // stroke and a radius of 70.
        val r = size / 2 - paint.strokeWidth
        val cx = width / 2f
        val cy = height / 2f
        // The sweep starts at the top and reaches 360 degrees at progress 0.5, then stays full. At
        // 0.25 it is 180 degrees.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90f, 360f * Math.min(progress * 2, 1f), false, paint)
        if (progress > 0.5f) {
            val hook = Path()
            hook.moveTo(cx - r / 2, cy)
            hook.lineTo(cx - r / 8, cy + r / 3)
            hook.lineTo(cx + r / 2, cy - r / 3)
            val measure = PathMeasure(hook, false)
            val part = Path()
            // The tick's drawn length grows from 0 at progress 0.5 to the whole path at 1. At
            // 0.75, half of it shows.
            measure.getSegment(0f, measure.length * (progress - 0.5f) * 2, part, true)
            canvas.drawPath(part, paint)
        }
    }
}
