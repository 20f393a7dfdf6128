/*
 * Order list response: data holds one DataBean per order, whose five fields, amount and
 * payment_status included, are all nullable Strings.
 */
package com.talmevan.vehiclemanagement.bean

import com.dravero.basemain.base.BaseBeanInterface

/**
 * 我的订单列表
 */
data class OrderBean(
    val `data`: List<DataBean>
) : BaseBeanInterface() {
    data class DataBean(
        val name: String?,
        val create_time: String?,
        val tips: String?,
        val amount: String?,
        val payment_status: String?
    )
}
