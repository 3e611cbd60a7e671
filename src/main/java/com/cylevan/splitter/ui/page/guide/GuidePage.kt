/*
 * Shows a full-screen first-run guide. A page counter steps through the GuideContent entries, each
 * drawn by GuideItem as a background, an illustration and a bottom panel with a continue button,
 * and then GuideItem4 is shown. Every way out runs the same finish lambda, which saves
 * welcomePageShown through StoreViewModel in a coroutine. The guide holds no closed flag of its
 * own, so hiding it depends on show changing.
 */
package com.cylevan.splitter.ui.page.guide

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonIconButton
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.PrimaryButton
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.StoreViewModel
import kotlinx.coroutines.launch

/**
 * Holds resource ids only: two drawables and three strings for one guide page.
 */
private class GuideContent(val image: Int, val background: Int, val title: Int, val message1: Int, val message2: Int)

/**
 * The list's size decides how many GuideItem pages come before GuideItem4; adding an entry adds a
 * page.
 */
private val guides = listOf(
    GuideContent(R.drawable.guide_1, R.drawable.guide_background_1, R.string.guide_title_1, R.string.guide_message_1_1, R.string.guide_message_1_2),
    GuideContent(R.drawable.guide_2, R.drawable.guide_background_2, R.string.guide_title_2, R.string.guide_message_2_1, R.string.guide_message_2_2),
    GuideContent(R.drawable.guide_3, R.drawable.guide_background_3, R.string.guide_title_3, R.string.guide_message_3_1, R.string.guide_message_3_2),
)

/** The first-run guide over the home page: three pages, then the Pro offer; closing stores welcomePageShown. */
@Composable
fun GuidePage(show: Boolean) {
    /**
     * Returning before any remember means the page counter is dropped while hidden and starts
     * again at 0 if show becomes true.
     */
    if (!show) return
    val coroutineScope = rememberCoroutineScope()
    val page = remember { mutableStateOf(0) }
    /**
     * The trailing Unit makes the lambda return Unit instead of the launched Job, so it fits the
     * () -> Unit parameters it is passed to.
     */
    val finish = {
        coroutineScope.launch { StoreViewModel.getInstance().updateWelcomePageShown(true) }
        Unit
    }
    // The guide covers the page beneath it and takes every touch that falls on it.
    Box(Modifier.fillMaxSize().pointerInput(Unit) { detectTapGestures() }) {
        // With three guides, pages 0, 1 and 2 show GuideItem; the third press of continue makes
        // the page 3, which switches to GuideItem4.
        if (page.value < guides.size) {
            GuideItem(guides[page.value], next = { page.value++ }, close = finish)
        } else {
            GuideItem4(next = finish)
        }
    }
}

@Composable
private fun GuideItem(guide: GuideContent, next: () -> Unit, close: () -> Unit) {
    Box {
        Image(
            painterResource(id = guide.background),
            contentDescription = "guide background",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // The illustration is fitted into the space left after 60 dp at the top and 370 dp at the
        // bottom, which keeps it 20 dp clear of the 350 dp panel.
        Image(
            painterResource(id = guide.image),
            contentDescription = stringResource(id = guide.title),
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(top = 60.dp, bottom = 370.dp),
            contentScale = ContentScale.Fit
        )
        // systemBarsPadding keeps the close button out from under the status bar. The button calls
        // close, so it ends the guide from any page.
        CommonIconButton(
            FaSolidIcon.xmark,
            onClick = close,
            modifier = Modifier
                .align(Alignment.TopStart)
                .systemBarsPadding(),
            alpha = .7f
        )
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(350.dp)
                .background(CustomTheme.colors.forth, shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                .padding(horizontal = 50.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CommonText(
                text = stringResource(id = guide.title),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp,
                modifier = Modifier.padding(top = 41.dp, bottom = 15.dp)
            )
            // The two message strings are joined with a newline into one centred text.
            CommonText(
                text = stringResource(id = guide.message1) + "\n" + stringResource(id = guide.message2),
                modifier = Modifier.padding(bottom = 34.dp).alpha(.7f),
                textAlign = TextAlign.Center,
                lineHeight = 28.sp,
                fontWeight = FontWeight.Normal
            )
            // Continue calls next, which in GuidePage advances the page counter.
            PrimaryButton(text = stringResource(id = R.string.continue_1), onClick = next)
        }
    }
}
