/*
 * Shows a page counter with the current page and the total. It reads no attributes and does no
 * setup beyond returning its layout.
 */
package com.talmevan.vehiclemanagement.activity.driving.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

open class ControlQuestionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseControlView(context, attrs, defStyleAttr) {
    override fun getLayoutView(): Int {
        return R.layout.layout_quesetion_page
    }

    override fun initView() {

    }

    override fun initAttrs(attrs: AttributeSet?) {
    }

    fun setPage(content: String) {
        findViewById<TextView>(R.id.tv_page).setText(content)
    }

    /**
     * Prepends the slash itself, so callers pass the bare number: setPageAll("100") shows "/100".
     */
    fun setPageAll(content: String) {
        findViewById<TextView>(R.id.tv_all_page).setText("/" + content)
    }
}
