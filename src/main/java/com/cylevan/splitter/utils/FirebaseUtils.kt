/*
 * Keeps one FirebaseAnalytics handle. report logs an event without parameters and does nothing
 * before init.
 */
package com.cylevan.splitter.utils

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseUtils {
    private var analytics: FirebaseAnalytics? = null

    fun init(context: Context) {
        analytics = FirebaseAnalytics.getInstance(context)
    }

    fun report(event: String) {
        analytics?.logEvent(event, null)
    }
}
