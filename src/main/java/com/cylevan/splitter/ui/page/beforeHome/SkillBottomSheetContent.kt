/*
 * Renders a bottom sheet that lists skills with a level label for each, and reports taps back to
 * the caller through shared mutable state. The class takes the sheet state, a coroutine scope, the
 * skill list and three MutableState holders. Invoking it inside a Box draws a header with a close
 * button and a scrollable panel of rows. Tapping a row copies that skill's value and key into
 * editValue and editKey, then sets showLevelModal, so whoever owns those states can react to the
 * chosen skill.
 */
package com.cylevan.splitter.ui.page.beforeHome

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The three MutableState holders come from outside; this class only writes them on row taps and
 * never reads them.
 */
class SkillBottomSheetContent(private val coroutineScope: CoroutineScope, private val modalBottomSheetState: ModalBottomSheetState, private val skillList: List<SkillItem>, private val editValue: MutableState<Int>, private val editKey: MutableState<String>, private val showLevelModal: MutableState<Boolean>) {
    @Composable
    operator fun BoxScope.invoke() {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(Modifier.fillMaxWidth().height(60.dp).innerShadow(CustomTheme.colors.sixth, 0.dp, 0.dp, 0.dp, (-1).dp, 0.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.padding(start = 10.dp).size(40.dp), contentAlignment = Alignment.Center) {
                        FaIcon(FaSolidIcon.guitars)
                    }
                    CommonText(text = stringResource(R.string.skill), modifier = Modifier, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
                // hide() suspends, so it is launched in the given scope and the click handler
                // returns at once while the sheet animates closed.
                CommonIconButton(icon = FaSolidIcon.xmark, onClick = { coroutineScope.launch { modalBottomSheetState.hide() } }, fontSize = 18.sp)
            }
            // The background is applied before verticalScroll, so the rounded panel stays put
            // while the rows scroll inside it.
            Column(modifier = Modifier.padding(top = 20.dp).padding(horizontal = 10.dp).background(CustomTheme.colors.sixth, RoundedCornerShape(8.dp)).verticalScroll(rememberScrollState())) {
                val skillIterator = skillList.iterator()
                while (skillIterator.hasNext()) {
                    val skillItem = skillIterator.next()
                    // Values 1, 2 and 3 pick a level label; 0 and any other number show the
                    // tap-to-set prompt. isValued tests only against 0, so a value of 4 shows the
                    // prompt yet passes isValued as true.
                    SingleRow(icon = skillItem.icon, iconColor = CustomTheme.colors.secondary, text = skillItem.text, value = when (skillItem.value) {
                        1 -> stringResource(R.string.beginner)
                        2 -> stringResource(R.string.senior)
                        3 -> stringResource(R.string.professional)
                        else -> stringResource(R.string.tap_to_set_your_level)
                    }, isValued = skillItem.value != 0, onClick = {
                        editValue.value = skillItem.value
                        editKey.value = skillItem.key
                        showLevelModal.value = true
                    })
                    // The spacer follows every row, including the last, which leaves 10 dp of
                    // panel below the final row.
                    Spacer(Modifier.height(10.dp))
                }
            }
        }
    }
}
