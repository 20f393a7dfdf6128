/*
 * Holds a response listing schools, each as a Data record with name, address, area and school
 * identifiers.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.bean

import com.dravero.basemain.base.BaseBeanInterface

data class SchoolsListBean(
    val data: List<Data>
) : BaseBeanInterface() {
    data class Data(
        val address: String,
        val area_id: String,
        val name: String,
        val school_id: String
    )
}
