/*
 * Connects a single BillingClient and queries the two subscription products into
 * productDetailsList. Every purchased subscription goes to onPurchase, whether it comes from a new
 * purchase through onPurchasesUpdated or from a query at connect or restore. onPurchase
 * acknowledges the purchase if needed and then sets the store's purchase flag. purchase and
 * restore reach the client only after init has built it, and connect builds it through init when
 * none exists.
 */
package com.cylevan.splitter.viewModel

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.cylevan.splitter.R
import kotlinx.coroutines.launch

/**
 * The Pro subscription through Play Billing: the monthly and annual products, buying one, and
 * restoring an earlier purchase. An acknowledged subscription marks the store as purchased.
 */
class GooglePayViewModel : ViewModel(), PurchasesUpdatedListener {
    /**
     * These ids must match the subscriptions set up on the Play side, and both are queried with
     * the SUBS product type.
     */
    val monthlyProductId = "splitter_pro_monthly"
    val annualProductId = "splitter_pro_annual"
    /**
     * Starts empty and is replaced whole by each successful product query. postValue lets the
     * billing callback update it from any thread.
     */
    val productDetailsList = MutableLiveData<List<ProductDetails>>(emptyList())
    /**
     * Built once in init from the application context, so the client does not hold an Activity.
     */
    private var billingClient: BillingClient? = null

    companion object {
        private var instanceTemp: GooglePayViewModel? = null

        @Synchronized
        fun getInstance(): GooglePayViewModel {
            if (instanceTemp == null) {
                instanceTemp = GooglePayViewModel()
            }
            return instanceTemp!!
        }
    }

    /**
     * Later calls reuse the existing client and only reconnect. connect returns early when the
     * client is already ready.
     */
    fun init(context: Context) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context.applicationContext)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        }
        connect(context)
    }

    fun connect(context: Context) {
        // With no client, init builds one and calls connect again, which then finds it.
        val client = billingClient ?: return init(context)
        if (client.isReady) {
            return
        }
        // startConnection is asynchronous. Products and purchases are queried only after a setup
        // that returns OK, so a failed setup leaves productDetailsList empty.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProducts()
                    // The callback is empty because a found purchase still reaches setPurchased
                    // through onPurchase. Only the restore toast needs the boolean.
                    queryPurchases { }
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun queryProducts() {
        val products = listOf(monthlyProductId, annualProductId).map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        // A response that is not OK leaves the previous product list in place.
        billingClient?.queryProductDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                productDetailsList.postValue(details.productDetailsList)
            }
        }
    }

    /** Hands every purchase found to onPurchase, then tells whether any was found. */
    private fun queryPurchases(found: (Boolean) -> Unit) {
        // Without a client, this reports false and makes no query.
        val client = billingClient ?: return found(false)
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        client.queryPurchasesAsync(params) { result, purchases ->
            val bought = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            bought.forEach { onPurchase(it) }
            // For example, an OK response with one purchased and one pending subscription runs
            // onPurchase once and then reports true. An error response reports false.
            found(result.responseCode == BillingClient.BillingResponseCode.OK && bought.isNotEmpty())
        }
    }

    fun purchase(context: Context, details: ProductDetails) {
        // The token of the first offer is used. If subscriptionOfferDetails is null, nothing is
        // launched.
        val offerToken = details.subscriptionOfferDetails?.get(0)?.offerToken ?: return
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
            .build()
        // The outcome arrives later in onPurchasesUpdated, not here.
        billingClient?.launchBillingFlow(context as Activity, params)
    }

    fun restorePurchase(context: Context) {
        queryPurchases { found ->
            val message = if (found) R.string.resume_purchase_success else R.string.resume_purchase_failed
            // The answer may come on the billing library's own thread; a toast needs the main one.
            viewModelScope.launch {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // A cancelled or failed purchase flow returns a code other than OK and changes
            // nothing.
            purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach { onPurchase(it) }
        }
    }

    /** A subscription counts once it is acknowledged; Play refunds one left unacknowledged. */
    private fun onPurchase(purchase: Purchase) {
        // A purchase that is already acknowledged, such as one found again on restore, is marked
        // at once without another acknowledge call.
        if (purchase.isAcknowledged) {
            setPurchased()
            return
        }
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // A failed acknowledge leaves the flag unchanged. The purchase is then acknowledged again
        // the next time queryPurchases finds it.
        billingClient?.acknowledgePurchase(params) {
            if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                setPurchased()
            }
        }
    }

    private fun setPurchased() {
        // This is called from billing callbacks, and viewModelScope runs the launched update on
        // the main dispatcher. The flag is only ever set to true here.
        viewModelScope.launch {
            StoreViewModel.getInstance().updateIsPurchase(true)
        }
    }
}
