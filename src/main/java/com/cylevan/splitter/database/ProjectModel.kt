/*
 * Maps one row of the project table to an object and back. values() turns the fields into column
 * values for insert and update, and from() reads a cursor row into a new instance. Every write
 * goes straight to DbManager.db and then asks ProjectViewModel to refresh, so the UI reloads after
 * each change. all() loads every project together with its tracks through TrackModel.ofProject.
 */
package com.cylevan.splitter.database

import android.content.ContentValues
import android.database.Cursor
import com.cylevan.splitter.utils.FileUtils
import com.cylevan.splitter.viewModel.ProjectViewModel
import java.io.File
import java.util.UUID

/**
 * A project row. The id is set on construction, so tracks can be inserted before the project;
 * duration is in seconds; speed is the playback rate; metronome is 0/1 and its volume 0..100.
 */
class ProjectModel(var id: String = UUID.randomUUID().toString()) {
    var name = ""
    var artist = ""
    var originPath = ""
    var coverPath = ""
    var duration = 0
    var beatInfoPath = ""
    var beatMusicPath = ""
    var bpm = 0
    var key = ""
    var speed = 1f
    var metronome = 0
    var metronomeVolume = 100
    var importStatus = 0
    var importData = ""
    /**
     * A snapshot taken when the project is loaded by all(); unlike tracks below, it is not re-read
     * when tracks change later.
     */
    var trackList: List<TrackModel> = listOf()

    val coverFile: File? get() = if (coverPath.isEmpty()) null else File(coverPath)
    val tracks: List<TrackModel> get() = TrackModel.ofProject(id)

    /**
     * Creates the folder on every call if it is missing, so callers can write into it right away.
     */
    fun getProjectDir(): File = File(DbManager.context.filesDir, "projects/$id").apply { mkdirs() }

    private fun values() = ContentValues().apply {
        put("id", id); put("name", name); put("artist", artist); put("originPath", originPath)
        put("coverPath", coverPath); put("duration", duration); put("beatInfoPath", beatInfoPath)
        put("beatMusicPath", beatMusicPath); put("bpm", bpm); put("musicKey", key); put("speed", speed)
        put("metronome", metronome); put("metronomeVolume", metronomeVolume)
        put("importStatus", importStatus); put("importData", importData)
    }

    fun insert() {
        DbManager.db.insert("project", null, values())
        ProjectViewModel.getInstance().refresh()
    }

    fun update() {
        DbManager.db.update("project", values(), "id = ?", arrayOf(id))
        ProjectViewModel.getInstance().refresh()
    }

    /** Removes the row, its tracks and its folder. */
    fun delete() {
        // Tracks go first, then the row, then the folder. The folder path is built here without
        // getProjectDir, so deleting does not recreate the folder.
        DbManager.db.delete("track", "projectId = ?", arrayOf(id))
        DbManager.db.delete("project", "id = ?", arrayOf(id))
        FileUtils.deleteRecursive(File(DbManager.context.filesDir, "projects/$id"))
        ProjectViewModel.getInstance().refresh()
    }

    companion object {
        /** All projects, newest first, each with its tracks. */
        fun all(): List<ProjectModel> {
            val list = ArrayList<ProjectModel>()
            // The project table's key is text, so ordering by the implicit rowid, which grows with
            // each insert, puts the last inserted project first.
            DbManager.db.query("project", null, null, null, null, null, "rowid DESC").use {
                while (it.moveToNext()) list.add(from(it))
            }
            return list
        }

        /**
         * Columns are looked up by name, so their order in the table does not matter;
         * getColumnIndexOrThrow throws if a name is missing.
         */
        private fun from(c: Cursor) = ProjectModel(c.getString(c.getColumnIndexOrThrow("id"))).apply {
            fun s(n: String) = c.getString(c.getColumnIndexOrThrow(n))
            fun i(n: String) = c.getInt(c.getColumnIndexOrThrow(n))
            name = s("name"); artist = s("artist"); originPath = s("originPath"); coverPath = s("coverPath")
            duration = i("duration"); beatInfoPath = s("beatInfoPath"); beatMusicPath = s("beatMusicPath")
            bpm = i("bpm"); key = s("musicKey"); speed = c.getFloat(c.getColumnIndexOrThrow("speed"))
            metronome = i("metronome"); metronomeVolume = i("metronomeVolume")
            importStatus = i("importStatus"); importData = s("importData")
            // One more track query runs for each project row.
            trackList = TrackModel.ofProject(id)
        }
    }
}
