package com.cylevan.splitter.utils.network

/**
 * The body of a failed request: the server's error code and message.
 */
class ErrorBody(
    val code: Int,
    val msg: String
)
