/*
 * Shows the progress screen for an import job and lets the user cancel it. On first composition it
 * starts ImportTask once, handing it the project, the import item, a cancel flag, the coroutine
 * scope and the mutable states this screen reads: title, artist, progress, status strings, cover
 * sources, the background flag and the import model. While that runs, the cover image spins
 * without end. The Cancel link passes the same import model, flag and project to
 * CancelImportLauncher. saveOrigin moves a file to a fixed name in a project folder, and
 * fakeHandle steps a progress value on a timer thread.
 */
package com.cylevan.splitter.ui.page.separate

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.cylevan.splitter.R
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.NativeMediumAd
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.utils.ImportModel
import com.cylevan.splitter.viewModel.AppViewModel
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

@Composable
fun SeparatePage() {
    // The import item comes from the shared AppViewModel singleton, and its project, when present,
    // seeds the project state below.
    val importItem = AppViewModel.instance.importItem
    // Rotation state
    val rotation = remember { mutableStateOf(0f) }
    // Because of remember, the same Animatable survives recomposition, so the endless spin is not
    // restarted. It begins at the rotation's initial 0.
    val animatable = remember { Animatable(rotation.value) }
    val coroutineScope = rememberCoroutineScope()
    val previewCoverFile = remember { mutableStateOf<File?>(null) }
    val previewCoverHttps = remember { mutableStateOf("") }
    val title = remember { mutableStateOf("") }
    val artist = remember { mutableStateOf("") }
    val ctx = LocalContext.current
    // This flag is shared by ImportTask and CancelImportLauncher. AtomicBoolean lets its value be
    // read and written from different threads without extra locking.
    val cancelled = remember { AtomicBoolean() }
    val project =
        remember { mutableStateOf(importItem.project ?: ProjectModel()) }
    val processStr = remember { mutableStateOf("") }
    val loadStr = remember { mutableStateOf("") }
    // Read as a fraction of the progress bar width. For example, 0.3 gives 285 × 0.3 = 85.5dp of
    // fill.
    val process = remember { mutableStateOf(0f) }
    val showBackground = remember { mutableStateOf(false) }

    val importModel = remember { mutableStateOf(ImportModel()) }

    // With Unit as its key, this effect runs once per entry into composition. The import is
    // launched in its own coroutine because animateTo below suspends for as long as its infinite
    // animation runs. If run() were called inline, the spin would not start until the import
    // returned.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            ImportTask(
                project,
                importItem,
                cancelled,
                title,
                artist,
                process,
                processStr,
                loadStr,
                previewCoverFile,
                ctx,
                previewCoverHttps,
                showBackground,
                importModel,
                coroutineScope,
            ).run()
        }

        // Start rotating
        animatable.animateTo(
            targetValue = rotation.value + 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(3000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            )
        ) {
            // The block is called with each animated frame value between 0 and 360, and the
            // animation restarts every 3 seconds. The modulo maps an exact 360 back to 0, so the
            // stored angle stays in [0, 360).
            rotation.value = this.value % 360
        }
    }

    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize()
            .background(CustomTheme.colors.forth)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Cover and rotation
        Box(
            Modifier
                .padding(top = 60.dp)
                .size(160.dp)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            CustomTheme.colors.third,
                            CustomTheme.colors.fifth
                        )
                    ),
                    shape = RoundedCornerShape(80.dp)
                )
        ) {
            // Media cover is from local or https
            val painter: Painter = if (previewCoverFile.value != null) {
                rememberAsyncImagePainter(previewCoverFile.value)
            } else if (previewCoverHttps.value.isNotEmpty()) {
                rememberAsyncImagePainter(previewCoverHttps.value)
            } else {
                painterResource(R.drawable.cover_placeholder)
            }

            Image(
                painter = painter,
                contentDescription = "media cover",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(150.dp)
                    .clip(RoundedCornerShape(75.dp))
                    .rotate(rotation.value),
                contentScale = ContentScale.Crop
            )
        }

        Box(
            Modifier
                .padding(top = 20.dp)
                .size(285.dp, 5.dp)
                .background(CustomTheme.colors.sixth, RoundedCornerShape(2.5.dp))
        ) {
            // The fill width is 285dp times process, inside a 285dp track. For example, 0.54 gives
            // 153.9dp. animateContentSize smooths each jump in width.
            Box(
                Modifier
                    .animateContentSize()
                    .align(Alignment.CenterStart)
                    .width((285 * process.value).dp)
                    .fillMaxHeight()
                    .background(CustomTheme.colors.tenth, RoundedCornerShape(2.5.dp))
            )
        }
        CommonText(
            text = processStr.value,
            modifier = Modifier.padding(top = 14.dp),
            color = CustomTheme.colors.eleventh,
            fontSize = 12.sp,
            lineHeight = 14.sp,
        )
        // The fixed 30dp height reserves room for the loading text, so the ad and links below do
        // not shift when loadStr becomes non-empty.
        Box(Modifier.height(30.dp).padding(top = 10.dp)) {
            if (loadStr.value.isNotEmpty()) {
                CommonText(
                    text = loadStr.value,
                    color = CustomTheme.colors.eleventh,
                    fontSize = 12.sp,
                    lineHeight = 14.sp,
                )
            }
        }
        NativeMediumAd(
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        Spacer(Modifier.weight(1f))
        CommonText(
            stringResource(R.string.cancel),
            Modifier
                .padding(top = 20.dp)
                .clickable {
                    // Each tap launches a new CancelImportLauncher on the page scope. It receives
                    // the same state objects ImportTask received, so both work on one import
                    // model, one cancel flag and one project.
                    coroutineScope.launch {
                        CancelImportLauncher(importModel, cancelled, project).run()
                    }
                },
            color = CustomTheme.colors.twelfth,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textDecoration = TextDecoration.Underline,
            lineHeight = 18.sp,
        )

        // This option appears only after runImport sets showBackground.
        if (showBackground.value) {
            // Shown only while showBackground is true. Each tap launches splitInBackground in a
            // new coroutine on the page scope.
            CommonText(
                stringResource(R.string.split_in_background),
                Modifier
                    .padding(top = 20.dp)
                    .clickable {
                        coroutineScope.launch {
                            splitInBackground()
                        }
                    },
                color = CustomTheme.colors.twelfth,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline,
                lineHeight = 18.sp,
            )
        }

    }
}

