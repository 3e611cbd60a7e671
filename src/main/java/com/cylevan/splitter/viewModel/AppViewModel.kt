/*
 * Holds app-wide UI state and several services. It wraps a NavHostController so navigation runs on
 * the main thread, and it builds a demo project from bundled assets. It also loads a key/IV string
 * pair through an encrypted file. navController must be assigned before any navigation helper is
 * called. createDemo does all of its file and database work on the IO dispatcher inside
 * viewModelScope. A companion getter hands out one shared instance.
 */
package com.cylevan.splitter.viewModel

import android.content.Context
import android.media.MediaMetadataRetriever
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.database.TrackModel
import com.cylevan.splitter.models.ImportItem
import com.cylevan.splitter.utils.FileUtils
import java.io.File
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AppViewModel: ViewModel() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before navBack, navPush or navReplace runs.
     */
    lateinit var navController: NavHostController

    val showContent = MutableLiveData(false)
    val showBackground = MutableLiveData(false)
    /**
     * Turns true only once initJSData has stored both strings, so later calls return at once.
     */
    var keyInit = false
    lateinit var secretKeySpec: String
    lateinit var ivParameterSpec: String
    lateinit var filesDir: File
    lateinit var cacheDir: File
    var isShare = false
    var importItem = ImportItem()

    /**
     * NavController must be driven from the main thread, so each helper switches to
     * Dispatchers.Main and suspends until the call returns.
     */
    suspend fun navBack() {
        withContext(Dispatchers.Main) {
            navController.popBackStack()
        }
    }

    suspend fun navPush(route: String) = withContext(Dispatchers.Main) {
        navController.navigate(route)
    }

    suspend fun navReplace(from: String, to: String) = withContext(Dispatchers.Main) {
        // Pops the back stack up to and including from, then pushes to, so pressing Back on to
        // skips from.
        navController.navigate(to) { popUpTo(from) { inclusive = true } }
    }

    fun createDemo(context: Context) {
        // The coroutine is tied to viewModelScope, so it is cancelled with the ViewModel, and
        // callers get no signal when it finishes.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val project = ProjectModel()

                val assets = "demo"
                val projectDir = project.getProjectDir()
                val originPath = File(projectDir, "origin.mp3")
                FileUtils.copyAssets(context, "${assets}/origin.mp3", originPath)
                project.originPath = originPath.path

                val coverPath = File(projectDir, "cover.png")
                FileUtils.copyAssets(context, "${assets}/cover.png", coverPath)
                project.coverPath = coverPath.path

                val mmr = MediaMetadataRetriever()
                // The duration is read from the copied file, so origin.mp3 must be copied before
                // this runs.
                mmr.setDataSource(originPath.path)
                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                mmr.release()
                // The duration comes back as a decimal string of milliseconds, so it is parsed as a
                // Double and stored in seconds. A missing value becomes 0, and "215000.5" becomes 215.
                project.duration = (duration?.toDouble()?.toInt() ?: 0) / 1000

                project.name = "Bring It To Me"
                project.artist = "Aussens@iter"

                val vocalPath = File(projectDir, "vocals.mp3")
                FileUtils.copyAssets(context, "${assets}/vocals.mp3", vocalPath)
                // Each stem becomes a TrackModel linked by project.id, and these rows are inserted
                // before the project row itself.
                TrackModel(type = "VOCAL", srcPath = vocalPath.path, projectId = project.id).insert()
                val bassPath = File(projectDir, "bass.mp3")
                FileUtils.copyAssets(context, "${assets}/bass.mp3", bassPath)
                TrackModel(type = "BASS", srcPath = bassPath.path, projectId = project.id).insert()
                val pianoPath = File(projectDir, "piano.mp3")
                FileUtils.copyAssets(context, "${assets}/piano.mp3", pianoPath)
                TrackModel(type = "PIANO", srcPath = pianoPath.path, projectId = project.id).insert()
                val drumPath = File(projectDir, "drums.mp3")
                FileUtils.copyAssets(context, "${assets}/drums.mp3", drumPath)
                TrackModel(type = "DRUM", srcPath = drumPath.path, projectId = project.id).insert()
                val otherPath = File(projectDir, "other.mp3")
                FileUtils.copyAssets(context, "${assets}/other.mp3", otherPath)
                TrackModel(type = "OTHERS", srcPath = otherPath.path, projectId = project.id).insert()

                val beatInfoPath = File(projectDir, "beatInfo.json")
                val beatMusicPath = File(projectDir, "beatMusic.mp3")
                FileUtils.copyAssets(context, "${assets}/beatInfo.json", beatInfoPath)
                FileUtils.copyAssets(context, "${assets}/beatMusic.mp3", beatMusicPath)

                project.beatInfoPath = beatInfoPath.path
                project.beatMusicPath = beatMusicPath.path
                val beatInfoJson = beatInfoPath.readText()
                val beatInfo = JSONObject(beatInfoJson)
                // Only the first tempo entry is used, and it is truncated toward zero, so 127.8
                // gives a bpm of 127.
                project.bpm = beatInfo.getJSONArray("tempo")[0].toString().toDouble().toInt()
                project.key = beatInfo.getString("key")

                // Inserted last, so the row already carries the paths, duration, bpm and key set
                // above.
                project.insert()
            }
        }
    }

    /**
     * Deletes any previous jsData file, because EncryptedFile will not open output over an
     * existing file. It then writes a fixed key/IV pair as JSON, encrypted under a keystore master
     * key, and decrypts it back into the two fields.
     */
    fun initJSData(context: Context) {
        if (keyInit) {
            return
        }

        val secretFile = File(context.filesDir, "jsData")
        secretFile.delete()
        val keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
        // Creates the AES-256 GCM master key in the Android Keystore on first use and returns its
        // alias on later calls.
        val mainKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec)

        val encryptedFile = EncryptedFile.Builder(
            secretFile,
            context,
            mainKeyAlias,
            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build()

        val gson = Gson()
        encryptedFile.openFileOutput().apply {
            write(
                gson.toJson(JetpackSecurityData("YOUR_16_CHAR_KEY", "0000000000000000"))
                    .toByteArray(StandardCharsets.UTF_8)
            )
            flush()
            close()
        }

        val data = encryptedFile.openFileInput()
            .bufferedReader()
            .use { it.readText() }

        val keys = gson.fromJson(data, JetpackSecurityData::class.java)
        secretKeySpec = keys.secretKeySpec
        ivParameterSpec = keys.ivParameterSpec

        // Set only at the end, so an exception above leaves it false and the next call starts
        // over.
        keyInit = true
    }

    companion object {
        private var instanceTemp: AppViewModel? = null
        val instance: AppViewModel
            /**
             * Synchronized so two threads making the first access together cannot each create an
             * instance.
             */
            @Synchronized
            get() {
                if (instanceTemp == null) {
                    instanceTemp = AppViewModel()
                }
                return instanceTemp!!
            }
    }
}
