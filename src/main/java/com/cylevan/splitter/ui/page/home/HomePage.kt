/*
 * Renders the home screen: a placeholder with create and demo entry points when there are no
 * projects, otherwise the project list, plus the modals for starting a project. HomePage holds
 * every visibility flag as a remembered MutableState and passes the state object itself to child
 * modals, so a child can close itself or open another; CreateProjectModal, for example, can open
 * the URL dialog or the stem-number selector. Importing from a URL runs from the input dialog to a
 * temporary file, then a MIME check, then an ImportItem on AppViewModel, then StemNumSelector,
 * which sets the stem count and navigates to "separate". Every create entry point first calls
 * applyPermission, and a modal opens only once both storage permissions are already granted.
 */
package com.cylevan.splitter.ui.page.home

import android.Manifest
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.cylevan.splitter.R
import com.cylevan.splitter.models.ImportItem
import com.cylevan.splitter.ui.components.CommonIconButton
import com.cylevan.splitter.ui.components.CommonPagePadding
import com.cylevan.splitter.ui.components.CommonTopAppBar
import com.cylevan.splitter.ui.components.PurchaseModal
import com.cylevan.splitter.ui.components.dialog.InputDialog
import com.cylevan.splitter.ui.components.dialog.LoadingDialog
import com.cylevan.splitter.ui.components.dialog.MessageDialog
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.page.setting.SettingPage
import com.cylevan.splitter.utils.FileUtils
import com.cylevan.splitter.utils.FirebaseUtils
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun HomePage() {
  val context = LocalContext.current
  val coroutineScope = rememberCoroutineScope()
  // These are passed as state objects rather than values so that the modals below can flip them
  // and trigger recomposition here.
  val showCreateProjectModal = remember { mutableStateOf(false) }
  val showCreateFromDemoModal = remember { mutableStateOf(false) }
  val showPurchaseModal = remember { mutableStateOf(false) }
  val showSetting = remember { mutableStateOf(false) }
  val showImportFromUrlDialog = remember { mutableStateOf(false) }
  val showLoading = remember { mutableStateOf(false) }
  val showMessage = remember { mutableStateOf(false) }
  val showStemNumSelector = remember { mutableStateOf(false) }
  val message = remember { mutableStateOf("") }
  val projectViewModel = ProjectViewModel.getInstance()
  // The empty list is used until the LiveData delivers a value, so the placeholder can show in
  // that gap.
  val projectList = projectViewModel.projectList.observeAsState(listOf())
  val storePermissionsState =
      rememberMultiplePermissionsState(
          listOf(
              Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
  val appViewModel = AppViewModel.instance

  // Keyed on Unit, this reports once each time the page enters composition, not on every
  // recomposition.
  LaunchedEffect(Unit) {
    FirebaseUtils.report("进入首页")
  }

  CommonPagePadding {
    Column(modifier = Modifier.fillMaxSize()) {
      CommonTopAppBar(
          leftContent = {
            CommonIconButton(
                icon = FaSolidIcon.sliders,
                onClick = { showSetting.value = true }
            )
          },
          rightContent = {
            CommonIconButton(
                icon = FaSolidIcon.plus,
                onClick = {
                  if (applyPermission(context, storePermissionsState)) {
                    showCreateProjectModal.value = true
                  }
                }
            )
          }
      )
      Box {
        // An empty list chooses the placeholder, whose two buttons open the plain create modal and
        // the demo modal.
        if (projectList.value.isEmpty()) {
          HomePlaceHolder(
              create = {
                if (applyPermission(context, storePermissionsState)) {
                  showCreateProjectModal.value = true
                }
              },
              createFromDemo = {
                if (applyPermission(context, storePermissionsState)) {
                  showCreateFromDemoModal.value = true
                }
              }
          )
        } else {
          HomeList(
              projectList = projectList.value
          )
        }
        // Being drawn after the list inside the Box, the button overlays it, and the negative
        // offset lifts it 38dp above the bottom edge.
        HomePlusButton(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(y = (-38).dp),
            onClick = {
              if (applyPermission(context, storePermissionsState)) {
                showCreateProjectModal.value = true
              }
            }
        )
      }
    }
  }

  // These modals sit outside the page layout and decide their own visibility from the flags passed
  // in.
  CreateProjectModal(
      showFlag = showCreateProjectModal,
      showUrlDialog = showImportFromUrlDialog,
      showStemNumSelector = showStemNumSelector,
      onClickTryFromDemo = {
        if (applyPermission(context, storePermissionsState)) {
          showCreateFromDemoModal.value = true
        }
      }
  )

  CreateFromDemoModal(
      showFlag = showCreateFromDemoModal,
      showStemNumSelector = showStemNumSelector,
  )

  if (showImportFromUrlDialog.value) {
    // Keyed on the state object, the dismiss lambda stays the same instance across recompositions.
    val onDismiss = remember(showImportFromUrlDialog) {
      {
        showImportFromUrlDialog.value = false
      }
    }
    InputDialog(
        message = stringResource(R.string.from_url),
        placeholder = stringResource(R.string.import_music_form_url) + "…",
        ok = stringResource(R.string.ok),
        cancel = stringResource(R.string.cancel),
        onDismiss = onDismiss,
        onSubmit = {
          coroutineScope.launch {
            withContext(Dispatchers.IO) {
              // The loading dialog is raised before the download starts and lowered in the
              // completion callback, whatever the result.
              showLoading.value = true
              FileUtils.saveRemoteToTempFile(
                  url = it,
                  completion = { file ->
                    showLoading.value = false
                    coroutineScope.launch {
                      // The callback relaunches on the composition's scope before touching UI
                      // state; a null file means the download failed.
                      if (file == null) {
                        message.value = context.getString(R.string.import_failure)
                        showMessage.value = true
                      } else {
                        try {
                          // The MIME type comes from the contentType of a URLConnection opened on
                          // the saved local file, and the blocking openConnection call runs on the
                          // IO dispatcher.
                          val url = URL("file://" + file.path)
                          val urlConnection = withContext(Dispatchers.IO) {
                            url.openConnection()
                          }
                          val mimeType = urlConnection.contentType
                          // Only audio or video types pass. For example, "audio/mpeg" opens the
                          // selector, while "text/html" shows the failure message. A null
                          // contentType throws here, and the catch below also shows that message.
                          if (mimeType.startsWith("video") || mimeType.startsWith("audio")) {
                            // The item is kept on the shared AppViewModel because the stem
                            // selector's continue handler and the "separate" destination read it
                            // from there rather than from this page.
                            appViewModel.importItem = ImportItem(
                                "file",
                                file,
                                mimeType
                            )
                            showStemNumSelector.value = true
                          } else {
                            message.value = context.getString(R.string.import_failure)
                            showMessage.value = true
                          }
                        } catch (e: Exception) {
                          e.printStackTrace()
                          message.value = context.getString(R.string.import_failure)
                          showMessage.value = true
                        }
                      }
                    }
                  }
              )
            }
          }
        }
    )
  }

  // This flag can be set by the URL import above, by CreateProjectModal or by CreateFromDemoModal,
  // so all three paths end in this selector.
  if (showStemNumSelector.value) {
    val onDismiss = remember(showStemNumSelector) {
      {
        showStemNumSelector.value = false
      }
    }
    StemNumSelector(
        showPurchaseModal = showPurchaseModal,
        onDismiss = onDismiss,
        onContinue = { stemNum ->
          coroutineScope.launch {
            // stemNum must be written onto the stored import item before navPush, so the
            // destination reads the chosen count.
            showStemNumSelector.value = false
            appViewModel.importItem.stemNum = stemNum
            appViewModel.navPush("separate")
          }
        }
    )
  }

  // The message text is a separate state, which is always set before show is raised so the dialog
  // never opens with stale text.
  MessageDialog(
      show = showMessage,
      message = message
  )

  LoadingDialog(
      showFlag = showLoading,
  )

  // Settings get the purchase flag so they can open PurchaseModal, which is shared with
  // StemNumSelector.
  SettingPage(
      showFlag = showSetting,
      showPurchaseModal = showPurchaseModal
  )

  PurchaseModal(
      show = showPurchaseModal
  )
}

// Returns true when the storage permissions are already granted; otherwise requests them.
@OptIn(ExperimentalPermissionsApi::class)
fun applyPermission(context: Context, storePermissionsState: MultiplePermissionsState): Boolean {
  // The request is not awaited. The tap that triggers it returns false and opens nothing, so the
  // user must tap again after granting.
  return if (storePermissionsState.allPermissionsGranted) {
    true
  } else {
    storePermissionsState.launchMultiplePermissionRequest()
    false
  }
}
