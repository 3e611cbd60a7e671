/*
 * Sets up the app once per process: ad SDKs and the database start synchronously, then the shared
 * AppViewModel receives the cache and files directories. A coroutine then runs three stages
 * strictly in order, since each withContext suspends until it finishes: Firebase setup and a
 * launch report on IO, store and Google Pay setup on Main, then cache cleanup and resuming imports
 * on IO.
 */
package com.cylevan.splitter

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.MobileAds
import com.cylevan.splitter.dataStore.appSettingsDataStore
import com.cylevan.splitter.database.DbManager
import com.cylevan.splitter.utils.AudienceNetworkInitializeHelper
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

class MainApp : Application() {
    override fun onCreate() {
        super.onCreate()

        Log.d("MainApp", "onCreate")

        // 初始化 AdMob SDK
        MobileAds.initialize(this) {}

        // 初始化数据库
        DbManager.init(this)

        //初始化Meta AN
        AudienceNetworkInitializeHelper.initialize(this)

        //初始化VM
        val storeViewModel = StoreViewModel.getInstance()
        val appViewModel = AppViewModel.instance
        // These are assigned before the coroutine starts because the cleanup stage reads
        // appViewModel.cacheDir.
        appViewModel.cacheDir = this.cacheDir
        appViewModel.filesDir = this.filesDir

        // Launching in the view model's scope lets onCreate return without waiting for this work.
        appViewModel.viewModelScope.launch {
            withContext(Dispatchers.IO) {
                FirebaseUtils.init(this@MainApp)// 初始化Firebase
                FirebaseUtils.report("应用启动")
            }

            withContext(Dispatchers.Main) {
                storeViewModel.init(this@MainApp.appSettingsDataStore)

                GooglePayViewModel.getInstance().init(this@MainApp)
                // Ads load only when the value is exactly false, so a null value would also skip
                // loading.
                if (storeViewModel.isPurchase.value == false) {
                    AdsViewModel.getInstance().loadAd(this@MainApp)
                }
            }

            withContext(Dispatchers.IO) {
                // This stage runs only after store and payment setup have completed.
                FileUtils.deleteTempDirRecursive(appViewModel.cacheDir, false)

                ProjectViewModel.getInstance().continueImport(this@MainApp)
            }
        }
    }
}
