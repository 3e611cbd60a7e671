/*
 * Turns the monthly product's details into a click callback that starts a purchase through the
 * view model.
 */
package com.cylevan.splitter.ui.components

import android.content.Context

import com.android.billingclient.api.ProductDetails
import com.cylevan.splitter.viewModel.GooglePayViewModel

class MonthPurchaseAction(
    private val monthDetails: ProductDetails?,
    private val googlePayViewModel: GooglePayViewModel,
    private val context: Context
): () -> Unit {
    override fun invoke() {
        // When monthDetails is null, the purchase call is skipped and a click does nothing.
        monthDetails?.let {
            googlePayViewModel.purchase(context, it)
        }
    }
}
