/*
 * Runs whole imports through ImportTask under Robolectric against a local SplitterServer. setUp
 * uses ffmpeg to make a 3-second, 440 Hz, two-channel sine tone in a temporary directory and
 * serves that directory. It also sets the "splitter.server" property to the server's address and
 * prepares the key store, the database, the app view model and the settings store. Each test
 * starts an import on an IO scope and then polls with waitUntil, which keeps the main looper
 * running so that work posted there can finish. The view models are singletons that outlive a
 * test, so tearDown puts the token and the settings store back to a first start.
 */
package com.cylevan.splitter.ui.page.separate

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.cylevan.splitter.AppSetting
import com.cylevan.splitter.R
import com.cylevan.splitter.dataStore.appSettingsDataStore
import com.cylevan.splitter.database.DbManager
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.models.ImportItem
import com.cylevan.splitter.utils.FileUtils
import com.cylevan.splitter.utils.ImportModel
import com.cylevan.splitter.utils.network.GoogleStorageInfo
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import com.cylevan.splitter.viewModel.StoreViewModel
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import splitter.keystore.AndroidKeyStoreProvider
import splitter.server.SplitterServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImportTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Imports run on this scope, off the test thread, so the test thread can keep pumping the main
     * looper in waitUntil. The same scope is handed to ImportTask.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private lateinit var server: HttpServer
    private lateinit var song: File
    /**
     * These states are shared with ImportTask, which writes them, and the tests assert on them.
     * processStr and loadStr end up holding the failure texts, and showBackground turns true once
     * an import is under way. cancelled is also handed to CancelImportLauncher.
     */
    private val project = mutableStateOf(ProjectModel())
    private val importModel = mutableStateOf(ImportModel())
    private val cancelled = AtomicBoolean()
    private val processStr = mutableStateOf("")
    private val loadStr = mutableStateOf("")
    private val showBackground = mutableStateOf(false)

    @Before
    fun setUp() = runBlocking {
        val dir = Files.createTempDirectory("server")
        // The file name "Tester - Tone" is the project name that the first test expects.
        song = dir.resolve("demo/Piano/Tester - Tone.mp3").toFile()
        song.parentFile.mkdirs()
        // inheritIO sends ffmpeg's errors to the test output. waitFor blocks until the tone is
        // written, before the server starts serving the directory.
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=440:d=3", "-ac", "2", song.path)
            .inheritIO().start().waitFor()
        // Port 0 lets the system pick a free port, and the next line reads it back from
        // server.address.
        server = SplitterServer.start(0, dir)
        System.setProperty("splitter.server", "http://127.0.0.1:${server.address.port}")
        AndroidKeyStoreProvider.install()
        DbManager.init(context)
        AppViewModel.instance.cacheDir = context.cacheDir
        AppViewModel.instance.initJSData(context)
        StoreViewModel.getInstance().init(context.appSettingsDataStore)
    }

    @After
    fun tearDown() = runBlocking {
        server.stop(0)
        System.clearProperty("splitter.server")
        // the settings store and the kept token are one per process: leave them as a first start finds them
        StoreViewModel.getInstance().apply { tokenValue = ""; expirationTime = 0 }
        context.appSettingsDataStore.updateData { AppSetting.getDefaultInstance() }
        Unit
    }

    /**
     * Builds a controller whose graph holds "home" and "separate", opens it at "separate" and
     * registers it with AppViewModel. The tests treat a return to "home", together with a
     * completed job, as the end of the import.
     */
    private fun nav() = NavHostController(context).apply {
        navigatorProvider.addNavigator(ComposeNavigator())
        graph = createGraph("home") { composable("home") {}; composable("separate") {} }
        navigate("separate")
        AppViewModel.instance.navController = this
    }

    /**
     * States that no test reads are given fresh throwaway instances. The result is the job of the
     * import, so callers can wait for job.isCompleted.
     */
    private fun start(item: ImportItem): Job = scope.launch {
        ImportTask(project, item, cancelled, mutableStateOf(""), mutableStateOf(""), mutableStateOf(0f), processStr,
            loadStr, mutableStateOf(null), context, mutableStateOf(""), showBackground, importModel, scope).run()
    }

    /**
     * Copies the tone to cacheDir/song.mp3 and overwrites any copy left by an earlier call, so
     * each import starts from an intact file.
     */
    private fun songFile() = File(context.cacheDir, "song.mp3").also { song.copyTo(it, true) }

    /**
     * Polls every 50 ms and fails the test through the assertion once 60 s have passed. Idling the
     * main looper is what lets posted work such as navigation run, because Robolectric's main
     * looper only advances when told to.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    @Test
    fun songByLinkEndsAsASavedProjectOfFiveStemsWithChordsBpmAndMetronome() {
        val nav = nav()
        var file: File? = null
        // The next line requires the callback to have set file before this call returns, or file!!
        // throws.
        FileUtils.saveRemoteToTempFile("https://demo-storage.example/public/demo/Piano/Tester%20-%20Tone.mp3") { file = it }
        val job = start(ImportItem("file", file!!, "audio/mpeg", stemNum = 5))
        waitUntil { job.isCompleted && nav.currentDestination?.route == "home" }

        val saved = ProjectModel.all().single()
        // The import must end with importStatus 0, which the second test also waits for as "done".
        // The duration must be 3, matching the 3-second tone.
        assertEquals(listOf(0, "Tester - Tone", 3), listOf(saved.importStatus, saved.name, saved.duration))
        assertTrue(saved.bpm > 0 && saved.key.isNotEmpty())
        // Only tracks whose srcPath is a real file are counted. For a 5-stem import all five must
        // exist, in this order.
        assertEquals(listOf("vocals.mp3", "bass.mp3", "piano.mp3", "drums.mp3", "other.mp3"),
            saved.trackList.filter { File(it.srcPath).isFile }.map { File(it.srcPath).name })
        assertTrue(JSONObject(File(saved.beatInfoPath).readText()).getJSONArray("chords").length() > 0)
        assertTrue(File(saved.beatMusicPath).length() > 0)
    }

    @Test
    fun continueImportResumesAHalfDoneTwoStemImportWithTheAccompanimentInOther() {
        // Sets up a project already at importStatus 1 with its origin file in place and importData
        // asking for 2 stems, so that continueImport has something to resume.
        val half = ProjectModel()
        half.originPath = songFile().copyTo(File(half.getProjectDir(), "origin.mp3")).path
        half.importStatus = 1
        half.importData = """{"stemNum":2}"""
        half.insert()
        ProjectViewModel.getInstance().continueImport(context)
        // continueImport is called twice, and the test still expects exactly one project and a
        // single finished set of stems.
        ProjectViewModel.getInstance().continueImport(context)
        waitUntil { ProjectModel.all().single().importStatus == 0 }

        // A 2-stem result fills the first slot with vocals and the fifth with the accompaniment.
        // The three middle slots have no file, and File("").name is "".
        assertEquals(listOf("vocals.mp3", "", "", "", "accompaniment.mp3"),
            ProjectModel.all().single().trackList.map { File(it.srcPath).name })
    }

    @Test
    fun cancelStopsTheImportAndDeletesTheProject() {
        val nav = nav()
        val job = start(ImportItem("file", songFile(), "audio/mpeg"))
        // The cancel is sent only after showBackground turns true, so that it hits an import that
        // is already running.
        waitUntil { showBackground.value }
        scope.launch { CancelImportLauncher(importModel, cancelled, project).run() }
        waitUntil { job.isCompleted && nav.currentDestination?.route == "home" }

        assertTrue(ProjectModel.all().isEmpty())
        // project.value was filled in by ImportTask, so this checks that the cancel removed that
        // import's origin file.
        assertFalse(File(project.value.originPath).exists())
    }

    @Test
    fun refusedRequestsEndTheImportWithTheServersMessage() {
        runBlocking {
            // Stores credentials with the token "bad" and an expiry of Long.MAX_VALUE, which is
            // later than any clock reading. The server then refuses the request, and its message
            // "Invalid Credentials" must reach loadStr.
            StoreViewModel.getInstance().updateGoogleStorageInfo(GoogleStorageInfo(SplitterServer.BUCKET, "bad", Long.MAX_VALUE))
        }
        val job = start(ImportItem("file", songFile(), "audio/mpeg"))
        waitUntil { job.isCompleted }
        assertEquals(context.getString(R.string.analysis_failed_please_reimport), processStr.value)
        assertEquals("Invalid Credentials", loadStr.value)

        // an error body from the app's server: the split job it resumes is unknown
        val stuck = ProjectModel().apply { importStatus = 2; importData = """{"stemNum":2,"jobId":"gone"}""" }
        stuck.insert()
        ProjectViewModel.getInstance().continueImport(context)
        waitUntil { ProjectViewModel.getInstance().imports[stuck.id]?.failMsg == "no such job" }
        // Two projects remain: the one left by the refused import and the stuck one. Neither of
        // them reaches the finished status 0.
        assertEquals(listOf(2, 1), ProjectModel.all().map { it.importStatus })

        // an error status with no body at all ends the import as failed too
        StoreViewModel.getInstance().apply { tokenValue = ""; expirationTime = 0 }
        // HttpServer sends each request to the context with the longest matching path, so this
        // handler answers the token request. It replies 502 with a length of -1, which means no
        // body.
        server.createContext("/api/splitter/google-storage/access-token") { it.sendResponseHeaders(502, -1); it.close() }
        // Cleared so that the assertion below reflects only this third import.
        processStr.value = ""
        val empty = start(ImportItem("file", songFile(), "audio/mpeg"))
        waitUntil { empty.isCompleted }
        assertEquals(context.getString(R.string.analysis_failed_please_reimport), processStr.value)
    }
}
