/*
 * Shared base for screens that show one vehicle record. A subclass passes a CarIntoBean.Data to
 * setDataBean, which stores it and calls initViewData. initViewData fills the owner table, the
 * vehicle table, both photos, the status item, the licence dates, the plate number and the
 * operating-vehicle label. skipActivity forwards the same record under the "bean" extra, the key
 * AnErrorActivity reads. initView only sets up the title bar, so the views stay empty until
 * setDataBean is called.
 */
package com.talmevan.vehiclemanagement.activity.guaShi

import android.content.Intent
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.dravero.kotlindemo.web.UrlUtils
import com.talmevan.vehiclemanagement.R
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean
import com.talmevan.vehiclemanagement.activity.guaShi.utils.GuaShiUtils
import com.talmevan.vehiclemanagement.activity.guaShi.view.CustomCarItemView
import com.talmevan.vehiclemanagement.activity.guaShi.view.CustomCarPhotoView
import com.talmevan.vehiclemanagement.activity.guaShi.view.CustomCarPossessorView
import com.talmevan.vehiclemanagement.base.BaseKotlinActivity
import com.talmevan.vehiclemanagement.util.StringVerifyUtils
import com.talmevan.vehiclemanagement.view.TitleBar

abstract class BaseCarIntoActivity : BaseKotlinActivity(){

    /**
     * Null until setDataBean is called; skipActivity then sends a null extra.
     */
    var beanData: CarIntoBean.Data?=null


    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<TitleBar>(R.id.titlebar)) //向内压缩，避免和状态栏重叠。
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListenter(View.OnClickListener { finish() })
    }

    /**
     * 跳转类服用
     */
    fun skipActivity(clas:Class<*>){
        startActivity(Intent(this, clas).putExtra("bean",beanData))
    }


    open fun setDataBean(beanData: CarIntoBean.Data) {
        this.beanData=beanData
        initViewData()

    }

    /**
     * 绑定数据
     */
    open fun initViewData(){
        initPossessInto()
        initCarInto()
        /**
         * 加载车辆照片
         */
        var carPhoto=UrlUtils.url + beanData?.car_img
        var vinPhoto=UrlUtils.url + beanData?.vin_img

        findViewById<CustomCarPhotoView>(R.id.view_photo).loadPhoto(carPhoto,vinPhoto)
        findViewById<CustomCarPhotoView>(R.id.view_photo).clickImage(this)

        // The status item changes only when status is non-null, statusTo returns a non-null code
        // and the layout contains view_car_item.
        beanData?.status?.let {
            GuaShiUtils.getInstance().statusTo(it)?.let {code->
                if (findViewById<CustomCarItemView>(R.id.view_car_item)!=null)
                findViewById<CustomCarItemView>(R.id.view_car_item).setCarStatusCode(beanData!!.status,code)
            }
        }
        /**
         * 日期
         */
        findViewById<CustomCarItemView>(R.id.view_car_item)?.time = "${StringVerifyUtils.isNullTo(beanData?.license_startdate)}—${beanData?.license_enddate}"
        /**
         * 车牌号
         */
        findViewById<CustomCarItemView>(R.id.view_car_item).plateNumber = "${beanData?.car_no}"

        /**
         * 营运车
         */
        if (beanData?.company_no!=null)
        // Any non-null company_no, even an empty one, marks the car as operating; otherwise the
        // label is set to a single space.
        findViewById<CustomCarItemView>(R.id.view_car_item)?.yungyin = "营运车辆"
        else
            findViewById<CustomCarItemView>(R.id.view_car_item)?.yungyin = " "
    }

    /**
     * 绑定车主数据
     */
    fun initPossessInto(){
        // LinkedHashMap keeps insertion order, so rows show name, ID number, address; a null field
        // appears as the text "null" through the string template.
        var map=LinkedHashMap<String,String>()
        map.put("姓名","${beanData?.user_name}")
        map.put("身份证号码","${beanData?.id_card_no}")
        map.put("户籍地址","${beanData?.id_card_address}")
        findViewById<CustomCarPossessorView>(R.id.view_possess_into).hashMap = map
    }

    /**
     * 绑定车辆信息
     */
    fun initCarInto(){
        // Rows appear in order brand, model, identification code, colour, with null fields shown
        // as "null".
        var map=LinkedHashMap<String,String>()
        map.put("车辆商标","${beanData?.brand}")
        map.put("品牌型号","${beanData?.car_version}")
        map.put("识别代码","${beanData?.vin_no}")
        map.put("车身颜色","${beanData?.car_color}")
        findViewById<CustomCarPossessorView>(R.id.view_car_into).hashMap = map
    }
}
