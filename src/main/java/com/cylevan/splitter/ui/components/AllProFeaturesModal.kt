/*
 * Fills a CommonBottomSheetModal with a title and the four Pro feature strings, each on a row
 * behind a check icon. The show state is handed straight to the sheet, which opens while it is
 * true and sets it to false once hidden. The content ignores the sheet state it is given, so it
 * offers no close button of its own.
 */
package com.cylevan.splitter.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.fontawesome.FaIcon
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.theme.CustomTheme

/** The sheet that lists what Pro brings. */
@Composable
fun AllProFeaturesModal(show: MutableState<Boolean>) {
    CommonBottomSheetModal(show = show) { _ ->
        Column(modifier = Modifier.fillMaxWidth().padding(24.dp)) {
            CommonText(
                text = stringResource(id = R.string.all_pro_features),
                fontSize = 20.sp,
                lineHeight = 28.sp,
                color = CustomTheme.colors.primary
            )
            // Adding a string resource to this list adds a row. Each row sits 16 dp below the one
            // above, and its text starts 12 dp after its icon.
            listOf(R.string.pro_feature_1, R.string.pro_feature_2, R.string.pro_feature_3, R.string.pro_feature_4).forEach {
                Row(modifier = Modifier.padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    FaIcon(faIcon = FaSolidIcon.check, size = 14.sp, color = CustomTheme.colors.fifth)
                    CommonText(
                        text = stringResource(id = it),
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                        color = CustomTheme.colors.primary,
                        modifier = Modifier.padding(start = 12.dp)
                    )
                }
            }
        }
    }
}
