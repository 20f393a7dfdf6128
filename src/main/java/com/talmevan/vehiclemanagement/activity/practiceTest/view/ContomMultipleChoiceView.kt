/*
 * A choice row that can also show a quota line comparing the planned count with the applied count,
 * and turns the applied number red once it exceeds the plan.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.talmevan.vehiclemanagement.R

/**
 * @ClassName ContomMultipleChoiceView
 */
class ContomMultipleChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0):
    CustomChoiceView(context, attrs, defStyleAttr) {

    fun setInto(palnNum:Int,applyNum:Int){
        var color:Int
        // The comparison is strictly greater: a plan of 10 with 12 applied gives red1, while 10
        // applied out of 10 stays blue1, the same colour as the planned number.
        if (applyNum.toInt() > palnNum.toInt()){
            color=R.color.red1
        }else{
            color=R.color.blue1
        }
        // Builds the styled text "计划N人/已申请M人" as five spans sized by contentSize and writes it
        // into tv_content, replacing any label set from attributes.
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("计划")
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.black1))).setFontSize(contentSize.toInt(), false)
            .append(palnNum.toString())
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.blue1))).setFontSize(contentSize.toInt(), false)
            .append("人/已申请")
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.black1))).setFontSize(contentSize.toInt(), false)
            .append(applyNum.toString())
            .setSpans(ForegroundColorSpan(resources.getColor(color))).setFontSize(contentSize.toInt(), false)
            .append("人")
            .setSpans(ForegroundColorSpan(resources.getColor(R.color.black1))).setFontSize(contentSize.toInt(), false)
            .create()
    }
}
