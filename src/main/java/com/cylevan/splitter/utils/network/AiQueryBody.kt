/*
 * Holds a required chord string and nullable per-stem values, where only other can be reassigned.
 */
package com.cylevan.splitter.utils.network

class AiQueryBody(
    val bass:String?,
    val chordInfo:String,
    val drums:String?,
    var other:String?,
    val piano:String?,
    val vocals:String?,
    val accompaniment:String?
)
