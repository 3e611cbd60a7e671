/*
 * Downloads a JSON index of demo songs on the IO dispatcher, parses it with Gson into a DemoBody,
 * and files each song into the category entries of the shared musicList by its tags. Results go
 * back through three Compose states: show turns false when the download yields nothing, and
 * showLoading turns false only after the list has been rebuilt.
 */
package com.cylevan.splitter.ui.page.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.gson.Gson
import com.cylevan.splitter.viewModel.ApiViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DemoIndexLoader(
    private val show: MutableState<Boolean>,
    private val musicList: SnapshotStateList<MusicItem>,
    private val showLoading: MutableState<Boolean>
) {
    suspend fun load() {
        withContext(Dispatchers.IO) {
            ApiViewModel.getInstance()
                .downloadFileWithUrl("https://demo-storage.example/public/demo/index.json") {
                    // A null response returns early, so showLoading stays unchanged and musicList
                    // keeps its earlier contents.
                    if (it == null) {
                        show.value = false
                        return@downloadFileWithUrl
                    }
                    val res = Gson().fromJson(
                        it.string(),
                        DemoBody::class.java
                    )
                    // toList copies only the outer list, so the songs are added to the inner lists
                    // of the existing MusicItem objects. musicList must hold at least five
                    // entries; with fewer, the indexes below fail.
                    val newList = musicList.toList()
                    // Each tag goes to its fixed category slot in the list
                    res.songs.forEach { song ->
                        song.tags.forEach { tag ->
                            when (tag) {
                                "Vocal" -> {
                                    newList[0].list.add(song)
                                }
                                "Guitar" -> {
                                    newList[1].list.add(song)
                                }
                                "Drum" -> {
                                    newList[2].list.add(song)
                                }
                                "Bass" -> {
                                    newList[3].list.add(song)
                                }
                                "Piano" -> {
                                    newList[4].list.add(song)
                                }
                            }
                        }
                    }
                    // Clearing and re-adding writes a change to the SnapshotStateList that Compose
                    // readers of musicList observe.
                    musicList.clear()
                    musicList.addAll(newList)
                    showLoading.value = false
                }
        }
    }
}
