/*
 * Renders the content of a modal bottom sheet for picking a target from a list. A fixed header row
 * shows an icon, the localized title and a close button. Below it, a scrolling rounded panel holds
 * one 120dp card for each entry of targetList. Clicks go to action objects built here: the close
 * button gets a ClosePanelAction bound to the coroutine scope and sheet state. Each card gets a
 * TargetItemAction that carries its item, the scope, the targetDataList state and the store view
 * model.
 */
package com.cylevan.splitter.ui.page.beforeHome

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonIconButton
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.innerShadow
import com.cylevan.splitter.ui.components.fontawesome.FaIcon
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.StoreViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Because the class implements the composable BoxScope function type, an instance can be passed
 * wherever a BoxScope content lambda is expected, with its dependencies held as constructor fields
 * instead of captured closure variables.
 */
class TargetBottomSheetContent(
    private val scope: CoroutineScope,
    private val modalBottomSheetState: ModalBottomSheetState,
    private val targetList: List<TargetItem>,
    private val targetDataList: State<List<String>>,
    private val storeViewModel: StoreViewModel
) : @Composable BoxScope.() -> Unit {
    /**
     * The receiver of the function type arrives as the boxScope parameter. It is not used, so
     * nothing in this layout relies on Box-specific alignment.
     */
    @Composable
    override fun invoke(boxScope: BoxScope) {
        // Fills the whole sheet and stacks the header and the list from the top-left.
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Fixed 60dp header, where SpaceBetween pushes the title group to the start and the
            // close button to the end.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .innerShadow(color = CustomTheme.colors.sixth, offsetY = (-1).dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Keeps the icon and the title together as one group at the start of the header.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 40dp square, inset 10dp from the edge, that centers the icon.
                    Box(
                        Modifier
                            .padding(start = 10.dp)
                            .size(40.dp),
                        contentAlignment = Alignment.Center
                    ) { FaIcon(FaSolidIcon.bullseye) }
                    // The ellipsis is appended in code rather than stored in the string resource,
                    // so each translation supplies only the phrase itself.
                    CommonText(
                        stringResource(R.string.im_learning_for) + "...",
                        Modifier,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // The close button's click handler is an action object built from the same scope
                // and sheet state this content was given.
                CommonIconButton(
                    icon = FaSolidIcon.xmark,
                    onClick = ClosePanelAction(scope, modalBottomSheetState),
                    iconSize = 18.sp
                )
            }
            // Padding comes before background, so the rounded panel is inset 20dp from the top and
            // both sides, and verticalScroll comes last so the cards scroll inside that fixed
            // background. Within each card, clip is applied after background and border but before
            // clickable, which keeps the click ripple inside the 12dp rounded corners. An empty
            // targetList leaves the panel with no cards.
            Column(
                Modifier
                    .padding(top = 20.dp)
                    .padding(horizontal = 20.dp)
                    .background(CustomTheme.colors.sixth, RoundedCornerShape(8.dp))
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start
            ) {
                // One selectable card per target; active targets use a highlighted background
                targetList.forEach { item ->
                    Box(
                        Modifier
                            .padding(bottom = 10.dp)
                            .fillMaxWidth()
                            .height(120.dp)
                            .background(if (item.active) CustomTheme.colors.tenth else CustomTheme.colors.twentySecond, RoundedCornerShape(12.dp))
                            .border(1.dp, CustomTheme.colors.sixth, RoundedCornerShape(12.dp))
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(
                                onClick = TargetItemAction(item, scope, targetDataList, storeViewModel)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The label sits centered in its card because of the enclosing Box's
                        // contentAlignment.
                        CommonText(item.text, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }


}
