/*
 * Wraps one result record whose fields keep snake_case names. Data is Serializable too, because
 * writing the outer object also serializes its data field.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.bean

import com.dravero.basemain.base.BaseBeanInterface

import java.io.Serializable

data class ApplyResultBean(
        val data: Data
) : BaseBeanInterface(), Serializable {
    data class Data(
        val dcittime: String,
        val license_id: String,
        val order_id: String,
        val order_no: String,
        val school_id: String,
        val subject: String,
        val user_id: String
    ):Serializable
}
