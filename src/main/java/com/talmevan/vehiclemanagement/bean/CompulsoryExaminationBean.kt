/*
 * Mutable holder with no logic: id, catelog_id and score are Ints starting at 0, and every other
 * field is a nullable String starting at null, set one by one.
 */
package com.talmevan.vehiclemanagement.bean

/**
 * 统一考试题目，也是本地题库表 tyks/tyks1 的一行。
 * answer_right 为选项序号（"1".."4"），多选时如 "13"；user_answer 只在本地记录作答。
 */
class CompulsoryExaminationBean {
    var id: Int = 0
    var question_text: String? = null
    var question_img: String? = null
    var answer_a: String? = null
    var answer_b: String? = null
    var answer_c: String? = null
    var answer_d: String? = null
    var answer_right: String? = null
    var question_read: String? = null
    var catelog_id: Int = 0
    var score: Int = 0
    var user_answer: String? = null
}
