/*
 * Response bean whose whole payload is a single string in data.
 */
package com.talmevan.vehiclemanagement.bean

import com.dravero.basemain.base.BaseBeanInterface

data class CarCodeBean(
    val `data`: String
) : BaseBeanInterface() {

}
