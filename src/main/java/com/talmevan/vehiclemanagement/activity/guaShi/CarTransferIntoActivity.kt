/*
 * First step of the 变更迁入 flow: it shows the vehicle record received as the "bean" extra and opens
 * CarTransferInto1Activity with that record. getIntentData runs before super.initView, so the data
 * is already passed to the base class through setDataBean. When the second step returns RESULT_OK,
 * this screen finishes too.
 */
package com.talmevan.vehiclemanagement.activity.guaShi

import android.app.Activity
import android.content.Intent
import android.view.View

import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean
import com.talmevan.vehiclemanagement.activity.guaShi.utils.GuaShiUtils

import kotlinx.android.synthetic.main.activity_car_transfer_into.*

/**
 * @desc  变更迁入
 * @file CarTransferIntoActivity
 */
class CarTransferIntoActivity:BaseCarIntoActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_car_transfer_into
    }
    val NEXT=200
    override fun initView() {
        getIntentData()
        super.initView()
        view_car_item.setIsShow(false)
        initListenter()
    }

    override fun initViewData() {
        super.initViewData()
        // Any non-null status is displayed as "正常", whatever its actual value.
        if(beanData?.status!=null){
            val code= GuaShiUtils.getInstance().statusTo("正常")
            code?.let {
                if (view_car_item != null) {
                    view_car_item.setCarStatusCode("正常",code)
                }
            }
        }
        if(view_car_item!=null){
            // A null start or end date is written as "null" by toString and string concatenation.
            view_car_item.time = beanData?.license_startdate.toString()+"—"+beanData?.license_enddate
        }
    }

    fun getIntentData() {
        beanData= intent.getSerializableExtra("bean") as CarIntoBean.Data
        setDataBean(beanData!!)
    }

    fun initListenter() {
        tv_next.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                next()
            }

        })
    }

    fun next() {
        startActivityForResult(Intent(this,CarTransferInto1Activity::class.java)
                .putExtra("bean",beanData),NEXT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The requestCode check limits this to results from the NEXT launch.
        if(resultCode== Activity.RESULT_OK&&requestCode==NEXT){
            finish()
        }
    }
}
