/*
 * A labelled row with a value text and an optional drop-down arrow, built from XML attributes.
 * initAttrs copies the name, row height, value colour, arrow flag and starting value into fields,
 * and initView applies them to the inflated layout, so initAttrs must run first. setContent and
 * getContent then write and read the value text at runtime.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

/**
 * @ClassName CustomPayOptionView
 */
open class CustomPayOptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0):BaseControlView(context,attrs,defStyleAttr) {

    var name:String?=null
    var llHeight=60
    var colorContent=0
    var isPull=false
    var tContent:String?=null

    override fun getLayoutView(): Int {
        return R.layout.layout_pay_option
    }

    override fun initAttrs(attrs: AttributeSet?) {
        val attrss=getAttrs(attrs,R.styleable.CustomPayOptionView)
        name=attrss.getString(R.styleable.CustomPayOptionView_name)
        llHeight=attrss.getInt(R.styleable.CustomPayOptionView_llHeight,60)
        colorContent=attrss.getColor(R.styleable.CustomPayOptionView_colorContent,resources.getColor(
            R.color.black1
        ))
        isPull=attrss.getBoolean(R.styleable.CustomPayOptionView_isPull,false)
        tContent=attrss.getString(R.styleable.CustomPayOptionView_tContent)
        attrss.recycle()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_name).text=name
        // llHeight is treated as dp, so the default of 60 becomes 60 times the screen density in
        // pixels, for example 180 px at density 3.
        findViewById<LinearLayout>(R.id.ll_main).layoutParams.height= ConvertUtils.dp2px(llHeight.toFloat())
        findViewById<TextView>(R.id.tv_content).setTextColor(colorContent)
        // The layout may not contain iv_pull, so the arrow is shown or hidden only when it is
        // found.
        if (findViewById<ImageView>(R.id.iv_pull)!=null){
            if (isPull){
                findViewById<ImageView>(R.id.iv_pull).visibility= View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.iv_pull).visibility= View.GONE
            }
        }
        // Without a tContent attribute, the value text keeps whatever the layout defines.
        tContent?.let {
            setContent(it)
        }
    }


    fun setContent(content:String){
        findViewById<TextView>(R.id.tv_content).text=content
    }

    /**
     * Returns the value text as currently shown, whether it came from tContent or a later
     * setContent.
     */
    fun getContent():String{
        return findViewById<TextView>(R.id.tv_content).text.toString()
    }
}
