/*
 * Tests the subscription flow of GooglePayViewModel and StoreViewModel, which are singletons
 * shared across tests. start() resets the store to unpaid, initialises billing and idles the main
 * looper before each test. The first test shows the fallback prices in PurchaseModal and then
 * feeds onPurchasesUpdated a purchase, as Play would report it. It expects the sheet to close and
 * the store to become paid. The second test expects a restore with nothing bought to show a toast
 * and leave the store unpaid.
 */
package com.cylevan.splitter.viewModel

import android.app.Application
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.cylevan.splitter.dataStore.appSettingsDataStore
import com.cylevan.splitter.ui.components.PurchaseModal
import com.cylevan.splitter.ui.theme.SplitterTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GooglePayViewModelTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val store = StoreViewModel.getInstance()
    private val pay = GooglePayViewModel.getInstance()

    private fun start() {
        runBlocking {
            store.init(context.appSettingsDataStore)
            // The store outlives each test and the first test leaves it paid, so each test sets it
            // back to unpaid here.
            store.updateIsPurchase(false)
        }
        pay.init(context)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun unpaidStoreShowsFallbackPricesUntilAPurchaseClosesTheSheet() {
        start()
        val show = mutableStateOf(true)
        rule.setContent { SplitterTheme { PurchaseModal(show) } }
        rule.onNodeWithText("\$1.99 / Month").assertExists()
        rule.onNodeWithText("\$ 13.99 / Year").assertExists()
        assertEquals(false, store.isPurchase.value)

        // A paid, acknowledged subscription as Play would report it.
        val json = """{"productId":"${pay.annualProductId}","purchaseToken":"t1","purchaseState":0,"acknowledged":true}"""
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        pay.onPurchasesUpdated(ok, mutableListOf(Purchase(json, "")))
        ShadowLooper.idleMainLooper()
        // Waits up to 5000 ms for the modal to clear its own show state, which happens once the
        // purchase is handled.
        rule.waitUntil(5000) { !show.value }
        assertEquals(true, store.isPurchase.value)
    }

    @Test
    fun restoreWithNothingBoughtSaysSoAndStaysUnpaid() {
        start()
        pay.restorePurchase(context)
        // Makes at most 50 rounds. Each round sleeps 20 ms while no toast has appeared yet, then
        // idles the main looper so that a toast posted from another thread gets shown.
        repeat(50) {
            if (ShadowToast.getTextOfLatestToast() == null) Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals("No purchase to restore", ShadowToast.getTextOfLatestToast())
        assertEquals(false, store.isPurchase.value)
    }
}
