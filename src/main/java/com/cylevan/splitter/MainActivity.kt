/*
 * Sets up the main screen: onCreate configures the window, resets shared flags on the AppViewModel
 * singleton, starts init and hosts a three-route navigation graph whose home content stays hidden
 * until those flags turn true. init runs startup steps in a fixed order on IO and main threads,
 * then either shows an interstitial ad or reveals the content. showReview gates the in-app review
 * prompt by stored flags and elapsed time, and onResume calls it once after a share.
 */
package com.cylevan.splitter

import android.os.Bundle
import android.transition.Fade
import android.view.Window
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.ads.MobileAds
import com.cylevan.splitter.database.DbManager
import com.cylevan.splitter.ui.page.guide.GuidePage
import com.cylevan.splitter.ui.page.home.HomePage
import com.cylevan.splitter.ui.page.player.PlayerPage
import com.cylevan.splitter.ui.page.separate.SeparatePage
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.ui.theme.SplitterTheme
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.StoreViewModel
import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.review.ReviewManagerFactory
import com.cylevan.splitter.dataStore.appSettingsDataStore
import com.cylevan.splitter.utils.FileUtils
import com.cylevan.splitter.utils.FirebaseUtils
import com.cylevan.splitter.viewModel.AdsViewModel
import com.cylevan.splitter.viewModel.GooglePayViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {


  override fun onCreate(savedInstanceState: Bundle?) {

    // fade out when this activity exits
    window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    val fade = Fade()
    fade.duration = 1000
    window.exitTransition = fade

    // Content now draws behind the system bars, so pages must apply insets themselves.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    super.onCreate(savedInstanceState)
    val context = this


    DbManager.init(context)

    // Both flags start false, so the home content and background stay hidden until init's last
    // step posts them true on the no-ad path.
    AppViewModel.instance.apply {
      cacheDir = this@MainActivity.cacheDir
      filesDir = this@MainActivity.filesDir
      showContent.value = false
      showBackground.value = false
    }

    init(context)

    MobileAds.initialize(context) {
    }


    setContent {
      AppViewModel.instance.apply {
        // rememberNavController keeps one controller across recompositions; storing it on the
        // singleton exposes it outside this composition.
        navController = rememberNavController()
      }

      val showContent by AppViewModel.instance.showContent.observeAsState(false)
      val showBackground by AppViewModel.instance.showBackground.observeAsState(false)


      // Defaults to false, so GuidePage is asked to show until the stored value arrives; the
      // hidden home content covers that gap.
      val welcomePageShown by StoreViewModel.getInstance().welcomePageShown.observeAsState(false)

      SplitterTheme {

        Surface(
          modifier = Modifier.fillMaxSize(),
          color =  if (showBackground) CustomTheme.colors.forth else Color.Transparent
        ) {
          NavHost(
            navController = AppViewModel.instance.navController,
            startDestination = "home",
          ) {

            composable("home") {
              // Fades HomePage and the GuidePage layered over it in together once showContent
              // flips to true.
              AnimatedVisibility(
                visible = (showContent), enter = fadeIn(), exit = fadeOut()
              ) {
                HomePage()
                GuidePage(!welcomePageShown)
              }
            }


            composable(
              "separate"
            ) {
              SeparatePage()
            }
            composable(
              "player"
            ) {
              PlayerPage()
            }

          }
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // after a share, ask for a review once
    if (AppViewModel.instance.isShare) {
      // Cleared before prompting so a later resume does not trigger the review again.
      AppViewModel.instance.isShare = false
      showReview(this)
    }
  }
}

/**
 * The context must be both a LifecycleOwner and an Activity because it is cast to each. All steps
 * run in one coroutine, so each finishes before the next begins, and the store is initialized
 * before its values are read in the final step.
 */
fun init(context: Context) {
    val appViewModel = AppViewModel.instance
    val storeViewModel = StoreViewModel.getInstance()
    (context as LifecycleOwner).lifecycleScope.launch {

        withContext(Dispatchers.IO) {
            FirebaseUtils.init(context)
            FirebaseUtils.report("应用启动")
        }

        withContext(Dispatchers.Main) {
            storeViewModel.init(context.appSettingsDataStore)
            GooglePayViewModel.getInstance().init(context)
        }

        withContext(Dispatchers.IO) {
            appViewModel.initJSData(context)
            FileUtils.deleteTempDirRecursive(context.cacheDir, false)
            ProjectViewModel.getInstance().continueImport(context)
        }

        withContext(Dispatchers.Main) {
            // Example: a returning user who has not purchased gets an interstitial, and when its
            // callback runs, a review is offered only if rate-us was never shown and this is the
            // third app open; a first-time user or a purchaser skips the ad and sees the content
            // at once.
            if (storeViewModel.welcomePageShown.value == true && storeViewModel.isPurchase.value == false) {
                AdsViewModel.getInstance().loadAndShowInterstitialAd(context as Activity) {
                    if (!storeViewModel.rateUsShown) {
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
        return
    }
    val manager = ReviewManagerFactory.create(context)
    val request = manager.requestReviewFlow()
    request.addOnCompleteListener { task ->
        if (task.isSuccessful) {
            (context as LifecycleOwner).lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    storeViewModel.updateLastRateUsShowTime()
                }
            }
            val reviewInfo = task.result
            if (reviewInfo != null) {
                val flow = manager.launchReviewFlow(context as Activity, reviewInfo)
                flow.addOnCompleteListener {
                    // Success means only that the flow finished, not that the user left a rating,
                    // so rateUsShown records that the prompt ran.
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
