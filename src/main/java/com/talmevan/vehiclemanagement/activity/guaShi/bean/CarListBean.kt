/*
 * Holds a list of car records, each a flat set of string and boolean values, in a bean that
 * extends BaseBeanInterface.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.bean

import com.dravero.basemain.base.BaseBeanInterface

import java.io.Serializable

/**
 * Only the nested records implement Serializable; the wrapper does not declare it.
 */
data class CarListBean(
    val data: List<Data>
) : BaseBeanInterface() {
    /**
     * All fields have non-null Kotlin types; the two flags are Booleans and the rest are Strings,
     * dates included.
     */
    data class Data(
        val area_id: String,
        val car_no: String,
        val fbc_id: String,
        val is_show: Boolean,
        val rollback: Boolean,
        val license_enddate: String,
        val license_startdate: String,
        val status: String,
        val is_buy_bx: String,
        val bx_end_time: String,
        val bx_company: String,
        val bx_type: String,
        val company_no: String
    ) : Serializable
}
