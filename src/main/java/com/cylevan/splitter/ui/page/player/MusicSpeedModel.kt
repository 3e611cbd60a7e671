package com.cylevan.splitter.ui.page.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.cylevan.splitter.ui.components.CommonBottomSheetModal
import com.cylevan.splitter.ui.theme.CustomTheme

/**
 * Bottom sheet holding one slider; its visibility follows the show state passed in.
 */
@Composable
fun MusicSpeedModel(show: MutableState<Boolean>, showPurchaseModal: MutableState<Boolean>) {
    CommonBottomSheetModal(show = show, background = CustomTheme.colors.thirteenth) {
        CommonSlider(-3f, 3f, 1f, onFillColor = CustomTheme.colors.fifth)
    }
}
