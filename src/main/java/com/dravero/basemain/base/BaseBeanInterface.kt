/*
 * Holds a response's message, code and error flag; success means isErr is zero.
 */
package com.dravero.basemain.base

open class BaseBeanInterface {
    /**
     * Renaming the getter keeps it from clashing on the JVM with getMsg() below.
     */
    @get:JvmName("msgValue")
    var msg: String = ""
    var code: String = ""

    /**
     * 获取是否请求成功
     *
     * @return
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = isErr == 0

    /**
     * 请求标记，0 表示成功
     */
    var isErr: Int = 0

    //Kotlin 与 Java 调用方也按方法名读取
    fun isSuccess() = isSuccess
    fun getMsg() = msg
    fun getIsErr() = isErr
}
