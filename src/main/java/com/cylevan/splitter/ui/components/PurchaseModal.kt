/*
 * Shows an upgrade sheet that offers monthly and annual subscriptions, plus a fixed grid comparing
 * the free and pro tiers. PurchaseModal reads two shared view-model singletons. The product list
 * supplies the two price labels and the products passed to purchase on click, and the purchase
 * flag closes the sheet once it turns true. A terms link, a restore-purchase action and a close
 * chevron sit beside the buttons. Table lays out a five-row, three-column grid whose last column
 * is tinted with the theme's fifth color.
 */
package com.cylevan.splitter.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.fontawesome.FaIcon
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.GooglePayViewModel
import com.cylevan.splitter.viewModel.StoreViewModel
import kotlinx.coroutines.launch

/**
 * The caller owns show. This composable writes false to it only when a purchase is detected; the
 * chevron hides the sheet through the sheet state instead.
 */
@Composable
fun PurchaseModal(
    show: MutableState<Boolean>
) {
    // Remembered outside the sheet content, so it keeps its value when that content leaves
    // composition. Within this composable it is only ever set to false.
    val showAllProFeaturesModal = remember { mutableStateOf(false) }
    // Everything in the trailing lambda is composed as sheet content. state is handed back by
    // CommonBottomSheetModal and is used here only by the chevron button.
    CommonBottomSheetModal(
        show = show,
    ) { state  ->
        val coroutineScope = rememberCoroutineScope()
        // Captured during composition because the click lambdas below run outside composition and
        // cannot read composition locals themselves.
        val context = LocalContext.current
        // Read from the current configuration, so the height cap below follows the screen's height
        // in dp.
        val screenHeightDp = LocalConfiguration.current.screenHeightDp
        // The same instance reads product details and also handles purchase and restore, so each
        // button passes the product whose price it shows.
        val googlePayViewModel = GooglePayViewModel.getInstance()
        // Starts as false until the LiveData emits. Each emission recomposes this content and
        // re-runs the close check below.
        val isPurchase by StoreViewModel.getInstance().isPurchase.observeAsState(false)

        // Kept as State rather than delegated, so .value is read on each recomposition. It stays
        // empty until products are published.
        val productDetailsList = googlePayViewModel.productDetailsList.observeAsState(emptyList())

        // Null when the list is empty or no entry has the matching id. The button then shows the
        // fallback price, and its click does nothing.
        val monthlyProduct = productDetailsList.value.find { it.productId == googlePayViewModel.monthlyProductId }
        val annualProduct = productDetailsList.value.find { it.productId == googlePayViewModel.annualProductId }

        // Takes the first offer's first pricing phase. A null anywhere along the chain, including
        // a missing product, gives an empty string.
        val monthlyFormattedPrice = monthlyProduct?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
        val annualFormattedPrice = annualProduct?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""

        // An empty string means no store price was available, so a fixed label is used. With no
        // products loaded, the buttons read "$1.99 / Month" and "$ 13.99 / Year".
        val monthlyPrice = if (monthlyFormattedPrice.isEmpty()) "$1.99" else monthlyFormattedPrice
        val annualPrice = if (annualFormattedPrice.isEmpty()) "$ 13.99" else annualFormattedPrice
        val uriHandler = LocalUriHandler.current
        // Both texts come from resources, so the link span follows the active translation.
        val fairUseRulesApply = stringResource(id = R.string.fair_use_rules_apply_as_per_our_terms_conditions)
        val termsConditions = stringResource(id = R.string.terms_conditions)
        // Finds the link text inside the longer sentence. indexOf returns -1 when the localized
        // sentence does not contain it verbatim.
        val termsConditionsIndex = fairUseRulesApply.indexOf(termsConditions)
        // When the link text is not found, the span falls back to the first termsConditions.length
        // characters. Example: an 18-char link at index 27 of a 45-char sentence gives 27 to 45;
        // if it is not found, the span is 0 to 18.
        val termsConditionsStartIndex = if (termsConditionsIndex == -1) 0 else termsConditionsIndex
        val termsConditionsEndIndex = termsConditionsStartIndex + termsConditions.length

        // Checked on every recomposition of the sheet content. Once isPurchase is true, both
        // sheets are closed by writing false to their state.
        if (isPurchase) {
            showAllProFeaturesModal.value = false
            show.value = false
        }

        Box(
            modifier = Modifier
        ) {
            // Drawn first, so the column and overlays stack on top of it. FillWidth scales it to
            // the sheet's width.
            Image(
                painter = painterResource(id = R.drawable.purchase_background),
                contentDescription = "purchase background",
                contentScale = ContentScale.FillWidth
            )

            // Caps the content at 96% of screen height, for example 768dp on an 800dp screen.
            // Taller content scrolls within that cap.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = (screenHeightDp * 0.96).dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 180dp top padding places the icon below the upper part of the background
                // image.
                Image(
                    painter = painterResource(id = R.drawable.purchase_icon),
                    contentDescription = "purchase icon",
                    modifier = Modifier
                        .padding(top = 180.dp)
                        .size(120.dp, 120.dp)
                )

                // Both headline texts use the primary color at 70% alpha and are centred.
                CommonText(
                    text = stringResource(id = R.string.would_you_like_to_remove_all_ads),
                    modifier = Modifier.padding(top = 28.dp),
                    color = CustomTheme.colors.primary.copy(alpha = 0.7f),
                    lineHeight = 24.sp,
                    textAlign = TextAlign.Center
                )

                CommonText(
                    text = stringResource(id = R.string.upgrade_to_pro),
                    color = CustomTheme.colors.primary.copy(alpha = 0.7f),
                    lineHeight = 24.sp,
                    textAlign = TextAlign.Center
                )

                // The price is interpolated directly, so the store-formatted or fallback text
                // appears verbatim before the period label.
                SecondaryButton(
                    text = "$monthlyPrice / Month",
                    onClick = {
                        monthlyProduct?.let {
                            // Uses the context captured above. If monthlyProduct was null at the
                            // last composition, the click does nothing.
                            googlePayViewModel.purchase(context, it)
                        }
                    },
                    modifier = Modifier.padding(top = 37.dp),
                )

                PrimaryButton(
                    text = "$annualPrice / Year",
                    onClick = {
                        annualProduct?.let {
                            // Same flow as the monthly button, using the annual product.
                            googlePayViewModel.purchase(context, it)
                        }
                    },
                    modifier = Modifier.padding(top = 10.dp),
                )

                // A smaller note in the secondary color, placed between the buttons and the terms
                // sentence.
                CommonText(
                    text = stringResource(id = R.string.purchase_message_2),
                    modifier = Modifier.padding(top = 10.dp),
                    fontSize = 12.sp,
                    color = CustomTheme.colors.secondary,
                    lineHeight = 20.sp
                )

                // Builds the sentence on each composition and colors only the computed span, so
                // that part reads as a link.
                CommonClickableText(
                    text = buildAnnotatedString {
                        append(fairUseRulesApply)
                        // Start and end come from the indices computed above; addStyle treats end
                        // as exclusive.
                        addStyle(
                            style = SpanStyle(
                                color = CustomTheme.colors.fifth
                            ),
                            start = termsConditionsStartIndex,
                            end = termsConditionsEndIndex
                        )
                    },
                    modifier = Modifier.padding(top = 74.dp,  start = 20.dp, end = 20.dp),
                    fontSize = 12.sp,
                    color = CustomTheme.colors.secondary,
                    lineHeight = 20.sp,
                    textAlign = TextAlign.Center,
                    onClick = { offset ->
                        // Only the terms & conditions part of the text is a link
                        if (offset in termsConditionsStartIndex..termsConditionsEndIndex) {
                            // The offset is the character index under the tap. The terms page
                            // opens through the platform URI handler, and taps elsewhere in the
                            // sentence do nothing.
                            uriHandler.openUri("https://app.example/terms")
                        }
                    }
                )

                // Restore is shown as styled text rather than a button. The 60dp bottom padding
                // leaves space below it at the end of the scroll.
                CommonText(
                    text = stringResource(id = R.string.restore_purchase),
                    modifier = Modifier
                        .padding(top = 4.dp, bottom = 60.dp)
                        .composed {
                            // composed builds the clickable modifier separately for each element
                            // it is applied to.
                            clickable {
                                // Restore is handed to the view model with the captured context.
                                // This sheet reacts to the outcome only through the observed
                                // purchase flag.
                                googlePayViewModel.restorePurchase(context)
                            }
                        },
                    color = CustomTheme.colors.fifth,
                    fontSize = 12.sp,
                    lineHeight = 20.sp,
                )
            }

            // A decorative 70x5dp bar pinned top-centre, 15dp down. Its 2.5dp corner radius is
            // half its height, so both ends are fully rounded.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = 15.dp)
                    .size(70.dp, 5.dp)
                    .background(
                        color = CustomTheme.colors.primary.copy(alpha = 0.3f),
                        shape = RoundedCornerShape(2.5.dp)
                    )
            )

            // Aligned top-right over the background. It closes the sheet through the sheet state
            // rather than through show.
            CommonIconButton(
                icon = FaSolidIcon.chevronDown,
                modifier = Modifier.align(Alignment.TopEnd),
                alpha = 0.7f,
                onClick = {
                    coroutineScope.launch {
                        // Launched in the scope remembered above, because the click handler is not
                        // itself a coroutine.
                        state.hide()
                    }
                }
            )
        }
    }

    // Composed as a sibling of the sheet, not inside it, and driven only by
    // showAllProFeaturesModal.
    AllProFeaturesModal(
        show = showAllProFeaturesModal
    )
}

