/*
 * Provides a collect toggle view: an icon plus a label that switch between a selected state and an
 * unselected state. Attributes give the starting icon, title and isAdd. initView applies them,
 * then calls addCollect or removeCollect, which overwrite both icon and label. The attribute icon
 * and title therefore stay visible only where a subclass skips that step.
 */
package com.talmevan.vehiclemanagement.activity.driving.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

open class ControlCollectView
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseControlView(context, attrs, defStyleAttr) {
    var imgSrc: Int = R.drawable.ico_nosel_collect
    var title: String? = null
    var isAdd: Boolean = true

    override fun getLayoutView(): Int {
        return R.layout.layout_collect
    }

    override fun initAttrs(attrs: AttributeSet?) {
        var typeArray = getAttrs(attrs, R.styleable.ControlCollectView)
        imgSrc = typeArray.getResourceId(0,R.drawable.ico_nosel_collect)
        // A missing isAdd attribute gives false here, unlike the field's true, so initView then
        // shows the unselected state with the add label.
        isAdd = typeArray.getBoolean(1,false)
        title = typeArray.getString(2)
        typeArray.recycle()
    }

    override fun initView() {
         findViewById<ImageView>(R.id.iv_ico).setImageDrawable(resources.getDrawable(imgSrc))
         findViewById<TextView>(R.id.tv_mistakes).setText(title)
        if (isAdd)
            addCollect()
        else
            removeCollect()
    }

     // After addCollect or removeCollect, isAdd is true exactly when the add label is showing.
     fun addCollect() {
        isAdd = false
        findViewById<ImageView>(R.id.iv_ico).setImageDrawable(resources.getDrawable(R.drawable.ico_sel_collect))
        findViewById<TextView>(R.id.tv_mistakes).setText("移除错题库")
    }

    fun removeCollect() {
        isAdd = true
        findViewById<ImageView>(R.id.iv_ico).setImageDrawable(resources.getDrawable(R.drawable.ico_nosel_collect))
        findViewById<TextView>(R.id.tv_mistakes).setText("加入错题库")
    }

}
