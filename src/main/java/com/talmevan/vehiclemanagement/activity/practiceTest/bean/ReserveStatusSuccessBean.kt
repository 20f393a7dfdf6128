/*
 * Holds a reservation-status response: one Data record with the applicant's identity, contact,
 * time, score and status fields, plus nested License and School records.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.bean

import com.dravero.basemain.base.BaseBeanInterface

import java.io.Serializable

data class ReserveStatusSuccessBean(
    val data: Data
) : BaseBeanInterface() {

    /**
     * Data, License and School all implement Serializable, so any field type added inside this
     * record must also be serializable for the record to be written out.
     */
    data class Data(
        val cleartime: String,
        val create_time: String,
        val id: String,
        val id_card_no: String,
        val license: License,
        val school: School,
        val license_id: String,
        val name: String,
        val phone: String,
        val pre_time: String,
        val school_id: String,
        val score: String,
        val status: String,
        val subject: String,
        val user_id: String,
        val usetime: String
    ) : Serializable {
        data class License(
            val license_id: String,
            val type: String
        ) : Serializable

        data class School(
            val school_id: String,
            val name: String,
            val address: String,
            val area_id: String
        ) : Serializable
    }
}
