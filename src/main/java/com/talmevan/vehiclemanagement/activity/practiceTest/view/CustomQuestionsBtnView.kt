/*
 * A reusable button view that reads its background, label text, label color and four paddings from
 * XML attributes into fields, then applies them to the ll_btn container and tv_content label of
 * its layout. initView only reads the fields that initAttrs fills, so it relies on initAttrs
 * having run first.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

class CustomQuestionsBtnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseControlView(context, attrs, defStyleAttr) {
    /**
     * Paddings hold raw dp counts. They start at 0, and initAttrs only stores non-null Ints in
     * them, which the !! calls in initView rely on.
     */
    var paddingTop: Int? = 0
    var paddingBottom: Int? = 0
    var paddingLeft: Int? = 0
    var paddingRight: Int? = 0
    var context: String? = null
    var backgroundResource: Int? = null
    var contextColor: Int = R.color.white
    override fun initAttrs(attrs: AttributeSet?) {
        val styleable = R.styleable.CustomQuestionsBtnView
        val typedArray = getAttrs(attrs, styleable)
        // The numbers are positions in the CustomQuestionsBtnView styleable array, so reordering
        // that array's attributes changes which value each call reads.
        backgroundResource = typedArray.getResourceId(
            0,
            R.drawable.shape_radius14_stroke1
        )
        paddingTop = typedArray.getInt(
            6,
            0
        )
        paddingBottom = typedArray.getInt(3, 0)
        paddingLeft = typedArray.getInt(4, 0)
        paddingRight = typedArray.getInt(5, 0)
        context = typedArray.getString(1)
        contextColor = typedArray.getColor(
            2,
            resources.getColor(R.color.white)
        )
        typedArray.recycle()
    }

    override fun initView() {
        backgroundResource?.apply {
            findViewById<LinearLayout>(R.id.ll_btn).setBackgroundResource(this)
        }
        // Each padding is a dp count turned into pixels, e.g. 10 becomes 30 px on a display with
        // density 3.
        findViewById<LinearLayout>(R.id.ll_btn).setPadding(
            ConvertUtils.dp2px(paddingLeft!!.toFloat()),
            ConvertUtils.dp2px(paddingTop!!.toFloat()),
            ConvertUtils.dp2px(paddingRight!!.toFloat()),
            ConvertUtils.dp2px(paddingBottom!!.toFloat())
        )
        findViewById<TextView>(R.id.tv_content).text = context
        findViewById<TextView>(R.id.tv_content).setTextColor(contextColor)
    }

    override fun getLayoutView(): Int {
        return R.layout.layout_quesetion_btn
    }
}
