/*
 * Models a status response as nested classes: the outer bean holds Data, which pairs a status
 * string with a Serializable record of order, payment and license fields.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.bean

import com.dravero.basemain.base.BaseBeanInterface
import java.io.Serializable

/**
 * 状态的bean
 */
data class TestStatusBean (val data:Data) : BaseBeanInterface(){

    data class Data(val data:Data_2, val status:String){
        class Data_2 : Serializable{
          /**
           * Each lateinit field must be assigned before it is read, or Kotlin throws
           * UninitializedPropertyAccessException.
           */
          lateinit var license_id :String
          lateinit var order_no:String
          lateinit var pay_time:String
          lateinit var price:String
          lateinit var result:String
          lateinit var score:String
          lateinit var order_id:String
          lateinit var create_time:String
          lateinit var school_id:String
          lateinit var subject:String
          lateinit var status:String
          lateinit var license : License
          var area_id = ""
          val user_id = ""
          data class License( val license_id :String,val type :String):Serializable
        }
    }
}