/**
 * A fixed 336x200dp grid. Five weight-1 rows share the height (40dp each), and three weight-1
 * cells share each row's width (112dp each).
 */
@Composable
fun Table() {
    // Border and background use the same color and the same 8dp shape, so the outline blends into
    // the fill.
    Column(
        modifier = Modifier
            .padding(top = 23.dp)
            .border(
                width = 1.dp,
                color = CustomTheme.colors.sixth,
                shape = RoundedCornerShape(8.dp)
            )
            .background(
                color = CustomTheme.colors.sixth,
                shape = RoundedCornerShape(8.dp)
            )
            .size(336.dp, 200.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Header row: an empty label cell, then the free and pro titles.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Left empty so the two titles sit over the value columns below.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            )
            
            // In every row, each cell except the first applies borderSide with side "left". Each
            // row after the header applies it with side "top". All use the sixth color at width
            // 1f.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .borderSide(
                        side = "left",
                        width = 1f,
                        borderColor = CustomTheme.colors.sixth
                    )
            ) {
                // The free title is bold in the default text color.
                CommonText(
                    text = stringResource(id = R.string.free),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .borderSide(
                        side = "left",
                        width = 1f,
                        borderColor = CustomTheme.colors.sixth
                    )
            ) {
                // The pro column uses the fifth color here and in its value cells, which sets it
                // apart from the free column.
                CommonText(
                    text = stringResource(id = R.string.pro),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.align(Alignment.Center),
                    color = CustomTheme.colors.fifth
                )
            }
        }

        // Mode row. Free shows "2 " plus the track label and pro shows "2/5 " plus the same label.
        // Both are built by string concatenation, so the numbers are not localized.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .borderSide(
                    side = "top",
                    width = 1f,
                    borderColor = CustomTheme.colors.sixth
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            ) {
               CommonText(
                   text = stringResource(id = R.string.mode),
                   modifier = Modifier.align(Alignment.Center)
               )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .borderSide(
                        side = "left",
                        width = 1f,
                        borderColor = CustomTheme.colors.sixth
                    )
            ) {
                CommonText(
                    text = "2 " + stringResource(id = R.string.track),
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .borderSide(
                        side = "left",
                        width = 1f,
                        borderColor = CustomTheme.colors.sixth
                    )
            ) {
                CommonText(
                    text = "2/5 " + stringResource(id = R.string.track),
                    color = CustomTheme.colors.fifth,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }

        // Chords row. Free shows "1 " plus the min label, and pro shows an infinity icon.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .borderSide(
                    side = "top",
                    width = 1f,
                    borderColor = CustomTheme.colors.sixth
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            ) {
                CommonText(
                    text = stringResource(id = R.string.chords),
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .borderSide(
                        side = "left",
                        width = 1f,
                        borderColor = CustomTheme.colors.sixth
                    )
            ) {
                CommonText(
                    text = "1 " + stringResource(id = R.string.min),
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .borderSide(
                        side = "left",
                        width = 1f,
                        borderColor = CustomTheme.colors.sixth
                    )
            ) {
                FaIcon(
                    faIcon = FaSolidIcon.infinity,
                    modifier = Modifier.align(Alignment.Center),
                    color = CustomTheme.colors.fifth
                )
            }
        }

        // Export row: a cross icon for free and a check icon for pro.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .borderSide(
                    side = "top",
                    width = 1f,
                    borderColor = CustomTheme.colors.sixth
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            ) {
                CommonText(
                    text = stringResource(id = R.string.export),
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .borderSide(
                        side = "left",
                        width = 1f,
                        borderColor = CustomTheme.colors.sixth
                    )
            ) {
                FaIcon(
                    faIcon = FaSolidIcon.xmark,
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .borderSide(
                        side = "left",
                        width = 1f,
                        borderColor = CustomTheme.colors.sixth
                    )
            ) {
                FaIcon(
                    faIcon = FaSolidIcon.check,
                    modifier = Modifier.align(Alignment.Center),
                    color = CustomTheme.colors.fifth
                )
            }
        }

        // Ads row. The label cell and the free cell both show the ads string; only the pro cell
        // shows no_ads.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .borderSide(
                    side = "top",
                    width = 1f,
                    borderColor = CustomTheme.colors.sixth
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            ) {
                CommonText(
                    text = stringResource(id = R.string.ads),
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .borderSide(
                        side = "left",
                        width = 1f,
                        borderColor = CustomTheme.colors.sixth
                    )
            ) {
                CommonText(
                    text = stringResource(id = R.string.ads),
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .borderSide(
                        side = "left",
                        width = 1f,
                        borderColor = CustomTheme.colors.sixth
                    )
            ) {
                CommonText(
                    text = stringResource(id = R.string.no_ads),
                    color = CustomTheme.colors.fifth,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}
