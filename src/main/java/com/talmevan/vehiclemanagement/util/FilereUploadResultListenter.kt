/*
 * Declares the callback that receives the server path of a successfully uploaded file.
 */
package com.talmevan.vehiclemanagement.util

interface FilereUploadResultListenter {
    fun onUploadFile(path:String)
}
