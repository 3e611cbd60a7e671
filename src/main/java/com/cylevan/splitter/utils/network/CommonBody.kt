/*
 * Generic wrapper that pairs a payload with a code defaulting to -1 and a nullable message.
 */
package com.cylevan.splitter.utils.network

class CommonBody <T> (
    val code:Int = -1,
    val msg:String? = "",
    val data:T
)
