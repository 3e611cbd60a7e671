/*
 * Renders the fourth onboarding page as a subscription offer: a full-screen background image, a
 * looping Lottie animation in the space above a fixed 350dp bottom panel, and a scrollable panel
 * with the pitch text, a continue button, footer labels and renewal terms. On each recomposition
 * it looks up the annual subscription's display price in the GooglePayViewModel's observed product
 * list and puts it into the terms paragraph. Pressing continue only flips a local boolean state
 * that PurchaseModal receives. The close icon calls the caller's next callback directly, so what
 * happens on leaving the page is up to the caller.
 */
package com.cylevan.splitter.ui.page.guide

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonIconButton
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.PrimaryButton
import com.cylevan.splitter.ui.components.PurchaseModal
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.GooglePayViewModel

/**
 * The next callback is invoked only by the close icon; nothing else on the page calls it.
 */
@Composable
fun GuideItem4(next: () -> Unit) {
    // The composition is null until the raw resource has loaded, and the animation below draws
    // nothing until then.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.music_man))
    // IterateForever restarts progress from 0 after it reaches 1, so the animation loops for as
    // long as the page stays composed.
    val progress by animateLottieCompositionAsState(
        composition,
        iterations = LottieConstants.IterateForever
    )
    // Read only to size the animation so it fills the height left above the 350dp panel.
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Remembered so the modal's open flag survives recomposition; it starts closed.
    val showPurchaseModal = remember { mutableStateOf(false) }
    val googlePayViewModel = GooglePayViewModel.getInstance()
    // The emptyList initial value means that before the LiveData holds anything, the lookup below
    // finds no product and the price stays empty; each later posted list recomposes this page.
    val productDetailsList = googlePayViewModel.productDetailsList.observeAsState(emptyList())
    // Takes the first product whose id equals the view model's annualProductId; the result is null
    // while the list is empty or if no product matches.
    val annualProductDetails = productDetailsList.value.firstOrNull { it.productId == googlePayViewModel.annualProductId }
    // Reads the formatted price of the first offer's first pricing phase; a null anywhere along
    // the chain yields "", which the terms text replaces with a fixed fallback.
    val annualPrice: String =
        annualProductDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""

    // Children are drawn in declaration order, so the background sits underneath and the
    // animation, close icon and panel are layered on top of it.
    Box {
        // FillWidth scales the image to the available width and keeps its aspect ratio, so it may
        // be cropped or leave space vertically within the fillMaxSize bounds.
        Image(
            painterResource(id = R.drawable.guide_background_4),
            contentDescription = "guide background",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillWidth
        )

        // Height is the screen height minus the panel's 350dp; for example, an 800dp-tall screen
        // gives a 450dp animation anchored at top center. Progress is passed as a lambda, so the
        // animation reads the current value when it draws.
        LottieAnimation(
            composition, { progress },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .height((screenHeightDp - 350).dp)
        )

        // systemBarsPadding keeps the icon clear of the status bar, and alpha 0.7 dims it to match
        // the other secondary elements.
        CommonIconButton(
            FaSolidIcon.xmark,
            onClick = next,
            modifier = Modifier
                .align(Alignment.TopStart)
                .systemBarsPadding(),
            alpha = .7f
        )

        // The panel has a fixed 350dp height with only its top corners rounded. verticalScroll
        // lets content taller than that scroll inside the panel instead of being cut off.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(350.dp)
                .background(
                    CustomTheme.colors.forth,
                    shape = RoundedCornerShape(
                        topStart = 8.dp,
                        topEnd = 8.dp
                    )
                )
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 50dp side padding narrows the headline, message, button and footer row. The
            // terms paragraph sits outside this column and uses its own 20dp padding.
            Column(
                modifier = Modifier.padding(horizontal = 50.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CommonText(
                    text = stringResource(id = R.string.guide_title_4),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 28.sp,
                    modifier = Modifier.padding(
                        top = 41.dp,
                        bottom = 15.dp
                    )
                )
                // The message and the cancel note below share one style at 70% opacity; only their
                // bottom padding differs.
                CommonText(
                    text = stringResource(id = R.string.guide_message_4_1),
                    softWrap = true,
                    modifier = Modifier
                        .padding(bottom = 34.dp)
                        .alpha(.7f),
                    textAlign = TextAlign.Center,
                    lineHeight = 28.sp,
                    fontWeight = FontWeight.Normal
                )
                CommonText(
                    text = stringResource(R.string.cancel_anytime),
                    softWrap = true,
                    modifier = Modifier
                        .padding(bottom = 15.dp)
                        .alpha(.7f),
                    textAlign = TextAlign.Center,
                    lineHeight = 28.sp,
                    fontWeight = FontWeight.Normal
                )
                // Only sets the flag; showing the purchase UI is left to PurchaseModal, which
                // reads the same state object.
                PrimaryButton(
                    text = stringResource(id = R.string.continue_1),
                    onClick = { showPurchaseModal.value = true },
                    modifier = Modifier.padding(bottom = 22.dp),
                )
                // The row's height is fixed at 30dp to match the 30sp line height of each label,
                // and its 0.7 alpha dims all five labels together.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .alpha(.7f)
                        .height(30.dp)
                        .padding(bottom = 1.dp)
                ) {
                    // The separators have no horizontal padding, so the 10dp on each side of the
                    // restore, privacy and terms labels sets the gap around each "|".
                    CommonText(
                        text = stringResource(R.string.restore),
                        color = CustomTheme.colors.secondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 30.sp,
                        modifier = Modifier.padding(horizontal = 10.dp)
                    )
                    CommonText(
                        text = "|",
                        color = CustomTheme.colors.secondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 30.sp,
                    )
                    CommonText(
                        text = stringResource(R.string.privacy),
                        color = CustomTheme.colors.secondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 30.sp,
                        modifier = Modifier.padding(horizontal = 10.dp)
                    )
                    CommonText(
                        text = "|",
                        color = CustomTheme.colors.secondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 30.sp,
                    )
                    CommonText(
                        text = stringResource(R.string.terms),
                        color = CustomTheme.colors.secondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 30.sp,
                        modifier = Modifier.padding(horizontal = 10.dp)
                    )
                }
            }
            // In the template, the first $ is a literal dollar sign and ${...} inserts
            // annualPrice, or "19.99" when annualPrice is empty. Before any products load, the
            // text therefore reads "$19.99".
            CommonText(
                text = "Auto Touch offers $${annualPrice.ifEmpty { "19.99" }} subscription, your payment will be charged to your iTunes Account at confirmation of purchase. Your subscription will automatically renew unless auto- renew is turned off at least 24 hours before the end of the current period. Subscriptions may be managed by the user and auto-renewal may be turned off by going to the user's Account Settings after purchase.",
                fontSize = 10.sp,
                color = CustomTheme.colors.secondary,
                fontWeight = FontWeight.Normal,
                softWrap = true,
                textAlign = TextAlign.Justify,
                lineHeight = 18.sp,
                modifier = Modifier
                    .padding(bottom = 15.dp)
                    .padding(horizontal = 20.dp)
                    .alpha(.7f)
            )
        }
    }

    // Receives the MutableState itself rather than its value, so the modal can both read the flag
    // and change it. It is emitted as a sibling after the Box, in the caller's layout.
    PurchaseModal(show = showPurchaseModal)
}
