/*
 * A question view that keeps all ControlQuestionsView behavior and only swaps in the
 * wrong-question page layout, so that layout has to provide the views the parent uses.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.view

import android.content.Context
import android.util.AttributeSet

import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.view.ControlQuestionsView

class CustomWrongQuesetionPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ControlQuestionsView(context, attrs, defStyleAttr) {
    override fun getLayoutView(): Int {
        return R.layout.layout_wrong_quesetion_page
    }
}
