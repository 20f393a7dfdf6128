package com.talmevan.vehiclemanagement.bean

/**
 * 版本更新信息：code 为版本号，ismust 为 "1" 时强制更新
 */
data class VersionBean(
    val code: String?,
    val url: String?,
    val content: String?,
    val ismust: String?
)
