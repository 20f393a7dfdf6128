/*
 * Holds a list response for a multi-type list adapter from the com.chad.library classes: each Data
 * entry is a top-level expandable item typed to hold Illegal children. Data reports item type 0
 * and level 0, Illegal reports item type 1, and both constants sit in the companion object.
 */
package com.talmevan.vehiclemanagement.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dravero.basemain.base.BaseBeanInterface

import java.io.Serializable

data class IllegalLogBean(val data: List<Data>) : BaseBeanInterface() {

    data class Data(
    
            val car_no: String,
            val check_id: Any,
            val check_name: Any,
            val create_time: String,
            val deal_name: String,
            val id: String,
            val id_card_front: String,
            val id_card_no: String,
            val illegal_list: MutableList<Illegal>,
            val manage_id: String,
            val status: String,
            val user_name: String,
            val user_phone: String,
            val deal_type: String,
            val deal_status: String,
            var isShow:Boolean = false
    ): AbstractExpandableItem<Data.Illegal>(),MultiItemEntity {
        /**
         * Reporting level 0 and type TYPE_LEVEL_0 lets the adapter treat each Data as a parent row
         * that can expand.
         */
        override fun getItemType(): Int {
         return TYPE_LEVEL_0
        }

        override fun getLevel(): Int {
        return 0
        }

        data class Illegal(
                val address: String,
                val camera_id: String,
                val car_no: String,
                val create_time: String,
                val deal_id: String,
                val id: String,
                val illegal_type: String,
                val img_list: String,
                val is_change_img: String,
                val is_use: String,
                val status: String
        ): MultiItemEntity,Serializable{
            /**
             * Type 1 separates these child rows from their Data parents, which report type 0.
             */
            override fun getItemType(): Int {
            return TYPE_LEVEL_1
            }
        }


    }

    companion object{
        val TYPE_LEVEL_0  =  0
        /**
         * Readable anywhere but settable only inside this companion.
         */
        var TYPE_LEVEL_1 =  1
            private set
    }

}
