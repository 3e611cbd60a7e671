/*
 * Keeps the app's persisted settings in one shared view model. init loads a snapshot from a
 * DataStore of AppSetting, or seeds defaults on first run, into in-memory fields and LiveData,
 * then counts one app open. Each update method changes the in-memory value first and then writes
 * just that field through updateData on the IO dispatcher, keeping the rest of the record. init
 * must run before any update, since the store is a lateinit field.
 */
package com.cylevan.splitter.viewModel

import androidx.datastore.core.DataStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylevan.splitter.AppSetting
import com.cylevan.splitter.utils.network.GoogleStorageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class StoreViewModel : ViewModel() {

    /**
     * Assigned only in init; an update called before init throws because this lateinit is still
     * unassigned.
     */
    private lateinit var appSettingsDataStore: DataStore<AppSetting>

    val isInited = MutableLiveData(false)
    val welcomePageShown = MutableLiveData(false)
    val isPurchase = MutableLiveData(false)
    var bucket: String = ""
    var tokenValue: String = ""
    var expirationTime: Long = 0
    var rateUsShown: Boolean = false
    var appOpenTimes: Int = 0
    var lastRateUsShowTime: Long = 0

    companion object {
        private var instanceTemp: StoreViewModel? = null

        @Synchronized
        fun getInstance(): StoreViewModel {
            if (instanceTemp == null) {
                instanceTemp = StoreViewModel()
            }
            return instanceTemp!!
        }
    }

    suspend fun init(dataStore: DataStore<AppSetting>) {
        appSettingsDataStore = dataStore

        // Reads only the current snapshot and stops collecting, so later store changes do not flow
        // back into these fields.
        val appSetting = appSettingsDataStore.data.first()
        // appSettingInit is false on a fresh store, which sends the first run to the else branch.
        if (appSetting.appSettingInit) {
            welcomePageShown.value = appSetting.welcomePageShown
            bucket = appSetting.bucket
            tokenValue = appSetting.tokenValue
            expirationTime = appSetting.expirationTime
            isPurchase.value = appSetting.isPurchase
            rateUsShown = appSetting.rateUsShown
            appOpenTimes = appSetting.appOpenTimes
            lastRateUsShowTime = appSetting.lastRateUsShowTime
        } else {
            welcomePageShown.postValue(false)
            // Seeds the record with the in-memory defaults (empty bucket and token, zero times)
            // and marks it initialised, so the next launch takes the loading branch.
            appSettingsDataStore.updateData {
                it.toBuilder()
                    .setWelcomePageShown(false)
                    .setAppSettingInit(true)
                    .setBucket(bucket)
                    .setTokenValue(tokenValue)
                    .setExpirationTime(expirationTime)
                    .setIsPurchase(false)
                    .setRateUsShown(false)
                    .setAppOpenTimes(0)
                    .setLastRateUsShowTime(lastRateUsShowTime)
                    .build()
            }
        }

        // Only the first initialisation counts as an app open
        if (isInited.value != false) {
            return
        }

        // Setting the flag before counting makes a second init return above, so the count rises
        // once per instance; a stored count of 4 becomes 5.
        isInited.value = true
        updateAppOpenTimes()
    }

    suspend fun updateWelcomePageShown(value: Boolean) {
        // postValue applies the change later on the main thread, so observers may see it after the
        // write has started.
        welcomePageShown.postValue(value)
        withContext(Dispatchers.IO) {
            appSettingsDataStore.updateData {
                it.toBuilder()
                    .setWelcomePageShown(value)
                    .build()
            }
        }
    }

    suspend fun updateIsPurchase(value: Boolean) {
        isPurchase.postValue(value)
        withContext(Dispatchers.IO) {
            appSettingsDataStore.updateData {
                it.toBuilder()
                    .setIsPurchase(value)
                    .build()
            }
        }
    }

    suspend fun updateGoogleStorageInfo(info: GoogleStorageInfo) {
        // Fields change before the write so the updateData lambda reads the new values.
        bucket = info.bucket
        tokenValue = info.tokenValue
        expirationTime = info.expirationTime
        withContext(Dispatchers.IO) {
            appSettingsDataStore.updateData {
                it.toBuilder()
                    .setBucket(bucket)
                    .setTokenValue(tokenValue)
                    .setExpirationTime(expirationTime)
                    .build()
            }
        }
    }

    suspend fun updateRateUsShown(value: Boolean) {
        rateUsShown = value
        withContext(Dispatchers.IO) {
            appSettingsDataStore.updateData {
                it.toBuilder()
                    .setRateUsShown(value)
                    .build()
            }
        }
    }

    private suspend fun updateAppOpenTimes() {
        // Increments the count loaded by init, so it relies on the snapshot having been read
        // first.
        appOpenTimes++
        withContext(Dispatchers.IO) {
            appSettingsDataStore.updateData {
                it.toBuilder()
                    .setAppOpenTimes(appOpenTimes)
                    .build()
            }
        }
    }

    suspend fun updateLastRateUsShowTime() {
        // Wall-clock milliseconds since the epoch, the same value kept in memory and written to
        // the store.
        lastRateUsShowTime = System.currentTimeMillis()
        withContext(Dispatchers.IO) {
            appSettingsDataStore.updateData {
                it.toBuilder()
                    .setLastRateUsShowTime(lastRateUsShowTime)
                    .build()
            }
        }
    }
}
