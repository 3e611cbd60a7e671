/*
 * Keeps the app's AppSetting proto message in one DataStore file: the serializer parses the file's
 * bytes into the message on read and writes the message's bytes back, and the Context extension
 * hands every caller the same store for that file.
 */
package com.cylevan.splitter.dataStore

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import androidx.datastore.dataStore
import com.cylevan.splitter.AppSetting
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object AppSettingSerializer : Serializer<AppSetting> {
    override val defaultValue: AppSetting = AppSetting.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): AppSetting {
        try {
            return AppSetting.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Wrapping the parse error in CorruptionException marks the file as corrupt to
            // DataStore; since the delegate is given no corruption handler, the failure reaches
            // whoever reads the data.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: AppSetting, output: OutputStream) = t.writeTo(output)
}

/** The app's settings, one Proto DataStore per process. */
val Context.appSettingsDataStore: DataStore<AppSetting> by dataStore(
    fileName = "app_setting.pb",
    serializer = AppSettingSerializer
)
