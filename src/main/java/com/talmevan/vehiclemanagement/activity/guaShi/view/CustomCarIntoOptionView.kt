/*
 * Shows a single "title：content" line in view_car_into_option. The title and an optional text size
 * come from styleable attributes, and the text is rebuilt whenever content is assigned.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

class CustomCarIntoOptionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseControlView(context, attrs, defStyleAttr) {

  var title: String? = null
  var tvSize = 0f

  override fun initAttrs(attrs: AttributeSet?) {
    getAttrs(attrs, R.styleable.CustomCarIntoOptionView).apply {
      title = getString(1)
      // The default of 0 means the layout's own text size is kept.
      tvSize = getFloat(0, 0f)
      recycle()
    }
  }

  override fun initView() {
    // Shows the title with empty content until content is assigned.
    setTvContent("")
  }

  /**
   * The title is read only when this setter runs, so a later change to title shows up only after
   * content is set again.
   */
  var content: String=""
  set(value) {
    field=value
    setTvContent(value)
  }

  private fun setTvContent(content: String) {
    findViewById<TextView>(R.id.tv_content).text = "${title}：$content"
    // The size is applied in dip only when positive; for example, tvSize 14 gives 14dp text.
    if (tvSize > 0) {
      findViewById<TextView>(R.id.tv_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvSize)
    }
  }

  override fun getLayoutView(): Int {
    return R.layout.view_car_into_option
  }
}
