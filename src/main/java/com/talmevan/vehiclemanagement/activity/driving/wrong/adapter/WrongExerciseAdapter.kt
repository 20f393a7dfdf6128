/*
 * Binds each row of the wrong-exercise list, showing the row's one-based position, the item's name
 * and its num value as text.
 */
package com.talmevan.vehiclemanagement.activity.driving.wrong.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.bean.WrongListBean

class WrongExerciseAdapter (var activity: Activity) : BaseQuickAdapter<WrongListBean.Data.Child, BaseViewHolder>(R.layout.item_wrong_exercise){
    override fun convert(helper: BaseViewHolder?, item: WrongListBean.Data.Child?) {
        // layoutPosition is zero-based, so the first row shows "1" and the fifth shows "5".
        helper?.setText(R.id.tv_postion,(helper!!.layoutPosition+1).toString())
        helper?.setText(R.id.tv_title,item?.name)
        helper?.setText(R.id.tv_num,item?.num)

    }
}
