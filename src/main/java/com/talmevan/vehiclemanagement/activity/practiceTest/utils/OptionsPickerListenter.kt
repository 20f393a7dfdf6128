/*
 * Callback that receives the row index chosen in an options picker.
 */
package com.talmevan.vehiclemanagement.activity.practiceTest.utils

interface OptionsPickerListenter {
    fun selectPosition(position:Int)
}
