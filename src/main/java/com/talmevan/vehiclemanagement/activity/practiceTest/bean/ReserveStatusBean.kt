/*
 * Nested serializable data classes model a reply: the outer bean holds a Data with a status string
 * and a Record, the Record holds a Cartest, and the Cartest holds a License. Most String fields
 * default to empty text. Each toString builds its text from the fields, and nested objects are
 * printed through their own toString.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.bean

import com.dravero.basemain.base.BaseBeanInterface
import java.io.Serializable

/**
 * Java serialization of this bean walks every nested field, so each level implements Serializable.
 */
data class ReserveStatusBean(
  val data: Data
): BaseBeanInterface(), Serializable {
  data class Data(
    val data: Record,
    val status: String
  ):Serializable {
    data class Record(
      val begin_time: String ="",
      val cartest: Cartest,
      val end_time: String = "",
      val id: String = "",
      val order_id: String = "",
      val pre_test_id: Any,
      val result: String = "",
      val right_num: String = "",
      val score: String = "",
      val usetime: String = "",
      var school: String = ""
    ) :Serializable{
      data class Cartest(
        val area_id: String ="",
        val create_time: String = "",
        val license: License,
        val license_id: String = "",
        val order_id: String = "",
        val order_no: String = "",
        val pay_time: String = "",
        val price: String = "",
        val result: String = "",
        val school_id: String = "",
        val score: String = "",
        val status: String = "",
        val subject: String = "",
        val user_id: String = ""
      ) :Serializable{
        data class License(
          val license_id: String,
          val type: String
        ) :Serializable{
          /**
           * Overriding toString in a data class replaces the generated one.
           */
          override fun toString(): String {
            return "License(license_id=$license_id, type=$type)"
          }
        }

        /**
         * The license field prints through License.toString, nesting its text inside this one.
         */
        override fun toString(): String {
          return "Cartest(area_id=$area_id, create_time=$create_time, " +
                  "license=$license, license_id=$license_id, " +
                  "order_id=$order_id, order_no=$order_no, " +
                  "pay_time=$pay_time, price=$price, " +
                  "result=$result, school_id=$school_id, " +
                  "score=$score, status=$status, " +
                  "subject=$subject, user_id=$user_id)"
        }
      }

      // Printed under the name "Data", like the record it wraps
      override fun toString(): String {
        return "Data(begin_time=$begin_time, cartest=$cartest, end_time=$end_time, " +
                "id=$id, order_id=$order_id, pre_test_id=$pre_test_id, " +
                "result=$result, right_num=$right_num, score=$score, " +
                "usetime=$usetime, school=$school)"
      }
    }
  }
}
