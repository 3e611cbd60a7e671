package com.cylevan.splitter.viewModel

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.cylevan.splitter.dataStore.appSettingsDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GooglePayViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val store = StoreViewModel.getInstance()
    private val pay = GooglePayViewModel.getInstance()

    private fun start() {
        runBlocking {
            store.init(context.appSettingsDataStore)
            store.updateIsPurchase(false)
        }
        pay.init(context)
        ShadowLooper.idleMainLooper()
    }

    /** The billing library and the settings store answer on their own threads. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(50) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun theStoreAnswersUnpaidAndRestoreFindsNothing() {
        start()
        pay.restorePurchase(context)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(emptyList<Any>(), pay.productDetailsList.value)
        assertEquals(false, store.isPurchase.value)
        assertEquals("No purchase to restore", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAcknowledgedSubscriptionMakesTheUserPro() {
        start()
        val json = """{"productId":"${pay.annualProductId}","purchaseToken":"t1","purchaseState":0,"acknowledged":true}"""
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        pay.onPurchasesUpdated(ok, mutableListOf(Purchase(json, "")))
        idleUntil { store.isPurchase.value == true }
        assertEquals(true, store.isPurchase.value)
    }
}
