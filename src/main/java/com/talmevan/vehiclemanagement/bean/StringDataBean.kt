package com.talmevan.vehiclemanagement.bean

import com.dravero.basemain.base.BaseBeanInterface

/**
 * data 为单个字符串（如订单号）
 */
data class StringDataBean(
    val `data`: String
) : BaseBeanInterface()
