/*
 * Loss report for a number plate, posted with apply_type no_miss.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.loss

class BoardLossActivity:BaseCarLossActivity() {
    override val applyType: String get() = "no_miss"

    override val titile: String
        get() = "号牌挂失"
}
