package com.cylevan.splitter.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource

import com.cylevan.splitter.R
import com.cylevan.splitter.models.ImportItem
import com.cylevan.splitter.ui.components.dialog.TextDialog
import com.cylevan.splitter.ui.page.downloadTT.DownloadTTPage
import com.cylevan.splitter.ui.page.home.CreateFromDemoModal
import com.cylevan.splitter.ui.page.home.ImportFromUrlDialog
import com.cylevan.splitter.ui.page.home.StemNumSelector
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 创建功能块UI
 */
@Composable
fun CommonCreateWidget(
    showCreateFromDemoModal: MutableState<Boolean>,
    showDownloadTT: MutableState<Boolean>,
    showImportFromUrlDialog: MutableState<Boolean>,
    showStemNumSelector: MutableState<Boolean>
) {
    // Blocked sources show the copyright dialog; other links open the stem selector
    fun importFromUrlHandle(
        showYouTubeErrorDialog: MutableState<Boolean>,
        showImportFromUrlDialog: MutableState<Boolean>,
        coroutineScope: CoroutineScope,
        appViewModel: AppViewModel,
        showStemNumSelector: MutableState<Boolean>,
        url: String
    ) {
        val limitTo = listOf("youtube.com", "spotify")
        for (item in limitTo) {
            if (url.indexOf(item) != -1) {
                showYouTubeErrorDialog.value = true
                showImportFromUrlDialog.value = false
                // Returning here means no ImportItem is stored, so the selector never opens for a
                // blocked link.
                return
            }
        }
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                val importItem = ImportItem(
                    "url",
                    url = url,
                )
                // This must be set before the selector shows, because its onSelect reads and
                // mutates appViewModel.importItem rather than receiving the item.
                appViewModel.importItem = importItem
                showStemNumSelector.value = true
            }
        }
    }

    val coroutineScope = rememberCoroutineScope()
    val appViewModel = AppViewModel.instance

    val showYouTubeErrorDialog = remember { mutableStateOf(false) }

    // 堆选择器
    if (showStemNumSelector.value) {
        StemNumSelector(
            onDismiss = {
                showStemNumSelector.value = false
            },
            onSelect = {
                coroutineScope.launch {
                    showStemNumSelector.value = false
                    // The chosen stem count is written into the item stored earlier, whether it
                    // came from a URL or from CreateFromDemoModal, which shares the same selector
                    // flag.
                    appViewModel.importItem.stemNum = it
                    val project = appViewModel.importItem.project
                    if (null != project)
                        // This runs only when the stored item carries a project, and always before
                        // navigation.
                        ProjectViewModel.getInstance().breakIfImport(project)
                    appViewModel.navPush("separate")
                }
            })
    }

    // 取样模式
    CreateFromDemoModal(showCreateFromDemoModal, showStemNumSelector)

    // 链接输入模式
    if (showImportFromUrlDialog.value) {
        ImportFromUrlDialog(
            onDismissRequest = { showImportFromUrlDialog.value = false },
            onSelect = {
                importFromUrlHandle(
                    showYouTubeErrorDialog,
                    showImportFromUrlDialog,
                    coroutineScope,
                    appViewModel,
                    showStemNumSelector,
                    it
                )
                showImportFromUrlDialog.value = false
            }
        )
    }

    // Unlike the URL dialog, this callback does not close showImportFromUrlDialog itself; only the
    // blocked-link path clears it.
    DownloadTTPage(
        showDownloadTT,
        {
            importFromUrlHandle(
                showYouTubeErrorDialog,
                showImportFromUrlDialog,
                coroutineScope,
                appViewModel,
                showStemNumSelector,
                it
            )
        }
    )

    // 如果是youtube点击则提示去demo拉
    if (showYouTubeErrorDialog.value) {
        // With canCancel false, onCancel is the only way this dialog clears its flag.
        TextDialog(
            title = stringResource(R.string.tip),
            subTitle = stringResource(R.string.copyright_error),
            confirmText = stringResource(R.string.ok),
            onCancel = {
                showYouTubeErrorDialog.value = false
            },
            canCancel = false,
        )
    }
}
