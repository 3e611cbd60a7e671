/*
 * Offers four ways to start a project in a bottom sheet. The link and demo rows close the sheet
 * and hand over to showUrlDialog or onClickTryFromDemo. The file and gallery rows open the system
 * content picker, and the picked Uri goes through importPicked, which copies it into the app cache
 * and sets AppViewModel.instance.importItem. Only when that succeeds is this sheet closed and the
 * stem selector flag raised, so the selector opens with the import already in place.
 */
package com.cylevan.splitter.ui.page.home

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.R
import com.cylevan.splitter.models.ImportItem
import com.cylevan.splitter.ui.components.CommonBottomSheetModal
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.AppViewModel
import java.io.File

/** The sources of a new project: a link, the files app, the gallery or the demo list. */
@Composable
fun CreateProjectModal(
    showFlag: MutableState<Boolean>,
    showUrlDialog: MutableState<Boolean>,
    showStemNumSelector: MutableState<Boolean>,
    onClickTryFromDemo: () -> Unit
) {
    val context = LocalContext.current
    // Shared by both pickers. A cancelled pick gives null and a failed import returns false; in
    // either case the sheet stays open and no flag changes.
    val onPicked: (Uri?) -> Unit = { uri ->
        if (uri != null && importPicked(context, uri)) {
            showFlag.value = false
            showStemNumSelector.value = true
        }
    }
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), onPicked)
    // Uses the same GetContent contract as pickFile; the two differ only in the MIME filter passed
    // to launch.
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), onPicked)

    CommonBottomSheetModal(show = showFlag) {
        Column(modifier = Modifier.navigationBarsPadding().padding(vertical = 10.dp)) {
            SourceRow(R.drawable.link, R.string.from_url, R.string.from_url_desc) {
                showFlag.value = false
                showUrlDialog.value = true
            }
            SourceRow(R.drawable.file, R.string.files_app, R.string.files_app_desc) {
                pickFile.launch("audio/*")
            }
            SourceRow(R.drawable.photo, R.string.from_gallery, R.string.from_gallery_desc) {
                pickVideo.launch("video/*")
            }
            SourceRow(R.drawable.demo, R.string.from_demo, R.string.from_demo_desc) {
                showFlag.value = false
                onClickTryFromDemo()
            }
        }
    }
}

/** Copies the picked audio or video into the cache, under its display name, and makes it the pending import. */
private fun importPicked(context: Context, uri: Uri): Boolean {
    // A Uri with no reported type is refused, and so is any type not starting with audio or video.
    // For example, "image/png" returns false while "video/mp4" passes.
    val mimeType = context.contentResolver.getType(uri) ?: return false
    if (!mimeType.startsWith("audio") && !mimeType.startsWith("video")) return false
    // Reads the display name from the first row of the query; use closes the cursor. No row, or a
    // null cursor, gives null.
    val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null }
    // Without a display name, the part of the Uri's last segment after its last '/' is used, so
    // "primary:Music/a.mp3" gives "a.mp3"; failing that, "picked". A cache file with the same name
    // is overwritten.
    val file = File(AppViewModel.instance.cacheDir, name ?: uri.lastPathSegment?.substringAfterLast('/') ?: "picked")
    // If the stream can't be opened, use is skipped, the chain is null and the import fails. A
    // finished copy yields its byte count, which is never null.
    context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        ?: return false
    // Set last, only after the copy has finished, because the caller opens the stem selector right
    // after a true result.
    AppViewModel.instance.importItem = ImportItem("file", file, mimeType)
    return true
}

@Composable
private fun SourceRow(icon: Int, title: Int, desc: Int, onClick: () -> Unit) {
    // The whole row is the click target. The icon has no content description, so the title and
    // description carry the meaning.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painterResource(id = icon), contentDescription = null, modifier = Modifier.size(40.dp))
        Column(modifier = Modifier.padding(start = 15.dp)) {
            CommonText(text = stringResource(title), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            CommonText(text = stringResource(desc), color = CustomTheme.colors.secondary, fontSize = 12.sp)
        }
    }
}
