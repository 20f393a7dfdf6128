/*
 * Message list response: data holds one DataBean per message, and every DataBean field is a
 * nullable String.
 */
package com.talmevan.vehiclemanagement.bean

import com.dravero.basemain.base.BaseBeanInterface

/**
 * 消息列表
 */
data class MsgBean(
    val `data`: MutableList<DataBean>
) : BaseBeanInterface() {
    data class DataBean(
        val msg_id: String?,
        val title: String?,
        val create_time: String?,
        val content: String?
    )
}
