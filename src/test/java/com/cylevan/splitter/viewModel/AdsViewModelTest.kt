/*
 * Checks the path where no interstitial ad is filled. loadAndShowInterstitialAd must still run its
 * callback and turn AppViewModel's showContent and showBackground on once the main looper is
 * idled.
 */
package com.cylevan.splitter.viewModel

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsViewModelTest {
    @Test
    fun noFillShowsTheHomeContentAndRunsTheCallback() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both flags start false so that the assertions below prove the call turned them on.
        AppViewModel.instance.showContent.value = false
        AppViewModel.instance.showBackground.value = false
        var ran = false
        AdsViewModel.getInstance().loadAndShowInterstitialAd(activity) { ran = true }
        ShadowLooper.idleMainLooper()
        assertEquals(true, ran)
        assertEquals(true, AppViewModel.instance.showContent.value)
        assertEquals(true, AppViewModel.instance.showBackground.value)
    }
}
