/*
 * Stand-in for Meta Audience Network start-up: the Audience Network SDK is not on the class path
 * and no Meta ad is ever requested, so starting it only writes to the log.
 */
package com.cylevan.splitter.utils

import android.app.Application
import android.util.Log

object AudienceNetworkInitializeHelper {
    fun initialize(app: Application) {
        Log.i("AudienceNetwork", "Meta Audience Network is not present in ${app.packageName}")
    }
}
