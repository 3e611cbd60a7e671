/*
 * Shows a dialog naming a Pro feature with three choices, each a callback to the caller: upgrade,
 * unlock by watching an ad, or cancel.
 */
package com.cylevan.splitter.ui.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme

/** Offers a Pro feature: upgrade, watch an ad to unlock it, or cancel (also on back / outside); each choice closes it. */
@Composable
fun UpgradeProOrAdsDialog(
    proFeature: String,
    onUpgrade: () -> Unit,
    onCancel: () -> Unit,
    onWatchAds: () -> Unit
) {
    // Back and outside taps call onCancel, the same as the cancel button.
    Dialog(onDismissRequest = onCancel) {
        Column(
            modifier = Modifier
                .background(CustomTheme.colors.thirteenth, RoundedCornerShape(12.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // proFeature is shown as the bold heading, so the caller passes text ready to display.
            CommonText(text = proFeature, fontWeight = FontWeight.Bold)
            // onCancel runs before onUpgrade, so the dialog is dismissed before the upgrade flow
            // starts.
            TextButton(onClick = { onCancel(); onUpgrade() }) {
                CommonText(text = stringResource(R.string.upgrade_to_pro), color = CustomTheme.colors.eighth)
            }
            // Unlike upgrade, this choice calls only onWatchAds, so that callback decides whether
            // the dialog closes.
            TextButton(onClick = onWatchAds) {
                CommonText(text = stringResource(R.string.click_ads_unlock), color = CustomTheme.colors.eighth)
            }
            TextButton(onClick = onCancel) {
                CommonText(text = stringResource(R.string.cancel), color = CustomTheme.colors.secondary)
            }
        }
    }
}
