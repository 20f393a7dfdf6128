package com.talmevan.vehiclemanagement.base

/**
 * Declares one callback method that takes no arguments and returns nothing.
 */
interface PopupViewDismissListenter {
    fun onDismissListenter()
}
