/*
 * Supplies the bodies of the separate and player navigation routes as reusable composable lambdas,
 * each ignoring its back stack entry and drawing one page.
 */
package com.cylevan.splitter

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.cylevan.splitter.ui.page.player.PlayerPage
import com.cylevan.splitter.ui.page.separate.SeparatePage

object ComposableSingletonsMainActivityKt {

  @JvmField
  val separateRoute: @Composable (NavBackStackEntry) -> Unit = { SeparatePage() }

  @JvmField
  val playerRoute: @Composable (NavBackStackEntry) -> Unit = { PlayerPage() }
}
