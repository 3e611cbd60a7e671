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

class MainActivity : ComponentActivity() {


  override fun onCreate(savedInstanceState: Bundle?) {

    // fade out when this activity exits
    window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    val fade = Fade()
    // Milliseconds, so the exit fade lasts one second.
    fade.duration = 1000
    window.exitTransition = fade

    // Content draws behind the system bars, so pages handle insets themselves.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    super.onCreate(savedInstanceState)
    val context = this


    DbManager.init(context)

    AppViewModel.instance.apply {
      AppViewModel.instance.cacheDir = this@MainActivity.cacheDir
      AppViewModel.instance.filesDir = this@MainActivity.filesDir
      // Reset on every onCreate, so a recreated activity starts with home content hidden and a
      // transparent background.
      AppViewModel.instance.showContent.value = false
      AppViewModel.instance.showBackground.value = false
    }

    init(context)

    MobileAds.initialize(context) {
    }


    setContent {
      AppViewModel.instance.apply {
        // Stored on the shared instance; NavHost below reads it back from there.
        navController = rememberNavController()
      }

      val showContent by AppViewModel.instance.showContent.observeAsState(false)
      val showBackground by AppViewModel.instance.showBackground.observeAsState(false)


      // Until the stored value arrives this reads false, so GuidePage is passed true.
      val welcomePageShown by StoreViewModel.instance.welcomePageShown.observeAsState(false)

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
              // HomePage and GuidePage fade in and out together with showContent.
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
      // Cleared before showReview so one share asks for one review, even if onResume runs again.
      AppViewModel.instance.isShare = false
      showReview(this)
    }
  }
}
