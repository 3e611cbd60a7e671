/*
 * Turns the yearly product's details into a click callback that starts a purchase through the view
 * model.
 */
package com.cylevan.splitter.ui.components

import android.content.Context

import com.android.billingclient.api.ProductDetails
import com.cylevan.splitter.viewModel.GooglePayViewModel

class YearPurchaseAction(
    private val yearDetails: ProductDetails?,
    private val googlePayViewModel: GooglePayViewModel,
    private val context: Context
): () -> Unit {
    override fun invoke() {
        // When yearDetails is null, the purchase call is skipped and a click does nothing.
        yearDetails?.let {
            googlePayViewModel.purchase(context, it)
        }
    }
}
