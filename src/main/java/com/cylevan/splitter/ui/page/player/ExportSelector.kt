package com.cylevan.splitter.ui.page.player

import android.content.Intent
import android.os.Environment
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.cylevan.splitter.R
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.ui.components.CommonBottomSheetModal
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.utils.CommonUtils
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.StoreViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Export, Pro only (unpaid: the purchase sheet opens instead): the audible tracks are merged into
 * one mp3, which is then saved to the device's Music folder or shared. The sheet stays while
 * loading shows the merge, then closes.
 */
@Composable
fun ExportSelector(
    show: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    showPurchaseModal: MutableState<Boolean>,
    project: ProjectModel
) {
    val isPurchase by StoreViewModel.getInstance().isPurchase.observeAsState(false)
    if (!isPurchase) {
        LaunchedEffect(Unit) {
            show.value = false
            showPurchaseModal.value = true
        }
        return
    }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val export = { share: Boolean ->
        coroutineScope.launch {
            loading.value = true
            val file = withContext(Dispatchers.IO) {
                val merged = CommonUtils.mergeForExport(project)
                if (share || merged == null) merged
                else merged.copyTo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), merged.name), true)
            }
            loading.value = false
            if (file != null && share) {
                AppViewModel.instance.isShare = true
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                val send = Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(send, null))
            } else if (file != null) {
                Toast.makeText(context, context.getString(R.string.have_been_exported_to, file.path), Toast.LENGTH_LONG).show()
            }
            show.value = false
        }
    }
    CommonBottomSheetModal(show = show) {
        Column(Modifier.padding(vertical = 10.dp)) {
            for ((text, share) in listOf(R.string.save_to_device to false, R.string.share to true)) {
                CommonText(
                    text = stringResource(text),
                    modifier = Modifier.fillMaxWidth().clickable { export(share) }.padding(20.dp)
                )
            }
        }
    }
}
