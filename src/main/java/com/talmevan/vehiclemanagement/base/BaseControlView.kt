/*
 * Base for compound controls built on a LinearLayout. Subclasses read attributes, supply a layout
 * resource and bind child views.
 */
package com.talmevan.vehiclemanagement.base

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

/**
 * 控件基类
 */
abstract class BaseControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Runs inside the base constructor, before any subclass property initializers, so values
        // stored by initAttrs or initView into subclass properties that have initializers are
        // overwritten by those initializers.
        initAttrs(attrs)
        init()
    }

    fun init() {
        LayoutInflater.from(context).inflate(getLayoutView(), this, true)
        initView()
    }

    abstract fun initAttrs(attrs: AttributeSet?)
    abstract fun getLayoutView(): Int
    abstract fun initView()

    fun getAttrs(attrs: AttributeSet?, attrArray: IntArray): TypedArray {
        // The caller must recycle the returned TypedArray.
        return context.obtainStyledAttributes(attrs, attrArray)
    }

}
