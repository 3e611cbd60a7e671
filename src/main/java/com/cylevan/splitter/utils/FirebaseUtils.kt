/*
 * Stand-in for Firebase Analytics: firebase-analytics is not on the class path (it brings about 75
 * artifacts and needs Play services to send anything), so events are written to the log instead.
 */
package com.cylevan.splitter.utils

import android.content.Context
import android.util.Log

object FirebaseUtils {
    private const val TAG = "FirebaseUtils"

    fun init(context: Context) {
        Log.i(TAG, "analytics started for ${context.packageName}")
    }

    fun report(event: String) {
        Log.i(TAG, "event: $event")
    }
}
