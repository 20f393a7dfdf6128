/*
 * Holds one order record under data. Every field is a String except pay_time, which is typed Any
 * so it can take whatever non-string value it receives.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.bean

import com.dravero.basemain.base.BaseBeanInterface

data class OrderIntoBean(
        val data: Data
) : BaseBeanInterface(){
    data class Data(
        val area_id: String,
        val create_time: String,
        val license_id: String,
        val order_id: String,
        val order_no: String,
        val pay_time: Any,
        val price: String,
        val result: String,
        val school_id: String,
        val score: String,
        val status: String,
        val subject: String,
        val user_id: String
    )
}
