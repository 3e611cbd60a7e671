/*
 * Opens PlayerPage on a stored 20 s project inside a small NavHost, then checks playback, mute,
 * speed, chord locking, export and separating again through the page's controls. open writes real
 * audio with ffmpeg and registers each file's 20000 ms duration with ShadowMediaPlayer. It then
 * stores the project and its five tracks, and selectProject prepares a CustomPlayer for each track
 * with audio before the page is navigated to. ShadowLooper time drives the players and the view
 * model's 100 ms ticker, while the Compose main clock drives animations such as the count-in.
 */
package com.cylevan.splitter.ui.page.player

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.cylevan.splitter.dataStore.appSettingsDataStore
import com.cylevan.splitter.database.DbManager
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.database.TrackModel
import com.cylevan.splitter.ui.theme.SplitterTheme
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import com.cylevan.splitter.viewModel.StoreViewModel
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h900dp")
class PlayerPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val vm get() = ProjectViewModel.getInstance()
    private val app = AppViewModel.instance
    private lateinit var project: ProjectModel

    private fun audio(file: File) {
        // Writes a 20 s sine at 32 kbit/s; -y overwrites any file already there.
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=20", "-b:a", "32k", "-y", file.path)
            .start().waitFor()
        // ShadowMediaPlayer decodes nothing, so the 20000 ms duration is registered for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), MediaInfo(20000, 0))
    }

    /** A stored 20 s project (unpaid) with chords at 0, 30 and 70.5 s, opened in the player. */
    private fun open(stems: Int = 5, metronome: Int = 0) {
        DbManager.init(context)
        // Every test opens unpaid, and the export test flips this later.
        runBlocking { StoreViewModel.getInstance().run { init(context.appSettingsDataStore); updateIsPurchase(false) } }
        app.cacheDir = context.cacheDir
        app.isShare = false
        vm.countIn.value = false
        // At 120 bpm a beat lasts 500 ms, which the count-in timing below relies on.
        val p = ProjectModel().apply { name = "Song"; duration = 20; bpm = 120; this.metronome = metronome }
        val dir = p.getProjectDir()
        p.originPath = File(dir, "origin.mp3").path
        p.beatInfoPath = File(dir, "beatInfo.json").apply {
            // Only the first chord falls inside the 20 s song; 30 s lies before the one-minute
            // mark and 70.5 s after it, which the chord-lock test uses.
            writeText("""{"chords":[{"chordTime":0,"chordName":"C"},{"chordTime":30,"chordName":"G"},{"chordTime":70.5,"chordName":"Am"}]}""")
        }.path
        if (metronome == 1) p.beatMusicPath = File(dir, "beat.mp3").apply { audio(this) }.path
        listOf("VOCAL", "BASS", "PIANO", "DRUM", "OTHERS").forEach { type ->
            val file = File(dir, "$type.mp3")
            // With fewer stems only VOCAL and OTHERS get a file; the other tracks keep an empty
            // srcPath and count as empty tracks.
            if (stems == 5 || type == "VOCAL" || type == "OTHERS") audio(file)
            TrackModel(type = type, srcPath = if (file.exists()) file.path else "", projectId = p.id).insert()
        }
        p.insert()
        // The project is re-read from the database, so trackList holds the stored rows.
        project = ProjectModel.all().first { it.id == p.id }
        // Prepares the players before the page is composed.
        vm.selectProject(project)
        rule.setContent {
            // The page navigates through AppViewModel's controller, so that controller is replaced
            // with one made in this composition.
            app.navController = rememberNavController()
            SplitterTheme {
                NavHost(app.navController, startDestination = "home") {
                    composable("home") {}
                    composable("player") { PlayerPage() }
                    composable("separate") {}
                }
            }
        }
        // The host starts at home and then navigates, so home lies behind the player page.
        rule.runOnIdle { app.navController.navigate("player") }
        rule.waitForIdle()
    }

    /** Waits in real time, for work on other threads (ffmpeg, the database). */
    private fun waitFor(done: () -> Boolean) {
        // 300 rounds of 50 ms give about 15 s before fail().
        repeat(300) {
            rule.waitForIdle()
            if (done()) return
            Thread.sleep(50)
        }
        fail()
    }

    /**
     * Tracks without audio have no entry in players and are skipped.
     */
    private fun players() = project.trackList.mapNotNull { vm.players[it.id]?.player }

    @Test
    fun playPausesAndSeeksClampWithCountInAndMetronome() {
        open(metronome = 1)
        rule.onNodeWithText("▶").performClick()
        // Advances the shadow clock by 2 s: the players run, and the ticker, posted every 100 ms,
        // keeps current updated.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS)
        assertTrue(players().all { it.isPlaying })
        rule.onNodeWithText("❚❚").performClick()
        val at = vm.current.value!!
        ShadowLooper.idleMainLooper(1000, MILLISECONDS)
        assertFalse(players().any { it.isPlaying } || vm.isPlaying.value!!)
        // The last tick before the pause lands between 1800 and 2000 ms, and since togglePlay
        // removes the ticker, current stays put.
        assertTrue(at in 1800..2000 && vm.current.value == at)

        // The first 5S button goes back 5 s, so about 1900 ms clamps to 0; the second goes
        // forward, so 17000 ms clamps to the 20000 ms length.
        rule.onAllNodesWithText("5S")[0].performClick()
        rule.waitForIdle()
        assertEquals(0, vm.current.value)
        vm.seekTo(project.trackList, 17000)
        rule.onAllNodesWithText("5S")[1].performClick()
        rule.waitForIdle()
        assertEquals(20000, vm.current.value)

        // count-in: four beats at 120 bpm, then the tracks and the beat track start
        vm.seekTo(project.trackList, 0)
        vm.countIn.value = true
        rule.onNodeWithText("▶").performClick()
        rule.waitForIdle()
        // The count-in shows its first beat while the tracks wait.
        rule.onNodeWithText("1").assertExists()
        assertFalse(vm.isPlaying.value!!)
        // Four 500 ms beats take 2000 ms, and the extra 100 ms lets the last frame pass.
        rule.mainClock.advanceTimeBy(2100)
        rule.waitForIdle()
        assertTrue(players().all { it.isPlaying } && vm.beatPlayer!!.player.isPlaying)
        // With metronome 1, setMetronome sets the volume to metronomeVolume / 100, which is 1
        // here, so the beat track is heard.
        assertEquals(1f, shadowOf(vm.beatPlayer!!.player).leftVolume)
    }

    @Test
    fun muteIsSavedAndSilentAndTheSpeedSheetSetsTheSpeed() {
        open()
        // This tap mutes the vocal track: setVolume gives a muted track 0 at once, but the stored
        // row is written on another thread, hence waitFor.
        rule.onNodeWithText("\uD83C\uDF99").performClick()
        val vocal = project.trackList.first { it.type == "VOCAL" }
        assertEquals(0f, shadowOf(vm.players[vocal.id]!!.player).leftVolume)
        waitFor { TrackModel.ofProject(project.id).first { it.type == "VOCAL" }.mute == 1 }

        rule.onNodeWithText("△").performClick()
        rule.waitForIdle()
        val label = rule.onNodeWithText("Speed 1.0x").getBoundsInRoot()
        // Taps 25 dp from the right edge and 10 dp below the speed label, the spot the test
        // expects to give 1.3x.
        rule.onRoot().performTouchInput { click(Offset(width - 25.dp.toPx(), (label.bottom + 10.dp).toPx())) }
        rule.onNodeWithText("Speed 1.3x").assertExists()
        // setSpeed must pass the speed to every track player.
        assertTrue(vm.players.values.all { it.speed == 1.3f })
    }

    @Test
    fun chordsPastAMinuteAreLockedUntilTheAdsChoice() {
        open()
        // at 0 s the first chord sounds, so it is the one drawn large
        assertEquals(listOf(20.sp, 16.sp), listOf("C", "G").map { chord ->
            val layouts = mutableListOf<TextLayoutResult>()
            // GetTextLayoutResult hands over each chord's laid-out text, so its font size can be
            // read: 20 sp for the chord that sounds and 16 sp for the next.
            rule.onNodeWithText(chord).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
            layouts[0].layoutInput.style.fontSize
        })
        // G at 30 s lies within the first minute and is shown while unpaid.
        rule.onNodeWithText("G").assertExists()
        rule.onNodeWithText("\uD83D\uDD10").performClick()
        rule.onNode(hasText("Upgrade to Pro") and hasClickAction()).performClick()
        // The upgrade path opens the purchase sheet, which offers no ad.
        rule.onNodeWithText("Watch an ad to unlock").assertDoesNotExist()
        rule.onNodeWithText("\$1.99 / Month").performClick()
        rule.onRoot().performTouchInput { click(Offset(centerX, 5f)) } // the scrim closes the sheet
        rule.onNodeWithText("\uD83D\uDD10").performClick()
        // Choosing the ad unlocks the chords past a minute, so Am at 70.5 s appears.
        rule.onNodeWithText("Watch an ad to unlock").performClick()
        rule.onNodeWithText("Am").assertExists()
    }

    @Test
    fun exportOpensThePurchaseSheetUnpaidAndWritesAnMp3WhenPaid() {
        open()
        rule.onNodeWithText("⬇").performClick()
        // While unpaid, export opens the purchase sheet with its price.
        rule.onNodeWithText("\$1.99 / Month").assertExists()
        runBlocking { StoreViewModel.getInstance().updateIsPurchase(true) }
        rule.waitForIdle()

        rule.onNodeWithText("⬇").performClick()
        rule.onNodeWithText("Save to device").performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The toast text holds the exported path after "Exported to ".
        val file = File(ShadowToast.getTextOfLatestToast().removePrefix("Exported to "))
        // With -xerror, ffmpeg exits non-zero at the first decode error, so 0 means the whole file
        // decodes.
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-xerror", "-i", file.path, "-f", "null", "-").start().waitFor())

        rule.onNodeWithText("⬇").performClick()
        rule.onNodeWithText("Share").performClick()
        // isShare turns true once sharing starts, and the activity it starts is a chooser.
        waitFor { app.isShare }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(rule.activity).nextStartedActivity.action)
    }

    @Test
    fun anEmptyTrackAsksToSplitAndTheAdsPathSeparatesAgain() {
        open(stems = 2)
        val bass = rule.onNodeWithText("Bass").getBoundsInRoot()
        // The tap lands 150 dp right of the empty Bass track's label, level with its top, and is
        // expected to offer a new separation.
        rule.onRoot().performTouchInput { click(Offset((bass.right + 150.dp).toPx(), bass.top.toPx())) }
        rule.onNodeWithText("Separate").performClick()
        waitFor { rule.onAllNodesWithText("Watch an ad to unlock").fetchSemanticsNodes().isNotEmpty() }
        // Frames wait while the action goes back and on to "separate" on other threads, as a screen's
        // exit transition outlasts that hop on a device.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Watch an ad to unlock").performClick()
        waitFor { app.navController.currentDestination?.route == "separate" }
        assertEquals(project.id, app.importItem.project!!.id)
        // The separation restarts for this same project with five stems.
        assertEquals(5, app.importItem.stemNum)
        rule.mainClock.autoAdvance = true
        rule.waitForIdle()
        // Leaving the player page leaves no track player behind.
        assertTrue(vm.players.isEmpty())
    }
}
