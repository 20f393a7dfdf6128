/*
 * Collects a reservation form as mutable strings that default to empty, and is Serializable so the
 * whole object can be serialized.
 */
package com.talmevan.vehiclemanagement.activity.driving.bean

import java.io.Serializable

data class ReserveIntoBean(

    /**
     * 身份证
     */
    var card: String = "",
    /**
     * 姓名
     */
    var name: String = "",
    /**
     * 联系电话
     */
    var phone: String = "",
    /**
     * 车类型
     */
    var carType: String = "",
    /**
     * 预约时间
     */
    var time: String = "",
    /**
     * 驾校
     */
    var school: String = "",

    ) : Serializable
