/*
 * Provides a button view with a background image, a text label and configurable margins. initAttrs
 * reads styled attributes into fields, and initView pushes them onto the inflated children,
 * replacing their layout params.
 */
package com.talmevan.vehiclemanagement.activity.driving.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

class ControlDrivingTestBtnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseControlView(context, attrs, defStyleAttr) {

    var txtColor: Int = R.color.white
    var txt: String? = null
    var managerRight: Int = 0
    var managerLeft: Int = 0
    var txtManagerBottom : Int = 0
    var backgrondSrc: Int = R.drawable.bg_btn_driving_test

    override fun getLayoutView(): Int {
        return R.layout.layout_driving_test_btn
    }

    override fun initAttrs(attrs: AttributeSet?) {
        var typeArray = getAttrs(attrs, R.styleable.ControlDrivingTestBtnView)
        // Stores a resolved color int, not a resource id; with no attribute it is the resolved
        // white.
        txtColor = typeArray.getColor(4, resources.getColor(R.color.white))
        txt = typeArray.getString(3)
        // Dimensions arrive in pixels and are truncated. With no attribute the margin is 60dp
        // converted, for example 120px at density 2.
        managerLeft = typeArray.getDimension(1, ConvertUtils.dp2px(60F).toFloat()).toInt()
        managerRight = typeArray.getDimension(2,ConvertUtils.dp2px(60F).toFloat()).toInt()
        backgrondSrc = typeArray.getResourceId(0, R.drawable.bg_btn_driving_test)
        // The bottom text margin defaults to 5dp converted to pixels.
        txtManagerBottom = typeArray.getDimension(5, ConvertUtils.dp2px(5F).toFloat()).toInt()
        typeArray.recycle()
    }

    override fun initView() {
        // Without a text attribute, the layout's own text is kept.
        txt?.let { setText(it) }
        findViewById<TextView>(R.id.tv_txt).setTextColor(txtColor)
        // These new params replace any set in the layout file, so only wrap-content size and these
        // side margins apply to the frame.
        var param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        param.leftMargin = managerLeft
        param.rightMargin = managerRight
        findViewById<FrameLayout>(R.id.fl_next_step).setLayoutParams(param)
        findViewById<ImageView>(R.id.iv_background).setImageDrawable(resources.getDrawable(backgrondSrc))
        // The label fills its parent, raised by txtManagerBottom from the bottom edge.
        var params2 = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        params2.bottomMargin  = txtManagerBottom
        findViewById<TextView>(R.id.tv_txt).setLayoutParams(params2)
    }

    fun setText(content: String) {
        findViewById<TextView>(R.id.tv_txt).setText(content)
    }
}
