/*
 * Shows one vehicle row from view_car_item: plate number, a colored status label, a time row and
 * the yungyin text, plus undo and traffic-permit buttons. The undo button's visibility starts from
 * a styleable boolean applied in initView and can be changed later through setIsShow. Each
 * property setter stores its value and writes it into its child view, looking the child up with
 * findViewById on every call.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.guaShi.utils.CarStatusCode
import com.talmevan.vehiclemanagement.base.BaseControlView

class CustomCarItemView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseControlView(context, attrs, defStyleAttr) {
  /**
   * Starts false, so without the attribute the undo button is hidden (GONE, taking no space).
   */
  private var isShow: Boolean = false

  override fun initAttrs(attrs: AttributeSet?) {
    getAttrs(attrs, R.styleable.CustomCarItemView).apply { isShow = getBoolean(0, false); recycle() }
  }

  override fun initView() {
    if (isShow) {
      findViewById<TextView>(R.id.tv_undo).visibility = View.VISIBLE
    } else {
      findViewById<TextView>(R.id.tv_undo).visibility = View.GONE
    }
  }

  /**
   * Same visibility rule as initView, for changes made after creation.
   */
  fun setIsShow(isShow: Boolean) {
    this.isShow = isShow
    if (isShow) {
      findViewById<TextView>(R.id.tv_undo).visibility = View.VISIBLE
    } else {
      findViewById<TextView>(R.id.tv_undo).visibility = View.GONE
    }
  }

  /**
   * Only the tap handling is set here; whether the button can be tapped still depends on its
   * visibility.
   */
  fun setUndoClickListenter(onClickListener: OnClickListener) {
    findViewById<TextView>(R.id.tv_undo).setOnClickListener(onClickListener)
  }

  fun setTrafficPermitClickListenter(onClickListener: OnClickListener) {
    findViewById<TextView>(R.id.tv_traffic_permit).setOnClickListener(onClickListener)
  }

  var plateNumber: String = ""
    set(value) {
      field = value
      findViewById<TextView>(R.id.tv_plate_number).text = value
    }

  var statusCode: CarStatusCode? = null

  /**
   * The label shown is the status argument; only colorId is taken from the enum.
   */
  fun setCarStatusCode(status: String, statusCode: CarStatusCode) {
    setTvStatus(status, statusCode.colorId)
  }

  var time: String = ""
    set(value) {
      field = value
      // Forwarded to the nested option view, so the displayed text is prefixed with that view's
      // own title.
      findViewById<CustomCarIntoOptionView>(R.id.view_option).content = value
    }
  var yungyin: String = ""
    set(value) {
      field = value
      findViewById<TextView>(R.id.tv_yingyun).text = value
    }

  private fun setTvStatus(value: String, id: Int) {
    findViewById<TextView>(R.id.tv_status).text = value
    // colorId is a color resource id, resolved through resources before being applied.
    findViewById<TextView>(R.id.tv_status).setTextColor(resources.getColor(id))
  }

  override fun getLayoutView(): Int {
    return R.layout.view_car_item
  }
}
