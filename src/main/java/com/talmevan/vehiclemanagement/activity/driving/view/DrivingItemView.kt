/*
 * A LinearLayout that inflates layout_driving into itself, caches its three TextViews once, and
 * lets callers replace their text. Unlike DrivingHeadView, the setters add no suffix.
 */
package com.talmevan.vehiclemanagement.activity.driving.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.talmevan.vehiclemanagement.R

class DrivingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {


    var tvTitle : TextView? = null
    var tvPage : TextView? = null
    var tvAllPage : TextView? = null

    /**
     * With attachToRoot true, the inflated children become children of this view, so the
     * findViewById calls below can find them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_driving, this, true)
        tvTitle = findViewById<TextView>(R.id.tv_title)
        tvPage = findViewById<TextView>(R.id.tv_page)
        tvAllPage = findViewById<TextView>(R.id.tv_all_page)
    }

    /**
     * The ?.let makes this a no-op when the view was not found and the field stayed null.
     */
    fun setTitleContent(content: String){
        tvTitle?.let {
            it.setText(content)
        }
    }

    fun setPageContent(content: String){
        tvPage?.let {
            it.setText(content)
        }
    }

    fun setPageAllContent(content: String){
        tvAllPage?.let {
            it.setText(content)
        }
    }

}
