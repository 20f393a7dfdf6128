/*
 * Specialises the driving list adapter only by giving its header a fixed title text; row binding
 * keeps the base behaviour.
 */
package com.talmevan.vehiclemanagement.activity.driving.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.bean.DriviingListBean
import com.talmevan.vehiclemanagement.activity.driving.view.DrivingHeadView

public class Subjects1Adapter(activity: Activity, recyclerView: RecyclerView)
    : DrivingIndexAdapter(activity, recyclerView) {

    /**
     * Called from the base class init, before this class's constructor finishes; the title is set
     * after the base has wired the header's click handlers.
     */
    override fun initViewHead(view: View) {
        super.initViewHead(view)
       view.findViewById<DrivingHeadView>(R.id.dhv).setTitle("科一真题练习")
    }

    override fun viewConvert(helper: BaseViewHolder?, item: DriviingListBean.Data.ChildCount?) {
        super.viewConvert(helper, item)
    }
}
