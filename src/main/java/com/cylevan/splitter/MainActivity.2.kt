package com.cylevan.splitter

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.review.ReviewManagerFactory
import com.cylevan.splitter.dataStore.appSettingsDataStore
import com.cylevan.splitter.utils.FileUtils
import com.cylevan.splitter.utils.FirebaseUtils
import com.cylevan.splitter.viewModel.AdsViewModel
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.GooglePayViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import com.cylevan.splitter.viewModel.StoreViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * context is cast to both LifecycleOwner and Activity, so it must be an Activity that owns a
 * lifecycle.
 */
fun init(context: Context) {
    val appViewModel = AppViewModel.getInstance()
    val storeViewModel = StoreViewModel.getInstance()
    (context as LifecycleOwner).lifecycleScope.launch {

        withContext(Dispatchers.IO) {
            FirebaseUtils.init(context)
            FirebaseUtils.report("应用启动")
        }

        withContext(Dispatchers.Main) {
            // The settings store is initialised before the IO stage and before the ad check, which
            // reads welcomePageShown and isPurchase from it.
            storeViewModel.init(context.appSettingsDataStore)
            GooglePayViewModel.getInstance().init(context)
        }

        withContext(Dispatchers.IO) {
            appViewModel.initJSData(context)
            FileUtils.deleteTempDirRecursive(context.cacheDir, false)
            ProjectViewModel.getInstance().continueImport(context)
        }

        withContext(Dispatchers.Main) {
            // A null value in either flag fails these comparisons and falls to the else branch, so
            // no ad is shown.
            if (storeViewModel.welcomePageShown.value == true && storeViewModel.isPurchase.value == false) {
                AdsViewModel.getInstance().loadAndShowInterstitialAd(context as Activity) {
                    if (!storeViewModel.rateUsShown) {
                        // The review is offered only after the interstitial callback and only when
                        // the open count is exactly 3.
                        if (storeViewModel.appOpenTimes == 3) {
                            showReview(context)
                        }
                    }
                }
            } else {
                appViewModel.showContent.postValue(true)
                appViewModel.showBackground.postValue(true)
            }
        }
    }
}

fun showReview(context: Context) {
    val storeViewModel = StoreViewModel.getInstance()
    // Ask for a review at most once every 30 days
    if (storeViewModel.rateUsShown || (System.currentTimeMillis() - storeViewModel.lastRateUsShowTime <= 1000L*60*60*24*30)) {
        // 30 days is 2,592,000,000 ms; an elapsed time exactly equal to that still returns.
        return
    }
    val manager = ReviewManagerFactory.create(context)
    val request = manager.requestReviewFlow()
    request.addOnCompleteListener { task ->
        if (task.isSuccessful) {
            (context as LifecycleOwner).lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // The timestamp is saved as soon as the request succeeds, even if the review
                    // flow is never launched.
                    storeViewModel.updateLastRateUsShowTime()
                }
            }
            val reviewInfo = task.result
            if (reviewInfo != null) {
                val flow = manager.launchReviewFlow(context as Activity, reviewInfo)
                flow.addOnCompleteListener {
                    if (it.isSuccessful) {
                        (context as LifecycleOwner).lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                storeViewModel.updateRateUsShown(true)
                            }
                        }
                    }
                }
            }
        }
    }
}
