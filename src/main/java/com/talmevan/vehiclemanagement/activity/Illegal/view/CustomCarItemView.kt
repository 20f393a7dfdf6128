/*
 * Shows one vehicle row: a plate number, a time inside an option child view, a colored status
 * label, and an undo label whose visibility comes from a boolean XML attribute or from setIsShow.
 * The base class supplies the layout through getLayoutView and the hooks initAttrs and initView.
 * initView only sees the attribute value if initAttrs has already stored it in isShow. Callers set
 * plateNumber and time, call setCarStatusCode, and attach click handlers to the undo and traffic
 * permit labels.
 */
package com.talmevan.vehiclemanagement.activity.Illegal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.guaShi.utils.CarStatusCode
import com.talmevan.vehiclemanagement.activity.guaShi.view.CustomCarIntoOptionView
import com.talmevan.vehiclemanagement.base.BaseControlView

class CustomCarItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : BaseControlView(context, attrs, defStyleAttr) {
    private var isShow = false

    var plateNumber: String = ""
        set(value) {
            field = value
            // Each assignment pushes the new text straight into the plate label, so the property
            // and the screen stay in step.
            findViewById<TextView>(R.id.tv_plate_number).text = value

        }

    var time = ""
        set(value) {
            field = value
            findViewById<CustomCarIntoOptionView>(R.id.view_option).content = time
        }

    var statusCode: CarStatusCode? = null

    override fun getLayoutView(): Int {
        return R.layout.view_iiiegel_car_item
    }

    override fun initAttrs(attrs: AttributeSet?) {
        val typedArray = getAttrs(attrs, R.styleable.CustomCarItemView)
        // Index 0 is the first attribute in the CustomCarItemView styleable; when the attribute is
        // absent, the undo label stays hidden.
        isShow = typedArray.getBoolean(0, false)
        typedArray.recycle()
    }

    override fun initView() {
        if (isShow) {
            findViewById<TextView>(R.id.tv_undo).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_undo).visibility = View.GONE
        }
    }

    fun setIsShow(isShow: Boolean) {
        this.isShow = isShow
        if (isShow) {
            findViewById<TextView>(R.id.tv_undo).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_undo).visibility = View.GONE
        }
    }

    fun setUndoClickListenter(onClickListener: View.OnClickListener) {
        findViewById<TextView>(R.id.tv_undo).setOnClickListener(onClickListener)

    }

    fun setTrafficPermitClickListenter(onClickListener: View.OnClickListener) {
        findViewById<TextView>(R.id.tv_traffic_permit).setOnClickListener(onClickListener)

    }


    fun setCarStatusCode(status: String, statusCode: CarStatusCode) {
        setTvStatus(status, statusCode.colorId)

    }

    private fun setTvStatus(status: String, color: Int) {
        findViewById<TextView>(R.id.tv_status).text = status
        // The colorId passed in is resolved here as a color resource id, so it must name a color
        // resource rather than a raw ARGB value.
        findViewById<TextView>(R.id.tv_status).setTextColor(resources.getColor(color))

    }

}
