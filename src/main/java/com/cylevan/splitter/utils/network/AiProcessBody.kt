/*
 * Carries a file key plus a bit rate and stem count, defaulting to 128 and 5.
 */
package com.cylevan.splitter.utils.network

class AiProcessBody(
    val bitRate:Int = 128,
    val fileKey:String,
    val stemNum:Int = 5
)
