/*
 * Shows a dialog with two stem counts and reports the one taken through onContinue. The 2-stem row
 * always continues. The 5-stem row checks the purchase state observed from StoreViewModel; if
 * unpaid, it closes the dialog through onDismiss and raises showPurchaseModal instead. After a
 * continue, closing the dialog is left to the caller, since onContinue alone does not dismiss it.
 */
package com.cylevan.splitter.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.StoreViewModel

/** Asks for 2 stems (free) or 5 stems (Pro; unpaid, the purchase sheet opens instead). */
@Composable
fun StemNumSelector(
    showPurchaseModal: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onContinue: (Int) -> Unit
) {
    // Reads false until the LiveData holds a value, so a tap before then is treated as unpaid.
    val isPurchase by StoreViewModel.getInstance().isPurchase.observeAsState(false)
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .widthIn(min = 280.dp)
                .background(CustomTheme.colors.thirteenth, RoundedCornerShape(12.dp))
                .padding(vertical = 10.dp)
        ) {
            CommonText(
                text = stringResource(R.string.separate),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp)
            )
            // No purchase check here; the count is passed as the plain number 2.
            StemRow(stringResource(R.string.stem_num_2), stringResource(R.string.free)) { onContinue(2) }
            StemRow(stringResource(R.string.stem_num_5), stringResource(R.string.pro)) {
                if (isPurchase) {
                    onContinue(5)
                } else {
                    // The dialog is dismissed first, and only then is the purchase sheet's flag
                    // set.
                    onDismiss()
                    showPurchaseModal.value = true
                }
            }
        }
    }
}

@Composable
private fun StemRow(text: String, badge: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label takes the width left over through weight(1f), which pushes the badge to the
        // row's end.
        CommonText(text = text, modifier = Modifier.weight(1f))
        CommonText(text = badge, color = CustomTheme.colors.eighth, fontWeight = FontWeight.Bold)
    }
}
