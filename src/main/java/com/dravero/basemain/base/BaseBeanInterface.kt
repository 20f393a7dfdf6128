package com.dravero.basemain.base

/**
 * Success is read from isErr only; msg and code never change isSuccess.
 */
open class BaseBeanInterface {
    var msg: String = ""
    var code: String = ""

    /**
     * 获取是否请求成功
     *
     * @return
     */
    val isSuccess: Boolean
        get() = isErr == 0

    /**
     * 请求标记，0 表示成功
     */
    var isErr: Int = 0
}
