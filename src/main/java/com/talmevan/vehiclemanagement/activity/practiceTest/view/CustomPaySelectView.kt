/*
 * A payment-method row with an icon, a caption and a tick mark, configured from XML attributes.
 * initAttrs stores the icon resource, the caption and the starting selection, and initView draws
 * them, ending with onSelect so the tick matches isSelect. Callers change a choice by setting
 * isSelect and then calling onSelect.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

/**
 * @ClassName CustomPaySelectView
 */
class CustomPaySelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0):BaseControlView(context,attrs,defStyleAttr) {

    var icoSrc=0
    var txt:String?=null
    var isSelect=false

    override fun getLayoutView(): Int {
        return R.layout.layout_pay_select
    }

    override fun initAttrs(attrs: AttributeSet?) {
        val attrss=getAttrs(attrs,R.styleable.CustomPaySelectView)
        // If no icoSrc attribute is given, ico_we_chat is used.
        icoSrc=attrss.getResourceId(R.styleable.CustomPaySelectView_icoSrc,R.drawable.ico_we_chat)
        txt=attrss.getString(R.styleable.CustomPaySelectView_txt)
        isSelect=attrss.getBoolean(R.styleable.CustomPaySelectView_isSelect,false)
        attrss.recycle()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_ico).setImageDrawable(resources.getDrawable(icoSrc))
        findViewById<TextView>(R.id.tv_txt).text=txt
        onSelect()
    }

    /**
     * Redraws the selection mark from isSelect, so change isSelect first and then call this.
     */
    fun onSelect(){

        if (isSelect){
            select()
            isSelect=true
        }else{
            noSelect()
            isSelect=false
        }
    }



    /**
     * select and noSelect change only the image and not isSelect, so calling them directly lets
     * the mark and the flag disagree until onSelect runs again.
     */
    fun select(){
        findViewById<ImageView>(R.id.iv_select).setImageDrawable(resources.getDrawable(R.drawable.ico_select))
    }

    fun noSelect(){
        findViewById<ImageView>(R.id.iv_select).setImageDrawable(resources.getDrawable(R.drawable.ico_xuan))
    }

}
