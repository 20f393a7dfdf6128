/*
 * Base for car info panels: it reads an optional title from the BaseCarIntoView styleable, and
 * subclasses supply the layout and initView. addOptionView fills a container with one
 * CustomCarIntoOptionView row per map entry.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.blankj.utilcode.util.SizeUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.base.BaseControlView

abstract class BaseCarIntoView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseControlView(context, attrs, defStyleAttr) {
  var intoTitle: String? = null

  override fun initAttrs(attrs: AttributeSet?) {
    // Index 0 is the first attribute declared in the BaseCarIntoView styleable; intoTitle stays
    // null when the attribute is absent.
    getAttrs(attrs, R.styleable.BaseCarIntoView).apply { intoTitle = getString(0); recycle() }
  }

  fun addOptionView(view: ViewGroup, map: Map<String, String>) {
    // Clearing first makes repeated calls replace the rows instead of appending duplicates.
    view.removeAllViews()
    // Rows follow the map's iteration order; an empty map leaves the container empty.
    for ((key, value) in map) {
      view.addView(CustomCarIntoOptionView(context).apply {
        title = key
        content = value
        // title is assigned before content because the content setter builds the text from title.
        setPadding(0, SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(5f))
      })
    }
  }
}
