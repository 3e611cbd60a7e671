/*
 * Drives MainActivity end to end under Robolectric against a local SplitterServer that serves a
 * generated tone from a temporary folder, with the app pointed at it through the splitter.server
 * system property. setUp builds that server and wipes stored projects, and tearDown undoes the
 * shared changes. Each test calls start to pick a first or a later launch, then taps through the
 * screens. waitUntil is the one waiting loop: it pumps the main looper and Compose until a
 * condition holds or 60 s pass, and click, background and start all rest on it.
 */
package com.cylevan.splitter

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.cylevan.splitter.dataStore.appSettingsDataStore
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import com.cylevan.splitter.viewModel.StoreViewModel
import com.sun.net.httpserver.HttpServer
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import splitter.keystore.AndroidKeyStoreProvider
import splitter.server.SplitterServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: HttpServer
    private var activity: ActivityController<MainActivity>? = null
    private val demoUrl = "https://demo-storage.example/public/demo/"

    @Before
    fun setUp() {
        val dir = Files.createTempDirectory("server")
        // The file sits under demo/Piano: the link test fetches it by this path, and the demo list
        // shows it as "Tone" in the pianist category.
        val song = dir.resolve("demo/Piano/Tester - Tone.mp3").toFile()
        song.parentFile.mkdirs()
        // ffmpeg writes 3 s of a 440 Hz stereo sine, and waitFor blocks so the file exists before
        // the server starts.
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=440:d=3", "-ac", "2", song.path)
            .inheritIO().start().waitFor()
        // Port 0 lets the system pick a free port, which is read back through server.address.port
        // on the next line.
        server = SplitterServer.start(0, dir)
        System.setProperty("splitter.server", "http://127.0.0.1:${server.address.port}")
        AndroidKeyStoreProvider.install()
        // Grants both storage permissions up front, so the activity finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // the database, view models and settings store outlive a test: start as a new install would
        ProjectModel.all().forEach { it.delete() }
        // The view model outlives the test, so its list is re-read after the wipe.
        ProjectViewModel.getInstance().refresh()
        // Every test starts unpaid, and the five-stem test relies on this to reach the purchase
        // sheet.
        StoreViewModel.getInstance().isPurchase.value = false
    }

    @After
    fun tearDown() {
        // activity is null if start was never reached, and the safe calls then skip the lifecycle.
        activity?.pause()?.stop()?.destroy()
        ProjectModel.all().forEach { it.delete() }
        // a storage token is known only to this test's server: the next test starts without it
        StoreViewModel.getInstance().apply { tokenValue = ""; expirationTime = 0 }
        // Writes the default settings on IO while background pumps the main looper, so store work
        // posted to it can finish.
        background { app.appSettingsDataStore.updateData { AppSetting.getDefaultInstance() } }
        // Runs what is still queued on the main thread before the server stops.
        ShadowLooper.idleMainLooper()
        server.stop(0)
        System.clearProperty("splitter.server")
    }

    /** Stores the settings a first (guideShown false) or later start finds, then starts the activity. */
    private fun start(guideShown: Boolean) {
        val store = app.appSettingsDataStore
        // MainApp's start writes the store with its updates run on the main thread: keep it turning
        waitUntil { background { store.data.first().appSettingInit } }
        // Overwrites what MainApp's start wrote: true gives a guide already seen and no purchase,
        // false gives a new install's defaults.
        background {
            store.updateData {
                if (guideShown) it.toBuilder().setWelcomePageShown(true).setIsPurchase(false).build()
                else AppSetting.getDefaultInstance()
            }
        }
        // setup() takes the activity through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> background(block: suspend () -> T): T {
        // The block runs on IO, so any work it posts to the main thread is run by waitUntil's
        // idling here rather than waiting on a blocked thread.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        waitUntil { result.isCompleted }
        // This is reached only once the block has completed, and getCompleted rethrows the block's
        // exception if it failed.
        return result.getCompleted()
    }

    private fun text(id: Int) = app.getString(id)

    private fun route() = AppViewModel.instance.navController.currentDestination?.route

    private fun waitUntil(done: () -> Boolean) {
        // The deadline is 60 s of real time; past it the assertion fails the test instead of
        // letting it hang.
        val end = System.currentTimeMillis() + 60_000
        // done is checked first, so a condition that already holds costs no idling.
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            // Each pass runs the main looper's due work, lets Compose settle, then sleeps 50 ms so
            // IO threads can progress.
            ShadowLooper.idleMainLooper()
            rule.waitForIdle()
            Thread.sleep(50)
        }
    }

    private fun shown(text: String): SemanticsNodeInteraction? {
        // Hidden sheets and pages that are still composed also carry the text, so every match is
        // fetched and the first displayed one is taken; the result is null if none is on screen.
        val nodes = rule.onAllNodesWithText(text)
        return (0 until nodes.fetchSemanticsNodes().size).map { nodes[it] }.firstOrNull { it.isDisplayed() }
    }

    private fun click(text: String) {
        waitUntil { shown(text) != null }
        // The node is looked up again after the wait instead of being kept from inside it.
        shown(text)!!.performClick()
    }

    @Test
    fun firstStartShowsTheGuideAndFinishingItShowsTheHomePlaceholder() {
        start(guideShown = false)
        // a tap where home's + lies under the guide stays on the guide
        waitUntil { shown(text(R.string.guide_title_1)) != null }
        // The guide covers home, so the + tap must neither leave the guide nor open the import
        // menu; that menu's from_url entry stays absent.
        shown("+")!!.performClick()
        waitUntil { shown(text(R.string.guide_title_1)) != null }
        assertEquals(null, shown(text(R.string.from_url)))
        // Three continue taps go through the first three guide pages, and the fourth page is
        // closed with ✕ instead.
        for (title in listOf(R.string.guide_title_1, R.string.guide_title_2, R.string.guide_title_3)) {
            waitUntil { shown(text(title)) != null }
            click(text(R.string.continue_1))
        }
        waitUntil { shown(text(R.string.guide_title_4)) != null }
        click("✕")
        // Both conditions must hold: the empty-list placeholder is showing and the last guide page
        // is gone.
        waitUntil { shown(text(R.string.no_project_here)) != null && shown(text(R.string.guide_title_4)) == null }
        assertEquals(true, StoreViewModel.getInstance().welcomePageShown.value)
    }

    @Test
    fun laterStartListsTheStoredProjectsAndATapOpensThePlayer() {
        // duration is in seconds, so 125 s is listed as 02:05.
        ProjectModel().apply { name = "Stored Song"; artist = "Someone"; duration = 125 }.insert()
        start(guideShown = true)
        waitUntil { shown("Stored Song") != null && shown("02:05") != null }
        assertEquals(null, shown(text(R.string.guide_title_1)))
        click("Stored Song")
        waitUntil { route() == "player" }
        assertEquals("Stored Song", ProjectViewModel.getInstance().selProject.value?.name)
    }

    private fun importLink(url: String) {
        click("+")
        click(text(R.string.from_url))
        // The URL field is the one node that accepts text input, and it appears only after
        // from_url opens the dialog.
        waitUntil { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextInput(url)
        click(text(R.string.ok))
    }

    @Test
    fun anAudioLinkEndsAsANewProjectAndANonMediaLinkFails() {
        start(guideShown = true)
        // %20 stands for spaces, so the generated file is fetched, and the project is expected to
        // be listed as "Tester - Tone".
        importLink(demoUrl + "Piano/Tester%20-%20Tone.mp3")
        click(text(R.string.stem_num_2))
        waitUntil { route() == "separate" }
        // The separate page returns home on its own once the import ends.
        waitUntil { route() == "home" && shown("Tester - Tone") != null }
        // The single stored project has finished (importStatus 0) and has two tracks holding
        // audio, one per chosen stem.
        assertEquals(listOf(0, 2), ProjectModel.all().single().let { listOf(it.importStatus, it.trackList.count { t -> t.audioPath.isNotEmpty() }) })

        // index.json is served but is not media, so the import fails and the stem choice never
        // appears.
        importLink(demoUrl + "index.json")
        waitUntil { shown(text(R.string.import_failure)) != null }
        assertEquals(null, shown(text(R.string.stem_num_2)))
    }

    private fun openDemoList() {
        click("+")
        click(text(R.string.from_demo))
        click(text(R.string.pianist))
    }

    @Test
    fun aDemoSongStartsAnImportAndFiveStemsUnpaidOpenThePurchaseSheet() {
        start(guideShown = true)
        openDemoList()
        click("Tone")
        click(text(R.string.stem_num_2))
        waitUntil { route() == "separate" }
        assertEquals("demo", AppViewModel.instance.importItem.type)
        // Cancelling the separation leaves no stored project.
        click(text(R.string.cancel))
        waitUntil { route() == "home" && ProjectModel.all().isEmpty() }

        openDemoList()
        click("Tone")
        // Five stems while unpaid open the purchase sheet instead of starting an import: the route
        // stays home and the stem picker has closed.
        click(text(R.string.stem_num_5))
        waitUntil { shown(text(R.string.would_you_like_to_remove_all_ads)) != null }
        assertEquals(listOf("home", null), listOf(route(), shown(text(R.string.stem_num_5))))
    }

    /**
     * Walks the view tree depth first and collects every VideoView under view, view itself
     * included.
     */
    private fun videoViews(view: View): List<VideoView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { videoViews(view.getChildAt(it)) }
        else listOfNotNull(view as? VideoView)

    @Test
    fun aVideoPickedFromTheGalleryKeepsItsNameAndItsPlayerShowsTheVideoBoxBesideTheControls() {
        val clip = Files.createTempDirectory("gallery").resolve("clip.mp4").toFile()
        // Writes a 3 s 320x240 test pattern with a sine tone; -shortest ends the file with the
        // shorter input.
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=d=3:s=320x240", "-f", "lavfi", "-i", "sine=d=3",
            "-shortest", clip.path).inheritIO().start().waitFor()
        val picked = Uri.parse("content://com.android.providers.media.documents/document/video%3A1000000042")
        // Registers GalleryProvider under the picked URI's authority, so the app's name lookup
        // reaches it.
        Robolectric.setupContentProvider(GalleryProvider::class.java, picked.authority)
        // Reads of the picked URI return the generated clip's bytes.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { clip.inputStream() }
        // Robolectric decodes no media, so every shadow MediaPlayer is told the clip lasts 3000
        // ms.
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(3000, 0) }
        start(guideShown = true)
        click("+")
        click(text(R.string.from_gallery))
        val shadow = shadowOf(activity!!.get())
        // No picker runs: the intent the app started for a result is answered with RESULT_OK and
        // the picked URI.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        click(text(R.string.stem_num_2))
        // The project name is the display name that GalleryProvider reports, without its .mp4.
        waitUntil { route() == "home" && shown("Holiday Clip") != null }
        click("Holiday Clip")
        // the video box floats over the player, smaller than the page, and the controls answer beside it
        val page = activity!!.get().window.decorView
        // Passes only with exactly one VideoView whose width is at least 1 px and less than the
        // page width, that is, laid out and smaller than the page.
        waitUntil { route() == "player" && videoViews(page).singleOrNull()?.width?.let { it in 1 until page.width } == true }
        click("▶")
        // The ▶ tap beside the video box must start playback, as isPlaying shows.
        waitUntil { ProjectViewModel.getInstance().isPlaying.value == true }
    }
}

/** The gallery's side of a pick: one video, named "Holiday Clip.mp4". */
class GalleryProvider : ContentProvider() {
    override fun onCreate() = true
    override fun getType(uri: Uri) = "video/mp4"
    /**
     * Any query, whatever its projection, returns one row that holds only the display name.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("Holiday Clip.mp4")) }
    /**
     * No write takes effect: nothing is inserted, updated or deleted.
     */
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
