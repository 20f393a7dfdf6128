/*
 * Wraps a list of license_id and type pairs, and only the inner Data is Serializable.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.bean

import com.dravero.basemain.base.BaseBeanInterface

import java.io.Serializable

data class CarTypeBean(
        val data: List<Data>
) : BaseBeanInterface(){
    data class Data(
        val license_id: String,
        val type: String
    ):Serializable
}
