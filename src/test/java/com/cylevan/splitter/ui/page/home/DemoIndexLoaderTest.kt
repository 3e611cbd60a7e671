/*
 * Serves one demo file from a temporary folder through SplitterServer and checks that
 * DemoIndexLoader.load files it under the right category. The folder under demo matches the Piano
 * category. The file name is expected to give the artist and title, split at " - ". The loaded
 * item's url is then fetched through ApiViewModel to confirm it reaches the same 1000 bytes.
 */
package com.cylevan.splitter.ui.page.home

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.cylevan.splitter.viewModel.ApiViewModel
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import splitter.server.SplitterServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DemoIndexLoaderTest {
    @Test
    fun demoIndexFromTheServerFillsTheTaggedCategories() = runBlocking {
        val dir = Files.createTempDirectory("server")
        val song = dir.resolve("demo/Piano/Tester - Tone.mp3")
        Files.createDirectories(song.parent)
        // Bytes 0..255 repeat until there are 1000 in all, so the size check below is exact.
        Files.write(song, ByteArray(1000) { it.toByte() })
        val server = SplitterServer.start(0, dir)
        System.setProperty("splitter.server", "http://127.0.0.1:${server.address.port}")
        try {
            // Only the fifth category, Piano, matches the served folder.
            val musicList = mutableStateListOf(
                *listOf("Vocal", "Guitar", "Drum", "Bass", "Piano").map { MusicItem("", it, mutableListOf()) }.toTypedArray()
            )
            val showLoading = mutableStateOf(true)
            DemoIndexLoader(mutableStateOf(true), musicList, showLoading).load()

            // load must clear the loading flag when it is done.
            assertFalse(showLoading.value)
            // Only index 4, Piano, gets the one song; the other categories stay empty.
            assertEquals(listOf(0, 0, 0, 0, 1), musicList.map { it.list.size })
            val demo = musicList[4].list[0]
            assertEquals("Tone" to "Tester", demo.name to demo.artist)
            ApiViewModel.getInstance().downloadFileWithUrl(demo.url) { assertEquals(1000, it!!.bytes().size) }
        } finally {
            server.stop(0)
            System.clearProperty("splitter.server")
        }
    }
}
