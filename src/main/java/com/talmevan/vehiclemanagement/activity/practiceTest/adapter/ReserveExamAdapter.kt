/*
 * Binds each reservation time-slot row and keeps at most one row selected. selectPostion holds
 * that row's layout position, or -1, and reserveBean holds its item. A tap calls selectItem, which
 * updates both and then rebinds every row so convert can reapply select or noSelect.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.ReserveTestListBean
import com.talmevan.vehiclemanagement.activity.practiceTest.view.ContomMultipleChoiceView

class ReserveExamAdapter(var activity: Activity) : BaseQuickAdapter<ReserveTestListBean, BaseViewHolder>(R.layout.item_reserve_exam) {
    var selectPostion = -1
    var reserveBean :ReserveTestListBean ?=null
    override fun convert(helper: BaseViewHolder?, item: ReserveTestListBean?) {
        val multipleChoiceView = helper?.getView<ContomMultipleChoiceView>(R.id.view_multple_choice)

        // setInto is skipped when reserveNumAll is null.
        item?.reserveNumAll?.toInt()?.let { multipleChoiceView?.setInto(it, item.reserveNum) }
        helper?.setText(R.id.tv_time, "${item?.time}　${item?.am}")
        helper?.itemView?.setOnClickListener {
            multipleChoiceView?.let { selectItem(helper.layoutPosition, it,item) }
        }
        // Views are recycled, so the state is set on every bind; without the else branch, a reused
        // row would keep an old highlight.
        if (selectPostion == helper?.layoutPosition) {
            multipleChoiceView?.select()
        } else {
            multipleChoiceView?.noSelect()
        }


    }


    // Tapping the selected item again clears the selection
    fun selectItem(position: Int, view: ContomMultipleChoiceView,item : ReserveTestListBean ?) {
        if (position == selectPostion) {
            selectPostion = -1
            reserveBean=null
            view.noSelect()
        } else{
            reserveBean = item
            selectPostion = position
            view.select()
        }
        // The full rebind clears the row that was selected before, e.g. tapping row 3 after row 1
        // sets 3, and row 1 redraws unselected.
        notifyDataSetChanged()
    }

    /**
     * Clears the selection without a tap.
     */
    fun initView() {
        selectPostion=-1
        reserveBean=null
        notifyDataSetChanged()
    }
}
