/*
 * Drives ProjectViewModel's playback over a 2-stem project under Robolectric's ShadowMediaPlayer.
 * Only the VOCAL and OTHERS tracks have a path, and both are registered as 60-second media, so
 * only they get players. The test plays, seeks, pauses and plays again across the end. Between
 * steps it advances the main looper by a set time and checks that every player and the view
 * model's isPlaying and current values agree.
 */
package com.cylevan.splitter.viewModel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cylevan.splitter.database.DbManager
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.database.TrackModel
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProjectViewModelTest {

    @Test
    fun tracksPlaySeekAndPauseTogetherAndAMutedTrackIsSilent() {
        DbManager.init(ApplicationProvider.getApplicationContext())
        val project = ProjectModel()
        // A 2-stem project: bass, piano and drums have no audio and get no player.
        project.trackList = listOf("VOCAL", "BASS", "PIANO", "DRUM", "OTHERS").mapIndexed { i, type ->
            val path = if (type == "VOCAL" || type == "OTHERS") "/stems/$type.mp3" else ""
            // MediaInfo(60000, 0) gives a 60000 ms duration with no preparation delay, so the
            // shadow player can prepare the path immediately.
            if (path.isNotEmpty()) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), MediaInfo(60000, 0))
            TrackModel(id = i + 1L, type = type, srcPath = path, volume = 50, mute = if (type == "OTHERS") 1 else 0)
        }
        val vm = ProjectViewModel.getInstance()
        vm.selectProject(project)
        ShadowLooper.idleMainLooper()
        // mapNotNull keeps trackList order, so players[0] is VOCAL and players[1] is the muted
        // OTHERS track.
        val players = project.trackList.mapNotNull { vm.players[it.id]?.player }
        assertEquals(2, players.size)
        // A track volume of 50 becomes 0.5 on the player, while the muted track plays at 0.
        assertEquals(0.5f, shadowOf(players[0]).leftVolume)
        assertEquals(0f, shadowOf(players[1]).leftVolume)

        vm.togglePlay(project.trackList)
        // Advancing the looper clock by 2000 ms moves playback from 0 to 2000.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS)
        assertTrue(players.all { it.isPlaying })
        assertEquals(true, vm.isPlaying.value)
        assertEquals(2000, vm.current.value)

        vm.seekTo(project.trackList, 30000)
        ShadowLooper.idleMainLooper()
        assertTrue(players.all { it.currentPosition == 30000 })
        // The seek lands at 30000, and another 500 ms of playback gives 30000 + 500 = 30500.
        ShadowLooper.idleMainLooper(500, MILLISECONDS)
        assertEquals(30500, vm.current.value)

        vm.togglePlay(project.trackList)
        ShadowLooper.idleMainLooper()
        assertFalse(players.any { it.isPlaying })
        assertEquals(false, vm.isPlaying.value)

        // At the end the players rewind and stop, and so does the view model.
        vm.seekTo(project.trackList, 59800)
        vm.togglePlay(project.trackList)
        ShadowLooper.idleMainLooper(1000, MILLISECONDS)
        assertEquals(false, vm.isPlaying.value)
        assertEquals(0, vm.current.value)
        vm.reset(project.trackList)
    }
}
