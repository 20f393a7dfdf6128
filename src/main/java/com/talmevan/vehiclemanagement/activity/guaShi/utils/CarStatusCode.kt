/*
 * Pairs each vehicle status with a display label and a color resource; CustomCarItemView uses only
 * colorId to tint its status text.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.utils

import com.talmevan.vehiclemanagement.R

enum class CarStatusCode(var statusName: String, var colorId: Int) {
    NORMAL("正常", R.color.green3),
    AUDIT("审核中", R.color.yellow2),
    CAR_LOST("车辆已挂失", R.color.red3),
    BOARD_LOST("号牌已挂失", R.color.red3),
    CERT_LOST("驾驶证已挂失", R.color.red3),
    LOST("已过失", R.color.gray6)
}
