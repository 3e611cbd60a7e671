/*
 * Checks how StoreViewModel.init works with the app settings DataStore. The first init writes the
 * defaults and counts one open. A second init on the same instance does not count again. A new
 * instance reads back the saved values and adds its own open.
 */
package com.cylevan.splitter.viewModel

import androidx.test.core.app.ApplicationProvider
import android.app.Application
import android.content.Context
import com.cylevan.splitter.dataStore.appSettingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreViewModelTest {

    @Test
    fun firstInitWritesDefaultsAndCountsOneOpenThatANewInstanceReadsBack() = runBlocking {
        val store = ApplicationProvider.getApplicationContext<Context>().appSettingsDataStore
        val first = StoreViewModel()

        first.init(store)
        var saved = store.data.first()
        assertTrue(saved.appSettingInit)
        assertFalse(saved.welcomePageShown)
        assertFalse(saved.isPurchase)
        assertEquals(1, saved.appOpenTimes)

        // Calling init again on the same instance leaves the open count at 1.
        first.init(store)
        assertEquals(1, store.data.first().appOpenTimes)

        first.updateWelcomePageShown(true)
        first.updateIsPurchase(true)
        val second = StoreViewModel()
        second.init(store)
        // Idling the main looper lets any work posted there finish before the second instance's
        // states are read.
        ShadowLooper.idleMainLooper()
        saved = store.data.first()
        assertEquals(true, second.welcomePageShown.value)
        assertEquals(true, second.isPurchase.value)
        // The new instance counted its own open, so the count goes from 1 to 2, both in memory and
        // in the store.
        assertEquals(2, second.appOpenTimes)
        assertEquals(2, saved.appOpenTimes)
    }
}
