/*
 * Binds each CarListBean.Data row to the CustomCarItemView in item_car_list. It sets the status
 * code and display name (mapped by GuaShiUtils), the plate number, the licence date range and an
 * operating-vehicle label. It also wires a tap that opens TrafficPermitActivity for that row.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.TrafficPermitActivity
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarListBean
import com.talmevan.vehiclemanagement.activity.guaShi.utils.GuaShiUtils
import com.talmevan.vehiclemanagement.activity.guaShi.view.CustomCarItemView
import com.talmevan.vehiclemanagement.util.StringVerifyUtils

class CarListAdapter(activity: Activity) : BaseQuickAdapter<CarListBean.Data, BaseViewHolder>(R.layout.item_car_list) {
    lateinit var activity: Activity

    /**
     * Copies the constructor argument into the field, so convert can launch the permit screen from
     * the hosting activity.
     */
    init {
        this.activity = activity
    }

    override fun convert(helper: BaseViewHolder?, item: CarListBean.Data?) {
        val carItemView = helper?.getView<CustomCarItemView>(R.id.itemView)
        var status = item?.status
        // Status is pushed to the view only when both the raw code and its mapped name are
        // non-null; otherwise the view is not touched for status.
        if (status != null) {
            var statusName = GuaShiUtils.getInstance().statusTo(status)
            if (statusName != null && carItemView != null)
                carItemView.setCarStatusCode(status, statusName)
        }

        if (item != null && carItemView != null) {
            carItemView.plateNumber = item.car_no
        }
        if (carItemView != null) {
            // The start date goes through StringVerifyUtils.isNullTo, while the end date is
            // appended as is, with an em dash between them.
            carItemView.time = StringVerifyUtils.isNullTo(item?.license_startdate) + "\u2014" + item?.license_enddate
        }
        var comanyNo = item?.company_no
        // Any non-null company_no marks the car as operating; the else branch clears the label so
        // a rebound row shows nothing.
        if (comanyNo != null)
            carItemView?.yungyin = "营运车辆"
        else
            carItemView?.yungyin = ""

        // The listener is replaced on every bind and captures this item, so a tap passes this
        // row's fbc_id under the extra key "id".
        carItemView?.setTrafficPermitClickListenter(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                activity.startActivity(Intent(activity, TrafficPermitActivity::class.java).putExtra("id", item?.fbc_id))
            }
        })
    }

}
