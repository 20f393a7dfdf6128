/*
 * A static footer view: it only inflates view_car_foot through getLayoutView, reads no attributes
 * and binds nothing in initView.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.view

import android.content.Context
import android.util.AttributeSet
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

class CustomCarFootView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseControlView(context, attrs, defStyleAttr) {
  override fun getLayoutView(): Int {
    return R.layout.view_car_foot
  }

  override fun initAttrs(attrs: AttributeSet?) {

  }

  override fun initView() {

  }
}
