/*
 * Typed form of the upload reply; Fragment_SMRZ_2 reads the same data.path by hand.
 */
package com.talmevan.vehiclemanagement.bean

import com.dravero.basemain.base.BaseBeanInterface

/**
 * 文件上传结果，data.path 为服务器上的相对路径
 */
data class UploadFileBean(
    val `data`: Data
) : BaseBeanInterface() {
    data class Data(
        val path: String
    )
}
