/*
 * Mutable reservation-list row whose fields all have defaults, so it can be built empty.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.bean

data class ReserveTestListBean(
        var time:String="",
        var am:String="",
        var reserveNum:Int=0,
        var reserveNumAll:String=""
)
