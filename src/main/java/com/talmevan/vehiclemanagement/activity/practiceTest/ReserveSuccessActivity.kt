/*
 * Shows a reservation from the ReserveIntoBean in the "bean" extra, filling the card, name, phone,
 * car type, time and school rows, with view_back closing the screen. Two further methods switch
 * the header between a reserved state and a queueing state.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest

import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.driving.bean.ReserveIntoBean
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import kotlinx.android.synthetic.main.activity_reserve_success.*

/**
 *
 *@Description : 预约排队成功
 */
class ReserveSuccessActivity : BaseKotlinActivity() {
    var bean: ReserveIntoBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_reserve_success
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(titlebar)
        titlebar.setOnBackClickListenter(View.OnClickListener { finish() })
        // This has to run first, since initViewData skips every row while bean is null.
        intentGetData()

        initViewData()
    }

    fun initViewData() {
        view_back.setOnClickListener { finish() }

        // Each field is checked on its own, so a missing value leaves that row with its layout
        // content.
        if (bean?.card != null)
            view_card.setContent(bean?.card!!)

        if (bean?.name != null)
            view_name.setContent(bean?.name!!)

        if (bean?.phone != null)
            view_phone.setContent(bean?.phone!!)

        if (bean?.carType != null)
            view_car_type.setContent(bean?.carType!!)

        if (bean?.time != null)
            view_time?.setContent(bean?.time!!)

        if (bean?.school != null)
            view_school.setContent(bean?.school!!)
    }

    fun intentGetData() {
        // The cast is to a non-null type, so the extra has to be present.
        bean = intent.getSerializableExtra("bean") as ReserveIntoBean
    }

    fun showReserverSuccessView() {
        iv_reserve.setImageDrawable(resources.getDrawable(R.drawable.ico_reserve_success))
        tv_order.text = "预约成功"
        view_address.visibility = View.GONE
        ll_reserve.visibility = View.GONE
    }

    // Unlike showReserverSuccessView, this keeps ll_reserve visible and uses the plain reserve
    // icon; both methods hide view_address.
    fun hideReserverSuccessView() {
        iv_reserve.setImageDrawable(resources.getDrawable(R.drawable.ico_reserve))
        tv_order.text = "预约排队中"
        view_address.visibility = View.GONE
        ll_reserve.visibility = View.VISIBLE
    }
}
