/*
 * Response bean whose nested Data record implements Serializable, so a single record can be
 * serialized separately from its wrapper.
 */
package com.talmevan.vehiclemanagement.bean

import com.dravero.basemain.base.BaseBeanInterface
import java.io.Serializable

data class GetTicketBean(
    val `data`: Data
) : BaseBeanInterface() {
    /**
     * Java serialization of a record succeeds only if the values held in its Any fields and its
     * illegal_list elements are themselves serializable at runtime; illegal_list is the only var
     * field.
     */
    data class Data(
        val car_no: String,
        val check_id: Any,
        val check_name: Any,
        val create_time: String,
        val deal_name: String,
        val deal_status: String,
        val deal_type: String,
        val id: String,
        val id_card_address: String,
        val id_card_front: String,
        val id_card_no: String,
        val manage_id: String,
        val status: String,
        val user_id: Any,
        val user_name: String,
        val user_phone: String,
        val vedio_study_status: String,
        val vin_no: String,
        var illegal_list: MutableList< IllegalLogBean.Data.Illegal>
    ):Serializable
}
