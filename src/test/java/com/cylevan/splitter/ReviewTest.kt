/*
 * Checks the 30-day spacing of the rate-us prompt through StoreViewModel, bound to a bare
 * activity's settings store. When the last prompt was 29 days ago, showReview changes nothing.
 * When it was 31 days ago, showReview sets rateUsShown and stores the current time. The store is
 * polled for up to 10 s because that save finishes on another thread.
 */
package com.cylevan.splitter

import android.app.Application
import androidx.activity.ComponentActivity
import com.cylevan.splitter.dataStore.appSettingsDataStore
import com.cylevan.splitter.viewModel.StoreViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReviewTest {
    @Test
    fun reviewIsAskedAtMostOnceIn30DaysAndItsTimeIsStored() = runBlocking {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val store = StoreViewModel.getInstance().apply { init(activity.appSettingsDataStore) }
        // Gives the time the given number of days before now in milliseconds; daysAgo(1) is
        // 86,400,000 ms back.
        val daysAgo = { days: Long -> System.currentTimeMillis() - days * 24 * 60 * 60 * 1000 }
        store.rateUsShown = false
        store.lastRateUsShowTime = daysAgo(29)
        showReview(activity)
        ShadowLooper.idleMainLooper()
        // The time is still older than 28 days, so showReview did not overwrite it.
        assertEquals(listOf(false, true), listOf(store.rateUsShown, store.lastRateUsShowTime < daysAgo(28)))

        store.lastRateUsShowTime = daysAgo(31)
        showReview(activity)
        val end = System.currentTimeMillis() + 10_000
        val saved = { activity.appSettingsDataStore.data.let { runBlocking { it.first() } } }
        // Polls until both the flag is set and the stored time falls within the last day, or until
        // 10 s pass; the asserts below then tell which part failed.
        while (!(store.rateUsShown && saved().lastRateUsShowTime > daysAgo(1)) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(store.rateUsShown && saved().rateUsShown)
        // The stored time must match the in-memory one exactly.
        assertEquals(store.lastRateUsShowTime, saved().lastRateUsShowTime)
    }
}
