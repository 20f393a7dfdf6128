/*
 * Models a practice test response whose data holds a test id and its questions; each question
 * carries its answer options, answer_right and a userOption slot for the chosen option.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.bean

import com.dravero.basemain.base.BaseBeanInterface
import java.io.Serializable

data class PracticeTestBean(
    val data: Data
) : BaseBeanInterface() {
    /**
     * Data, Question and Answer all implement Serializable, so the whole question tree can be
     * serialized.
     */
    data class Data(
        val id: String,
        val question_list: List<Question>
    ): Serializable{
        /**
         * userOption is the only var in these classes.
         */
        data class Question(
            val answer: List<Answer>,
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
        ): Serializable{
            data class Answer(
                val content: String,
                val option: String,
                val question_id: String,
                val url: String
            ): Serializable
        }
    }
}