/**
 * Moves tempFile into projectDir under the name "origin", keeping its extension. For example,
 * /cache/a.mp3 becomes projectDir/origin.mp3, and a file with no extension becomes plain "origin".
 * It returns the resulting file, or null when the target is missing after the move.
 */
fun saveOrigin(projectDir: File, tempFile: File): File? {
    val newFile =
        File(projectDir, "origin" + if (tempFile.extension.isEmpty()) "" else "." + tempFile.extension)
    // If the file is already at the target path, return it directly.
    if (newFile.path == tempFile.path) {
        return tempFile
    }
    // The Boolean result of renameTo is not checked here. The outcome is judged by the existence
    // test that follows.
    tempFile.renameTo(newFile)
    if (!newFile.exists()) {
        return null
    }
    return newFile
}

/**
 * Starts a thread that raises process from 0.3 to 0.70 in steps of 0.08, pausing 10 seconds
 * between steps, about 50 seconds in all. The Thread is returned already started, so the caller
 * can interrupt it.
 */
fun fakeHandle(
    context: Context,
    process: MutableState<Float>,
    processStr: MutableState<String>
): Thread {
    val t = Thread {
        try {
            process.value = 0.3f
            Thread.sleep(10000)
            process.value = 0.38f
            Thread.sleep(10000)
            process.value = 0.46f
            Thread.sleep(10000)
            process.value = 0.54f
            Thread.sleep(10000)
            process.value = 0.62f
            Thread.sleep(10000)
            process.value = 0.70f
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
    t.start()

    return t
}
