package com.cylevan.splitter

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cylevan.splitter.viewModel.ProjectViewModel
import com.cylevan.splitter.viewModel.StoreViewModel
import java.io.File
import java.nio.file.Files
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import splitter.keystore.AndroidKeyStoreProvider
import splitter.server.SplitterServer

/**
 * The app's start under Robolectric (README: `mvn -B test -Dtest=StartApp`): MainApp and
 * MainActivity with the server stand-in; prints the texts on screen and writes
 * target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun settle() {
        repeat(40) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        rule.waitForIdle()
    }

    /** Prints the texts that lie in the window (hidden sheets are composed below it). */
    private fun printScreen(activity: MainActivity) {
        val height = activity.window.decorView.height
        val texts = rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .filter { it.boundsInWindow.top < height && it.boundsInWindow.bottom > 0 }
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
        println("On screen: " + texts.joinToString(" | "))
    }

    @Test
    fun start() {
        val server = SplitterServer.start(0, Files.createTempDirectory("server"))
        System.setProperty("splitter.server", "http://127.0.0.1:${server.address.port}")
        AndroidKeyStoreProvider.install()
        // the view models are one per test run: read the list as a new process does
        ProjectViewModel.getInstance().refresh()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            settle()
            printScreen(activity)
            // a first start shows the guide: close it as a user does
            val close = rule.onAllNodesWithText("✕")
            if (StoreViewModel.getInstance().welcomePageShown.value == false) {
                (0 until close.fetchSemanticsNodes().size).map { close[it] }.first { it.isDisplayed() }.performClick()
                settle()
                printScreen(activity)
            }
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/start-screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            rule.onNodeWithText("⚙").assertIsDisplayed()
        } finally {
            server.stop(0)
            System.clearProperty("splitter.server")
        }
    }
}
