/*
 * Loss report for the vehicle licence, posted with apply_type cert_miss.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.loss

class DrivingLossActivity:BaseCarLossActivity(){
    override val applyType: String get() = "cert_miss"

    override val titile: String
        get() = "行驶证挂失"
}
