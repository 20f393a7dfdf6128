/*
 * Loss report for a whole vehicle, posted with apply_type car_miss.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.loss

class CarLossActivity:BaseCarLossActivity(){
    override val applyType: String get() = "car_miss"

    override val titile: String
        get() = "车辆挂失"
}
