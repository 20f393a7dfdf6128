/*
 * Shows the second subject's screen. It sets subject to subjects2 before the shared base setup
 * runs, and it builds a Subjects2Adapter bound to the layout's recycler list.
 */
package com.talmevan.vehiclemanagement.activity.driving.framgent

import android.view.View
import android.support.v7.widget.RecyclerView
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.adapter.DrivingIndexAdapter
import com.talmevan.vehiclemanagement.activity.driving.adapter.Subjects2Adapter

class Subjects2Fragment: BaseSubjectFragment() {
    override fun initView(view: View?) {
        subject = subjects2
        super.initView(view)
    }

    override fun getIndexAdapter(): DrivingIndexAdapter? {
        // Returns null while the fragment has no activity; view!! throws if this is called while
        // the fragment has no view.
        return activity?.let { it -> Subjects2Adapter(it, view!!.findViewById<RecyclerView>(R.id.recycler)) }
    }
}
