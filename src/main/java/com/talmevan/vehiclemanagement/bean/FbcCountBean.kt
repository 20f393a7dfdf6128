/*
 * Response bean wrapping a nested Data object of five Int counters; it only stores values and does
 * no computation or checks.
 */
package com.talmevan.vehiclemanagement.bean

import com.dravero.basemain.base.BaseBeanInterface

data class FbcCountBean(
    val `data`: Data
) : BaseBeanInterface() {
    data class Data(
        val all_count: Int,
        val car_miss_count: Int,
        val cert_miss_count: Int,
        val no_miss_count: Int,
        val update_count: Int
    )
}
