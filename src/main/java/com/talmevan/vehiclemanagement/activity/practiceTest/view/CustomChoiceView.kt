/*
 * A selectable row with a text label and a tick image, configured from XML attributes and open to
 * subclasses such as ContomMultipleChoiceView. initAttrs stores the label, text size and right
 * margin in fields, and initView then applies them to tv_content, so initView depends on initAttrs
 * having run first. select and noSelect only swap the tick image and keep no selection state.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

/**
 * @ClassName CustomChoiceView
 */
open class CustomChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0):BaseControlView(context,attrs,defStyleAttr) {

    var content:String?=null
    var contentSize=0f
    var contentMarginRight=0f
    override fun getLayoutView(): Int {
        return R.layout.layout_choice
    }

    override fun initAttrs(attrs: AttributeSet?) {
        // Entries are read by raw index (0 for the margin, 1 for the size, 2 for the text), so the
        // CustomChoiceView styleable must keep this attribute order.
        val attrs = getAttrs(attrs, R.styleable.CustomChoiceView)
        content=attrs.getString(2)
        contentSize=attrs.getInt(1,16).toFloat()
        contentMarginRight=attrs.getDimension(0,0f)
        attrs.recycle()
    }

    override fun initView() {
        content?.let { setTVContent(it) }
        findViewById<TextView>(R.id.tv_content).textSize=contentSize
        val params= LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        params.rightMargin=contentMarginRight.toInt()
        findViewById<TextView>(R.id.tv_content).layoutParams=params
    }

    fun setTVContent(content:String){
        findViewById<TextView>(R.id.tv_content).text=content
    }

    fun noSelect(){
        findViewById<ImageView>(R.id.iv_select).setImageDrawable(resources.getDrawable(R.drawable.ico_xuan))
    }

    fun select(){
        findViewById<ImageView>(R.id.iv_select).setImageDrawable(resources.getDrawable(R.drawable.ico_select))
    }
}
