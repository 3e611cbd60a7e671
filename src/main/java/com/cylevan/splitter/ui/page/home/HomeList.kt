/*
 * Lists every stored project in a LazyColumn with its cover, name, a subtitle and its length. A
 * row whose importStatus is not 0 shows as still being analysed and can't be tapped. Tapping any
 * other row makes that project the selection in ProjectViewModel and then pushes the "player"
 * route, whose page reads that selection.
 */
package com.cylevan.splitter.ui.page.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.utils.CommonUtils
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import kotlinx.coroutines.launch

/** The stored projects; a tap opens one in the player, unless it is still being imported. */
@Composable
fun HomeList(projectList: List<ProjectModel>) {
    val coroutineScope = rememberCoroutineScope()
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 120.dp)) {
        // Keyed by project id, so a row keeps its state when projects are added, removed or
        // reordered.
        items(projectList, key = { it.id }) { project ->
            val importing = project.importStatus != 0
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !importing) {
                        // The selection is set before the navigation is launched, so the player
                        // finds this project when it composes.
                        ProjectViewModel.getInstance().selectProject(project)
                        // navPush runs in this composable's coroutine scope, which ends when
                        // HomeList leaves the composition.
                        coroutineScope.launch { AppViewModel.instance.navPush("player") }
                    }
                    .padding(horizontal = 15.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With no cover file, the bundled placeholder is drawn. Otherwise Coil loads the
                // file, cropped to a 56 dp rounded square.
                Image(
                    painter = project.coverFile?.let { rememberAsyncImagePainter(it) }
                        ?: painterResource(id = R.drawable.cover_placeholder),
                    contentDescription = project.name,
                    modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
                Column(
                    modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    CommonText(text = project.name, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    // An importing row shows the progress text in the eighth color instead of the
                    // artist. Otherwise an empty artist falls back to the unknown artist string.
                    CommonText(
                        text = if (importing) stringResource(R.string.analysis_is_in_progress)
                        else project.artist.ifEmpty { stringResource(R.string.unknown_artist) },
                        color = if (importing) CustomTheme.colors.eighth else CustomTheme.colors.secondary,
                        fontSize = 12.sp
                    )
                }
                // duration is multiplied by 1000 before formatting, so 185 becomes 185000.
                CommonText(
                    text = CommonUtils.formatTime(project.duration * 1000),
                    color = CustomTheme.colors.secondary,
                    fontSize = 12.sp
                )
            }
        }
    }
}
