/*
 * Shows a bottom sheet that lists demo songs by category. Five MusicItem entries each own a song
 * list, and a row of tabs with a HorizontalPager shows one entry at a time. The first time the
 * sheet opens while showLoading is still true, DemoIndexLoader is handed the sheet flag, the list
 * and the loading flag. Until that flag is false, a turning icon stands in for the tabs and pages.
 * The tab highlight and the pager stay in step through selMusicItem: a swipe sets it from the
 * current page, and a tab tap passes its page index to SelectPageAction.
 */
package com.cylevan.splitter.ui.page.home

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonBottomSheetModal
import com.cylevan.splitter.ui.components.CommonIconButton
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.fontawesome.FaIcon
import com.cylevan.splitter.ui.components.fontawesome.FaIconType
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.theme.CustomTheme

/** The demo songs from the demo index, in five categories; a picked song goes on to the stem selector. */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun CreateFromDemoModal(showFlag: MutableState<Boolean>, showStemNumSelector: MutableState<Boolean>) {
    // Titles are read through this context only once, when the list is first remembered.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // In the Vocal, Guitar, Drum, Bass, Piano order DemoIndexLoader fills.
    val musicList = remember {
        mutableStateListOf(
            MusicItem(FaSolidIcon.volume.src, context.getString(R.string.singer), mutableListOf()),
            MusicItem(FaSolidIcon.triangleInstrument.src, context.getString(R.string.guitarist), mutableListOf()),
            MusicItem(FaSolidIcon.hashtag.src, context.getString(R.string.drummer), mutableListOf()),
            MusicItem(FaSolidIcon.volumeLow.src, context.getString(R.string.bassist), mutableListOf()),
            MusicItem(FaSolidIcon.infinity.src, context.getString(R.string.pianist), mutableListOf()),
        )
    }
    // Starts true. The load below runs only while this is still true, so once it is false,
    // reopening the sheet loads nothing.
    val showLoading = remember { mutableStateOf(true) }
    // Starts at entry 0 to match the pager's first page, so the first tab is highlighted before
    // any swipe.
    val selMusicItem = remember { mutableStateOf<MusicItem?>(musicList[0]) }
    val pagerState = rememberPagerState()

    // Keyed on the flag's value, so the effect restarts on every open and close, and each key
    // change cancels the effect launched before it. Closing the sheet therefore cancels a load
    // that is still suspended in it.
    LaunchedEffect(showFlag.value) {
        if (showFlag.value && showLoading.value) {
            DemoIndexLoader(showFlag, musicList, showLoading).load()
        }
    }
    // A swipe changes the current page, and this copies that page's entry into the selection so
    // the tab colors follow.
    LaunchedEffect(pagerState.currentPage) {
        selMusicItem.value = musicList[pagerState.currentPage]
    }

    CommonBottomSheetModal(show = showFlag) { state ->
        Column(modifier = Modifier.fillMaxWidth().height(520.dp)) {
            Row(modifier = Modifier.fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // Hides the sheet through HideSheetAction, using the sheet state that
                // CommonBottomSheetModal passes in and this composable's coroutine scope.
                CommonIconButton(FaSolidIcon.xmark, onClick = { HideSheetAction(coroutineScope, state)() })
                CommonText(text = stringResource(R.string.from_demo), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            // the loading mark turns only while the sheet is open
            if (showLoading.value && showFlag.value) {
                // Goes from 0 to 360 degrees in 1000 ms with linear easing and repeats, which is
                // one even turn per second.
                val angle = rememberInfiniteTransition().animateFloat(
                    0f, 360f, infiniteRepeatable(tween(1000, easing = LinearEasing))
                )
                // Keyed on the animation's State object, which stays the same from frame to frame,
                // so the block is built once rather than on every frame.
                val rotation = remember(angle) { RotationLayerBlock(angle) }
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    FaIcon(FaSolidIcon.sliders, modifier = Modifier.graphicsLayer { rotation(this) }, size = 30.sp)
                    CommonText(text = stringResource(R.string.loading_songs), modifier = Modifier.padding(top = 10.dp))
                }
            } else if (!showLoading.value) {
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                    // page is the index into musicList, and it is also the pager page handed to
                    // SelectPageAction.
                    musicList.forEachIndexed { page, item ->
                        val selected = selMusicItem.value == item
                        Column(
                            modifier = Modifier
                                .background(
                                    if (selected) CustomTheme.colors.fifth else CustomTheme.colors.sixth,
                                    RoundedCornerShape(8.dp)
                                )
                                .clickable { SelectPageAction(selMusicItem, item, coroutineScope, pagerState, page)() }
                                .padding(horizontal = 8.dp, vertical = 6.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            FaIcon(FaIconType(item.icon), size = 18.sp)
                            CommonText(text = item.title, fontSize = 11.sp)
                        }
                    }
                }
                // One page per entry, five with the list above. Page n lists the songs of
                // musicList[n].
                HorizontalPager(count = musicList.size, state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        items(musicList[page].list) { song ->
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { UseDemoSongAction(song, showStemNumSelector, showFlag)() }
                                    .padding(horizontal = 20.dp, vertical = 10.dp)
                            ) {
                                CommonText(text = song.name, fontSize = 16.sp)
                                CommonText(text = song.artist, color = CustomTheme.colors.secondary, fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}
