/*
 * Holds exercise questions parsed into a BaseBeanInterface subclass, each with answer options, the
 * correct answer, an explanation and a userOption slot.
 */
package com.talmevan.vehiclemanagement.activity.driving.bean

import com.dravero.basemain.base.BaseBeanInterface
import java.io.Serializable

data class ExerciseBean(val data: ArrayList<Data>) : BaseBeanInterface(), Serializable {

    /**
     * Only userOption is a var, so it alone can change after construction, while every other field
     * stays fixed.
     */
    data class Data(
        val answer: ArrayList<Answer>,
        val answer_right: String,
        val area_id: String,
        val classify_id: String,
        val company_id: String,
        val content: String,
        val create_time: String,
        val explain: String,
        val license_id: String,
        val manage_id: String,
        val question_id: String,
        val subject: String,
        val type: String,
        val url: String,
        var userOption: String
    ) : Serializable {
        /**
         * Stays Serializable because serializing ExerciseBean also serializes each nested Answer,
         * and a non-serializable one would fail.
         */
        data class Answer(
            val content: String,
            val option: String,
            val question_id: String,
            val url: String
        ) : Serializable
    }
}
