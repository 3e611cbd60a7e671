/*
 * Shows the settings sheet, whose rows open the purchase modal, restore purchases through
 * GooglePayViewModel, or hand off to other apps through intents or the URI handler. Rate tries the
 * store app's market link first and falls back to the web store page. Share sets a flag on
 * AppViewModel before opening its chooser. Feedback opens a mail chooser with the app name and
 * version as the subject, and the footer shows the version name and code from BuildConfig.
 */
package com.cylevan.splitter.ui.page.setting

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.BuildConfig
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonBottomSheetModal
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.GooglePayViewModel

private const val PRIVACY_URL = "https://app.example/privacy"
private const val TERMS_URL = "https://app.example/terms"
/**
 * The only recipient put in EXTRA_EMAIL of the feedback mail intent.
 */
private const val FEEDBACK_EMAIL = "feedback@app.example"

/** The settings sheet: Pro, restore, rate, share, feedback, privacy, terms and the version. */
@Composable
fun SettingPage(showFlag: MutableState<Boolean>, showPurchaseModal: MutableState<Boolean>) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    // The web store page is built from the package name and serves both as the fallback for rating
    // and as the text that gets shared.
    val storePage = "https://play.google.com/store/apps/details?id=${context.packageName}"

    CommonBottomSheetModal(show = showFlag) {
        // navigationBarsPadding keeps the last rows and the version text above the system
        // navigation bar.
        Column(modifier = Modifier.navigationBarsPadding().padding(vertical = 10.dp)) {
            CommonText(
                text = stringResource(R.string.setting),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp)
            )
            // This is the only row that passes a badge. It buys nothing itself; it only sets
            // showPurchaseModal for the caller to show.
            SettingRow(stringResource(R.string.upgrade_to_pro), stringResource(R.string.pro)) {
                showPurchaseModal.value = true
            }
            SettingRow(stringResource(R.string.restore_purchase)) {
                // The outcome reaches the user as a toast from restorePurchase, once the purchase
                // query answers.
                GooglePayViewModel.getInstance().restorePurchase(context)
            }
            SettingRow(stringResource(R.string.rate_us)) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
                } catch (e: ActivityNotFoundException) {
                    uriHandler.openUri(storePage)
                }
            }
            SettingRow(stringResource(R.string.share_to_others)) {
                share(context, storePage)
            }
            SettingRow(stringResource(R.string.feedback)) {
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps, and
                // EXTRA_EMAIL takes the address as an array.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(FEEDBACK_EMAIL))
                    // The subject is the app name followed by the version name, so each message
                    // carries the build it was sent from.
                    putExtra(Intent.EXTRA_SUBJECT, "${context.getString(R.string.app_name)} ${BuildConfig.VERSION_NAME}")
                }
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback)))
            }
            SettingRow(stringResource(R.string.privacy)) { uriHandler.openUri(PRIVACY_URL) }
            SettingRow(stringResource(R.string.terms)) { uriHandler.openUri(TERMS_URL) }
            CommonText(
                text = "${stringResource(R.string.app_name)} ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})",
                color = CustomTheme.colors.secondary,
                fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp)
            )
        }
    }
}

/** Shares the store page; back in the app, onResume asks for a review. */
private fun share(context: Context, storePage: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, storePage)
    }
    // The flag is set before the chooser starts, so it is already true when the app comes back to
    // the foreground.
    AppViewModel.instance.isShare = true
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to_others)))
}

/**
 * One full-width row. clickable comes before padding, so the padded area also takes the click.
 * weight(1f) pushes the badge to the right edge, and an empty badge renders as empty text.
 */
@Composable
private fun SettingRow(text: String, badge: String = "", onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CommonText(text = text, fontSize = 16.sp, modifier = Modifier.weight(1f))
        CommonText(text = badge, color = CustomTheme.colors.eighth, fontWeight = FontWeight.Bold)
    }
}
