package com.cylevan.splitter.ui.page.home

import androidx.compose.runtime.MutableState
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectPageAction(
    private val selMusicItem: MutableState<MusicItem?>,
    private val item: MusicItem,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val page: Int
) {
    /**
     * The selection changes immediately; the scroll to the page animates afterwards in a launched
     * coroutine.
     */
    operator fun invoke() {
        selMusicItem.value = item
        coroutineScope.launch {
            pagerState.animateScrollToPage(page)
        }
    }
}
