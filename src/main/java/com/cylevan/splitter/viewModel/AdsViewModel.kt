/*
 * Keeps one process-wide instance that preloads an interstitial and shows it. Every path in
 * loadAndShowInterstitialAd ends by posting showContent and showBackground to AppViewModel and
 * then calling next: after the ad is dismissed, when it fails to show, or when no ad loads. loadAd
 * stores a loaded ad in mInterstitialAd, and each shown ad clears it, so a later call loads a new
 * one.
 */
package com.cylevan.splitter.viewModel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd

/** The start-up interstitial for unpaid users. */
class AdsViewModel : ViewModel() {
    /**
     * Set by loadAd and cleared after the ad is dismissed or fails to show. While it is non-null,
     * loadAndShowInterstitialAd shows it without loading again.
     */
    var mInterstitialAd: InterstitialAd? = null
    var mRewardedAd: RewardedAd? = null

    companion object {
        // Google's published test ad unit for interstitials.
        const val INTERSTITIAL_AD_UNIT = "ca-app-pub-3940256099942544/1033173712"
        private var instanceTemp: AdsViewModel? = null

        @Synchronized
        fun getInstance(): AdsViewModel {
            if (instanceTemp == null) {
                instanceTemp = AdsViewModel()
            }
            return instanceTemp!!
        }
    }

    /** Preloads an interstitial; calls back with it, or with null when none filled. */
    fun loadAd(context: Context, loaded: (InterstitialAd?) -> Unit = {}) {
        // The load is asynchronous, and the result arrives later through one of the two callbacks
        // below.
        InterstitialAd.load(context, INTERSTITIAL_AD_UNIT, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    loaded(interstitialAd)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    loaded(null)
                }
            })
    }

    /**
     * Shows the preloaded interstitial, or loads one first. Once it is dismissed, or when none can
     * be shown, the home content appears and then next runs.
     */
    fun loadAndShowInterstitialAd(activity: Activity, next: () -> Unit) {
        // done posts instead of setting values, so it works from whichever thread the ad callbacks
        // run on.
        val done = {
            AppViewModel.instance.showContent.postValue(true)
            AppViewModel.instance.showBackground.postValue(true)
            next()
        }
        val show = { ad: InterstitialAd? ->
            if (ad == null) {
                done()
            } else {
                ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Cleared so a dismissed ad is not shown again, and the next call loads a
                        // new one instead.
                        mInterstitialAd = null
                        done()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        mInterstitialAd = null
                        done()
                    }
                })
                ad.show(activity)
            }
        }
        val ad = mInterstitialAd
        // For example, a first call with nothing preloaded loads the ad and then shows it. A call
        // made after a successful loadAd shows the ad at once.
        if (ad != null) show(ad) else loadAd(activity, show)
    }
}
