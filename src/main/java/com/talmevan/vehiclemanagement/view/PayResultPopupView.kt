/*
 * Popup that shows a payment result: it supplies its layout, binds a hook icon and a result text
 * from the inflated view, and uses the base class's default window setup.
 */
package com.talmevan.vehiclemanagement.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BasePopupView

/***
 * @Describe 支付结果
 */

class PayResultPopupView(activity: Activity) : BasePopupView(activity) {
    private var hookIcon: HookIcon? = null
    private var tv_result : TextView? = null

    override fun findViewById(view: View) {
        hookIcon = view.findViewById(R.id.hook_icon)
        // The animation starts as soon as the icon is bound; if the id is absent, the icon stays
        // null and the call is skipped.
        hookIcon?.startAnim()
        tv_result = view.findViewById(R.id.tv_result)
    }

    override fun initPopupWindow(view: View) {

        defaulPopupWindow(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_pay_result_pupup_view
    }
}
