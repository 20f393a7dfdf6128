/*
 * Nested data classes form a three-level tree: one Data, whose ChildCount entries each hold a list
 * of ChildDataCount records.
 */
package com.talmevan.vehiclemanagement.activity.driving.bean

import com.dravero.basemain.base.BaseBeanInterface

import java.io.Serializable

data class DriviingListBean(val data: Data) : BaseBeanInterface(){


    /**
     * Counts here are Int, but rate and every question_count below are Strings, so arithmetic
     * needs parsing first.
     */
    data class Data(val all_count: Int,
                    val child_count: List<ChildCount>,
                    val rate: String,
                    val study_count: Int){


        data class ChildCount(val classify_id: String,
                              val exercise_log:List<ChildDataCount>,
                              val name: String,
                              val question_count: String){



            /**
             * Only this level has defaults and var fields, so it can be built empty, changed in
             * place and serialized.
             */
            data class ChildDataCount(val classify_id: String="",
                                      var num: String="",
                                      var right_num: String="",
                                      var wrong_num: String="",
                                      var question_count: String=""):Serializable
        }

    }
}
