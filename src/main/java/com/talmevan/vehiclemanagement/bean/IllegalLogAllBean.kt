/*
 * Response bean whose payload is a mutable list of IllegalLogBean.Data.Illegal entries.
 */
package com.talmevan.vehiclemanagement.bean

import com.dravero.basemain.base.BaseBeanInterface

class IllegalLogAllBean (
    val data:MutableList<IllegalLogBean.Data.Illegal>
) : BaseBeanInterface() {}
