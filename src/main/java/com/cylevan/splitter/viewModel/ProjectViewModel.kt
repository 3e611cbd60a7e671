package com.cylevan.splitter.viewModel

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.database.TrackModel
import com.cylevan.splitter.ui.components.CustomVideo
import com.cylevan.splitter.utils.CustomPlayer
import com.cylevan.splitter.utils.ImportModel
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The stored projects, the selected one, and the playback of its tracks together: one
 * CustomPlayer per track that has audio, and the video box's player when one is shown.
 */
class ProjectViewModel : ViewModel() {
    val projectList = MutableLiveData<List<ProjectModel>>(listOf())
    val selProject = MutableLiveData<ProjectModel>()
    val isPlaying = MutableLiveData(false)
    // The play position in ms.
    val current = MutableLiveData(0)
    val countIn = MutableLiveData(false)
    val showCountInModel = MutableLiveData(false)
    var videoPlayer: CustomVideo? = null

    val players = ConcurrentHashMap<Long, CustomPlayer>()
    // The metronome: the project's beat track plays along, heard only while the metronome is on.
    var beatPlayer: CustomPlayer? = null
    private var playing = false
    private val handler = Handler(Looper.getMainLooper())
    // While playing, current follows the players every 100 ms; when none plays any more, the end
    // was reached and CustomPlayer rewinds them, so playback counts as stopped at 0.
    private val ticker = object : Runnable {
        override fun run() {
            val player = players.values.firstOrNull { it.player.isPlaying }
            if (player == null) {
                playing = false
                isPlaying.value = false
                current.value = 0
                return
            }
            current.value = player.player.currentPosition
            handler.postDelayed(this, 100)
        }
    }

    init {
        refresh()
    }

    fun refresh() {
        projectList.postValue(ProjectModel.all())
    }

    /** Selects the project and prepares a player for each of its tracks that has audio. */
    fun selectProject(project: ProjectModel) {
        players.values.forEach { it.release() }
        players.clear()
        selProject.postValue(project)
        for (track in project.trackList) {
            if (track.audioPath.isEmpty()) continue
            players[track.id] = CustomPlayer().apply {
                setDataSource(track.audioPath)
                setPlaySpeed(project.speed)
            }
            setVolume(track, track.volume.toFloat())
        }
        beatPlayer?.release()
        beatPlayer = if (project.beatMusicPath.isEmpty()) null else CustomPlayer().apply {
            setDataSource(project.beatMusicPath)
            setPlaySpeed(project.speed)
        }
        setMetronome(project)
    }

    fun setMetronome(project: ProjectModel) {
        val v = if (project.metronome == 1) project.metronomeVolume / 100f else 0f
        beatPlayer?.player?.setVolume(v, v)
    }

    fun togglePlay(tracks: List<TrackModel>) {
        handler.removeCallbacks(ticker)
        playing = !playing
        for (track in tracks) {
            if (playing) players[track.id]?.start() else players[track.id]?.pause()
        }
        if (playing) videoPlayer?.start() else videoPlayer?.pause()
        if (playing) beatPlayer?.start() else beatPlayer?.pause()
        isPlaying.postValue(playing)
        if (playing) handler.post(ticker)
    }

    fun seekTo(tracks: List<TrackModel>, ms: Int) {
        tracks.forEach { players[it.id]?.seekTo(ms) }
        videoPlayer?.seekTo(ms)
        beatPlayer?.seekTo(ms)
        current.postValue(ms)
    }

    /** volume is 0..100; a muted track plays silent. */
    fun setVolume(track: TrackModel, volume: Float) {
        val v = if (track.mute == 1) 0f else volume / 100
        players[track.id]?.player?.setVolume(v, v)
    }

    fun setSpeed(speed: Float) {
        selProject.value?.speed = speed
        players.values.forEach { it.setPlaySpeed(speed) }
        videoPlayer?.playSpeed = speed
        beatPlayer?.setPlaySpeed(speed)
    }

    /** key in semitones, -12..12. */
    fun setPitch(key: Int) {
        players.values.forEach { it.setPitchKey(key) }
    }

    /** Stops and releases the tracks' players and the beat track's. */
    fun reset(tracks: List<TrackModel>) {
        handler.removeCallbacks(ticker)
        tracks.forEach { players.remove(it.id)?.release() }
        beatPlayer?.release()
        beatPlayer = null
        playing = false
        isPlaying.postValue(false)
        current.postValue(0)
    }

    /** The imports of this run, by project id: started on the separate page or resumed at start. */
    val imports = ConcurrentHashMap<String, ImportModel>()

    /**
     * Resumes in the background each saved project whose import did not finish (importStatus not
     * 0), once per run however often it is called.
     */
    fun continueImport(context: Context) {
        for (project in ProjectModel.all()) {
            val model = ImportModel()
            if (project.importStatus == 0 || imports.putIfAbsent(project.id, model) != null) continue
            viewModelScope.launch(Dispatchers.IO) {
                model.run(context.applicationContext, project)?.apply {
                    importStatus = 0
                    importData = ""
                    update()
                }
            }
        }
    }

    /** Stops the project's running import, if any. */
    fun breakIfImport(project: ProjectModel) {
        imports.remove(project.id)?.cancel()
    }

    fun resetVideo() {
        videoPlayer?.pause()
        videoPlayer = null
    }

    companion object {
        private var instance: ProjectViewModel? = null

        @Synchronized
        fun getInstance(): ProjectViewModel {
            if (instance == null) instance = ProjectViewModel()
            return instance!!
        }
    }
}
