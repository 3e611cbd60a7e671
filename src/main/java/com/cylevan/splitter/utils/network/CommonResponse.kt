/*
 * Generic result holding a success flag, optional reassignable data, a message and a code
 * defaulting to -1.
 */
package com.cylevan.splitter.utils.network

class CommonResponse<T>(
    val success: Boolean,
    var data: T? = null,
    val msg:String = "",
    val code:Int = -1
)
