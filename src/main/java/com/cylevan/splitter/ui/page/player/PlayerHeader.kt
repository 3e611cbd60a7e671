/*
 * Draws the player page's header row: the selected project's cover, its title and artist, and
 * export and close buttons. The project comes from ProjectViewModel's selProject LiveData, so the
 * header recomposes whenever a new project is selected. Three remembered flags drive it. The
 * export button sets showExportSelector, which shows ExportSelector. loadingState is handed to
 * both LoadingDialog and ExportSelector. The close button stops playback, resets the tracks and
 * navigates back, all in one coroutine.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter

import com.cylevan.splitter.R
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.borderSide
import com.cylevan.splitter.ui.components.dialog.LoadingDialog
import com.cylevan.splitter.ui.components.fontawesome.FaIcon
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * showPurchaseModal belongs to the caller and is only passed on to ExportSelector, so the caller's
 * modal can be opened from the export flow.
 */
@Composable
fun PlayerHeader(showPurchaseModal: MutableState<Boolean>) {

    val projectVm = ProjectViewModel.getInstance()
    // Until the LiveData emits, observeAsState returns a fresh ProjectModel(), so the header first
    // renders that default project's fields.
    val selProject by projectVm.selProject.observeAsState(ProjectModel())

    val coroutineScope = rememberCoroutineScope()
    // The same MutableState goes to LoadingDialog and ExportSelector, so whatever ExportSelector
    // writes into it shows or hides the merging-tracks dialog.
    val loadingState = remember { mutableStateOf(false) }
    // This flag is false on first composition and only the export button sets it to true, so
    // ExportSelector stays out of the tree until that click.
    val showExportSelector = remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .borderSide(
                side = "bottom",
                borderColor = CustomTheme.colors.sixth,
                width = 0.33f
            )
            .padding(
                vertical = 20.dp,
                horizontal = 0.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically

    ) {
        // cover image
       Image(
           painter = when(selProject.coverFile==null) {
               // A null coverFile shows the bundled placeholder. Any other value is loaded
               // asynchronously through Coil's painter.
               true -> painterResource(R.drawable.cover_placeholder)
               else -> rememberAsyncImagePainter(selProject.coverFile)
           },
           contentDescription = "media cover",
           modifier = Modifier
               .padding(start = 14.dp)
               .size(60.dp)
               .clip(RoundedCornerShape(4.dp)),
           contentScale = ContentScale.Crop
       )

        // titles
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 15.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The project name is shown exactly as stored, with no fallback for an empty name,
            // unlike the artist line below.
            CommonText(
                text = selProject.name,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )

            // An empty artist string, for example "", is replaced by the localized unknown-artist
            // text. Any non-empty artist is shown unchanged.
            CommonText(
                modifier = Modifier.padding(top = 6.dp),
                text = selProject.artist.ifEmpty { stringResource(R.string.unknown_artist) },
                fontSize = 13.sp,
                color = CustomTheme.colors.eleventh
            )
        }

        // buttons
        Row(
            modifier = Modifier.padding(end = 7.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            //EXPORT
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .composed {
                        // click without ripple indication
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // This only flips the flag. The recomposition it triggers then adds
                            // ExportSelector at the bottom of this function.
                            showExportSelector.value = true
                        }
                    },
                contentAlignment = Alignment.TopStart
            ) {
                FaIcon(
                    faIcon = FaSolidIcon.arrowDownToLine,
                    size = 20.sp,
                    modifier = Modifier.align(Alignment.Center),
                )
            }

            //CLOSE
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .composed {
                        // click without ripple indication
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The coroutine is tied to this composable's scope. Its body moves to
                            // Dispatchers.IO, so stopping, resetting and navigating back run off
                            // the main thread.
                            coroutineScope.launch {
                                // The three steps run one after another in this block. navBack is
                                // reached only after togglePlay and reset have returned.
                                withContext(Dispatchers.IO) {

                                    // stop playing tracks
                                    if (projectVm.isPlaying.value == true) {
                                        // togglePlay is called only when isPlaying holds true. A
                                        // null or false value skips it, and reset still runs.
                                        projectVm.togglePlay(selProject.trackList)
                                    }

                                    // reset the tracks
                                    projectVm.reset(selProject.trackList)

                                    // navigate back
                                    AppViewModel.instance.navBack()
                                }
                            }
                        }
                    },
                contentAlignment = Alignment.TopStart
            ) {
                FaIcon(
                    faIcon = FaSolidIcon.xmark,
                    size = 20.sp,
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }
    }

    // The dialog is always composed, and its visibility follows loadingState. The text shown while
    // it is visible is the merging-tracks string.
    LoadingDialog(
        showFlag = loadingState,
        loadingText = stringResource(R.string.merging_tracks)
    )

    if (showExportSelector.value) {
        // ExportSelector gets the selector flag itself, the loading flag, the purchase-modal flag
        // and the current project snapshot, so it can change all three shared states.
        ExportSelector(showExportSelector, loadingState, showPurchaseModal, selProject)
    }

}
