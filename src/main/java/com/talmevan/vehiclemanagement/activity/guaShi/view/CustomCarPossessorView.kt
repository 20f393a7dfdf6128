/*
 * Shows a vehicle-holder section. The layout comes from view_car_possessor, and a non-blank
 * intoTitle replaces the text of tv_title. Each assignment of hashMap passes the new map, together
 * with the ll_view container, to the inherited addOptionView.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.talmevan.vehiclemanagement.R

/**
 *
 *@Description : 车辆持有人
 */
class CustomCarPossessorView @JvmOverloads constructor(context: Context, attrbute: AttributeSet? = null, defStyle: Int = 0) : BaseCarIntoView(context, attrbute, defStyle) {

    var hashMap: HashMap<String, String> = HashMap()
        set(value) {
            // This runs only when a whole map is assigned; putting entries into the current map
            // never reaches addOptionView.
            field = value
            addOptionView(findViewById<LinearLayout>(R.id.ll_view), value)
        }

    override fun initAttrs(attrs: AttributeSet?) {
        super.initAttrs(attrs)
    }

    override fun initView() {
        if (!intoTitle.isNullOrBlank()) findViewById<TextView>(R.id.tv_title).text = intoTitle
    }

    override fun getLayoutView(): Int {
        return R.layout.view_car_possessor
    }
}
