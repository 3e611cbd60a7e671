/*
 * Draws the scrollable content of a limited-time purchase sheet inside a caller's Box. The content
 * has a logo, a feature table, a product picker, a buy button, a link to keep the basic version,
 * legal links and a restore action overlaid at the top. All screen state arrives through the
 * constructor as Compose State objects owned by the caller. Taps write back to those MutableState
 * values (feature modal, selection, visibility, product selector) or hand off to
 * GooglePayViewModel, AppViewModel, the UriHandler or the Context. Reads of State.value inside
 * invoke make the content recompose whenever the caller changes them.
 */
package com.cylevan.splitter.ui.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.CustomProductItem
import com.cylevan.splitter.viewModel.GooglePayViewModel
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own. The MutableState parameters are written by taps here, while isFailed,
 * angle and showMoreBilling are only read. context must be an Activity for the buy button, because
 * it is cast to Activity when clicked.
 */
internal class LimitedTimePurchaseModalBoxContent(
    private val showAllProFeaturesModal: MutableState<Boolean>,
    private val useProductList: List<CustomProductItem>,
    private val selectIndex: MutableState<Int>,
    private val isFailed: State<Boolean>,
    private val googlePayViewModel: GooglePayViewModel,
    private val context: Context,
    private val angle: State<Float>,
    private val coroutineScope: CoroutineScope,
    private val appViewModel: AppViewModel,
    private val show: MutableState<Boolean>,
    private val uriHandler: UriHandler,
    private val showMoreBilling: State<Boolean>,
    private val showProductSelector: MutableState<Boolean>,
) {

    /**
     * An operator, so an instance is called like a function from inside a Box. run makes the
     * passed BoxScope the receiver, which is what lets the restore Row below use align.
     */
    @Composable
    operator fun invoke(boxScope: BoxScope) = boxScope.run {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.purchase_logo),
                contentDescription = "logo icon",
                modifier = Modifier
                    .padding(top = 80.dp)
                    .height(30.dp),
                contentScale = ContentScale.FillHeight
            )
            // The feature table and product row sit between the logo and the buy button.
            // ProductRow gets the same selectIndex state that the enabled check and billing call
            // below read.
            Table()
            Button(
                onClick = {
                    showAllProFeaturesModal.value = true
                },
                modifier = Modifier
                    .padding(top = 10.dp)
                    .height(36.dp)
                    .padding(horizontal = 10.dp),
                elevation = null,
                shape = RoundedCornerShape(9.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = CustomTheme.colors.sixth
                )
            ) {
                CommonText(
                    fontSize = 18.sp,
                    text = "\uD83D\uDC51 See all Pro features",
                    color = CustomTheme.colors.twentyFifth,
                    fontFamily = CustomTheme.fontFamily.GilroyFontSecondaryFamily
                )
            }
            ProductRow(useProductList, selectIndex)
            // Takes the leftover height of the Column, pushing the purchase controls below it
            // toward the bottom.
            Spacer(Modifier.weight(1f))
            // The button is disabled when nothing is selected (-1), the selected item has no
            // productDetails, or its formattedPrice is exactly "Free". A true isFailed overrides
            // all three. The -1 check comes first, so the list is never indexed with -1 while
            // evaluating this. Example: selectIndex 2 with productDetails present and price
            // "$4.99" gives enabled true; the same item priced "Free" gives false unless isFailed
            // is true.
            val enabled = !(selectIndex.value == -1 || useProductList[selectIndex.value].productDetails == null ||
                    useProductList[selectIndex.value].formattedPrice == "Free") ||
                    isFailed.value

            // Reads the selection at click time, not at composition, and non-null-asserts
            // productDetails. That relies on the enabled rule above having excluded null details.
            CommonButton(
                onClick = {
                    googlePayViewModel.launchBilling(
                        context as Activity,
                        useProductList[selectIndex.value].productDetails!!,
                    ) {
                        // The trailing lambda passed to launchBilling resets the selection to the
                        // first product. When it runs is decided by launchBilling.
                        selectIndex.value = 0
                    }
                },
                modifier = Modifier
                    .padding(top = 20.dp)
                    .width(295.dp)
                    .height(70.dp)
                    .innerShadow(
                        color = CustomTheme.colors.seventh,
                        cornersRadius = 16.dp,
                        offsetY = 1.dp
                    ),
                enabled = enabled,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = CustomTheme.colors.twentyFifth,
                    contentColor = CustomTheme.colors.forth,
                    disabledBackgroundColor = CustomTheme.colors.twentyFifth.copy(alpha = 0.3f),
                    disabledContentColor = CustomTheme.colors.forth.copy(alpha = 0.3f)
                )
            ) {
                BillingText(enabled, useProductList, selectIndex, isFailed, angle)
            }
            // The whole string is styled: start 0 and end equal to the length of the same resource
            // that was appended.
            CommonClickableText(
                modifier = Modifier.padding(top = 10.dp, bottom = 5.dp),
                inlineText = buildAnnotatedString {
                    append(stringResource(id = R.string.or_use_basic_version))
                    addStyle(
                        style = SpanStyle(
                            color = CustomTheme.colors.twentyFifth
                        ),
                        start = 0,
                        end = stringResource(id = R.string.or_use_basic_version).length
                    )
                },
                onClick = {
                    coroutineScope.launch {
                        // launch returns at once, so show is flipped below before this suspend
                        // call finishes. Neither step waits for the other.
                        appViewModel.showLimitedTimePurchaseModal()
                    }
                    show.value = !show.value
                }
            )
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .background(
                        color = CustomTheme.colors.sixth,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .border(
                        width = 1.dp,
                        color = CustomTheme.colors.twentySecond,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // One legal sentence holds two link phrases. Each phrase is found by substring
                // search so taps can be mapped to the right URI.
                val submitText =
                    stringResource(id = R.string.continue_to_submit)
                val privacyText =
                    stringResource(id = R.string.continue_to_submit_private)
                val termsText =
                    stringResource(id = R.string.continue_to_submit_terms)

                // A phrase that is missing from the sentence falls back to start 0. Its span then
                // covers the first characters of the sentence instead of making addStyle fail on a
                // negative index.
                val privacyStart = submitText.indexOf(privacyText).let {
                    if (it == -1) 0 else it
                }
                // The end index is exclusive, matching the half-open ranges tested in onClick.
                // Example: a phrase at index 12 with length 7 spans 12..19, and taps at offsets 12
                // through 18 open the link.
                val privacyEnd = privacyStart + privacyText.length

                val termsStart = submitText.indexOf(termsText).let {
                    if (it == -1) 0 else it
                }
                val termsEnd = termsStart + termsText.length
                // Both ranges are checked independently. An offset inside both, as when both
                // phrases fall back to 0, opens both URIs.
                CommonClickableText(
                    modifier = Modifier,
                    inlineText = buildAnnotatedString {
                        append(submitText)
                        addStyle(
                            style = SpanStyle(
                                color = CustomTheme.colors.twentyFifth,
                                textDecoration = TextDecoration.Underline
                            ),
                            start = privacyStart,
                            end = privacyEnd
                        )
                        addStyle(
                            style = SpanStyle(
                                color = CustomTheme.colors.twentyFifth,
                                textDecoration = TextDecoration.Underline
                            ),
                            start = termsStart,
                            end = termsEnd
                        )
                    },
                    heightLineEndFirst = CustomTheme.colors.secondary,
                    center = true,
                    onClick = { offset ->
                        if (offset in privacyStart..<privacyEnd) {
                            uriHandler.openUri(PRIVATE_URL)
                        }
                        if (offset in termsStart..<termsEnd) {
                            uriHandler.openUri(TERMS_URL)
                        }
                    }
                )
            }
            // Same lookup as the legal links: the cancel phrase's position in the sentence sets
            // the underlined, tappable range, and it falls back to 0 when the phrase is absent.
            val cancelText = stringResource(id = R.string.auto_renewing_cancel_anytime)
            val cancelLinkText = stringResource(id = R.string.auto_renewing_cancel_anytime_cancel)
            val startCancel = cancelText.indexOf(cancelLinkText).let {
                if (it == -1) 0 else it
            }
            val endCancel = startCancel + cancelLinkText.length
            CommonClickableText(
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 10.dp),
                heightLineEndFirst = CustomTheme.colors.secondary,
                lastFontSizeFirst = 20.sp,
                inlineText = buildAnnotatedString {
                    append(cancelText)
                    addStyle(
                        style = SpanStyle(
                            color = CustomTheme.colors.secondary,
                            textDecoration = TextDecoration.Underline
                        ),
                        start = startCancel,
                        end = endCancel
                    )
                },
                onClick = { offset ->
                    if (offset in startCancel..<endCancel) {
                        // Opens the store's subscription management page with an ACTION_VIEW
                        // intent started from the held Context rather than through uriHandler.
                        // Taps outside the phrase do nothing.
                        context.apply {
                            this.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/account/subscriptions")
                                )
                            )
                        }
                    }
                }
            )
            // The plan list link appears only while showMoreBilling is true. Tapping it just sets
            // showProductSelector, leaving the caller to show the selector.
            if (showMoreBilling.value)
                CommonText(
                    stringResource(R.string.view_all_subscription_plans),
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .noRippleClickable {
                            showProductSelector.value = true
                        },
                    fontSize = 11.sp,
                    color = CustomTheme.colors.secondary,
                    textDecoration = TextDecoration.Underline
                )
        }
        // Declared after the Column, so it is drawn on top of it at the Box's top edge. Its 60dp
        // height fits inside the logo's 80dp top padding, so it does not cover the logo.
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .height(60.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Locale.ROOT keeps the lowercasing independent of the device language. A tap sends a
            // broadcast carrying IapConnector.mFilterPurchases through sendTransparentBroadcast.
            CommonText(
                stringResource(id = R.string.restore).lowercase(Locale.ROOT),
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .clickable(onClick = {
                        context.sendTransparentBroadcast(IapConnector.mFilterPurchases)
                    }),
                color = CustomTheme.colors.primary,
                fontSize = 16.sp
            )
        }
    }
}
