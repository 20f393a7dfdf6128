/*
 * Provides an icon button with two states. initAttrs reads the starting selection, initView
 * applies it, and select and noSelect switch the icon while keeping isSelect in step.
 */
package com.talmevan.vehiclemanagement.activity.driving.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

class ControlXiaoZhiBtnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseControlView(context, attrs, defStyleAttr) {
    var isSelect : Boolean = false

    override fun getLayoutView(): Int {
        return R.layout.layout_xiao_zhi_btn
    }

    override fun initView() {
        isSelect()
    }

    override fun initAttrs(attrs: AttributeSet?) {
     var typeArray = getAttrs(attrs, R.styleable.ControlXiaoZhiBtnView)
     // A missing attribute starts the button unselected.
     isSelect = typeArray.getBoolean(0,false)
     typeArray.recycle()
    }

    // Applies the icon matching the current selection state
    fun isSelect() {
        if (isSelect)
            select()
        else
            noSelect()
    }

    /**
     * Setting the isSelect field alone does not change the icon; select, noSelect or isSelect()
     * must run to update it.
     */
    fun select() {
        isSelect = true
        findViewById<ImageView>(R.id.iv_xiaozhi).setImageDrawable(resources.getDrawable(R.drawable.ico_xiaozhi_select))
    }

    fun noSelect() {
        isSelect = false
        findViewById<ImageView>(R.id.iv_xiaozhi).setImageDrawable(resources.getDrawable(R.drawable.ico_xiaozhi))
    }

}
