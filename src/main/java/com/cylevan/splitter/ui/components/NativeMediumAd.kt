/*
 * Loads one native ad when the composable first appears. Once the loader delivers it, the code
 * inflates ad_unified and binds the ad's headline, body, call to action, icon and media to the
 * layout's views.
 */
package com.cylevan.splitter.ui.components

import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.cylevan.splitter.R
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

// Google's published test ad unit for native ads.
const val NATIVE_AD_UNIT = "ca-app-pub-3940256099942544/2247696110"

/** A native ad in the layout ad_unified; nothing is shown until an ad has loaded. */
@Composable
fun NativeMediumAd(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Null until the loader calls back; setting it from the callback triggers the recomposition
    // that shows the view.
    var nativeAd by remember { mutableStateOf<NativeAd?>(null) }
    // Keyed on Unit, the load starts once each time this composable enters composition.
    LaunchedEffect(Unit) {
        AdLoader.Builder(context, NATIVE_AD_UNIT)
            .forNativeAd { nativeAd = it }
            .build()
            .loadAd(AdRequest.Builder().build())
    }
    // While there is no ad, the function returns before composing anything, so it takes no space.
    val ad = nativeAd ?: return
    // update runs again on recomposition. The asset views are registered before setNativeAd, and
    // requireViewById throws if the layout lacks one of these ids.
    AndroidView(
        modifier = modifier,
        factory = { LayoutInflater.from(it).inflate(R.layout.ad_unified, null) as NativeAdView },
        update = { view ->
            view.setHeadlineView(view.requireViewById<TextView>(R.id.ad_headline).apply { text = ad.headline })
            view.setBodyView(view.requireViewById<TextView>(R.id.ad_body).apply { text = ad.body })
            view.setCallToActionView(view.requireViewById<Button>(R.id.ad_call_to_action).apply { text = ad.callToAction })
            view.setIconView(view.requireViewById<ImageView>(R.id.ad_app_icon).apply { setImageDrawable(ad.icon?.drawable) })
            view.setMediaView(view.requireViewById(R.id.ad_media))
            view.setNativeAd(ad)
        }
    )
}
