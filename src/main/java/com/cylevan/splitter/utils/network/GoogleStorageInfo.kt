/*
 * Holds a bucket name, a token value and an expiration time as a Long.
 */
package com.cylevan.splitter.utils.network

class GoogleStorageInfo(
    val bucket: String,
    val tokenValue: String,
    val expirationTime: Long
)
