/*
 * Wraps a total and child entries, each pairing classify_id and name with a num held as a String.
 */
package com.talmevan.vehiclemanagement.activity.driving.bean

import com.dravero.basemain.base.BaseBeanInterface

data class WrongListBean(val data: Data) : BaseBeanInterface() {

    data class Data(val child: List<Child>, val total: Int) {

        data class Child(val classify_id: String, val name: String, val num: String)
    }
}
