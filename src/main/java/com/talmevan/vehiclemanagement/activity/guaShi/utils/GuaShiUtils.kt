/*
 * Turns status text into CarStatusCode values and exposes one shared instance through the
 * companion's getInstance; activity and isFinish are plain mutable fields with no logic here.
 */
package com.talmevan.vehiclemanagement.activity.guaShi.utils

import com.talmevan.vehiclemanagement.base.BaseKotlinActivity

class GuaShiUtils {
  var activity: BaseKotlinActivity? = null
  var isFinish = false

  /**
   * The matched strings are literals of their own and need not equal the enum's statusName.
   */
  fun statusTo(status: String): CarStatusCode {
    return when (status) {
      "正常" -> CarStatusCode.NORMAL
      "过户" -> CarStatusCode.LOST
      "车辆挂失" -> CarStatusCode.CAR_LOST
      "车牌挂失" -> CarStatusCode.BOARD_LOST
      "行驶证挂失" -> CarStatusCode.CERT_LOST
      else -> {
        // Any unlisted text, including an empty string, falls through to AUDIT.
        CarStatusCode.AUDIT
      }
    }
  }

  companion object {
    /**
     * Created eagerly once with the companion; the private setter keeps callers from replacing it.
     */
    private var instance = GuaShiUtils()
      private set
    fun getInstance() = instance
  }
}
