/*
 * Initializes the Audience Network ads library with the given Application.
 */
package com.cylevan.splitter.utils

import android.app.Application
import com.facebook.ads.AudienceNetworkAds

object AudienceNetworkInitializeHelper {
    fun initialize(app: Application) {
        AudienceNetworkAds.initialize(app)
    }
}
