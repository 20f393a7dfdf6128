/*
 * Wraps one Data record of vehicle and owner details under BaseBeanInterface. Both the outer and
 * inner classes implement Serializable, so the object can travel in an Intent extra.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.bean

import com.dravero.basemain.base.BaseBeanInterface
import java.io.Serializable

data class CarIntoBean(
    val data: Data
) : BaseBeanInterface(), Serializable {
    /**
     * All fields are non-null Strings except is_show and rollback, which are Booleans.
     */
    data class Data(
        val area_id: String,
        val brand: String,
        val car_color: String,
        val car_img: String,
        val car_no: String,
        val car_version: String,
        val fbc_id: String,
        val id_card_address: String,
        val id_card_no: String,
        val is_show: Boolean,
        val license_enddate: String,
        val license_startdate: String,
        val rollback: Boolean,
        val status: String,
        val user_name: String,
        val vin_img: String,
        val vin_no: String,
        val company_no: String
    ) : Serializable
}
