/*
 * Maps a row of the track table to an object. insert, update and delete write through DbManager.db
 * and then refresh ProjectViewModel, and ofProject loads a project's tracks sorted into a fixed
 * stem order.
 */
package com.cylevan.splitter.database

import android.content.ContentValues
import com.cylevan.splitter.viewModel.ProjectViewModel

/**
 * One stem of a project; volume is 0..100 and mute 0 or 1. An empty path means no audio.
 */
class TrackModel(
    var id: Long = 0,
    var type: String = "",
    var srcPath: String = "",
    var projectId: String = "",
    var volume: Int = 100,
    var mute: Int = 0
) {
    val audioPath: String get() = srcPath

    /**
     * The id is left out so that SQLite assigns it on insert; update and delete match on it
     * instead.
     */
    private fun values() = ContentValues().apply {
        put("projectId", projectId); put("type", type); put("srcPath", srcPath)
        put("volume", volume); put("mute", mute)
    }

    fun insert() {
        // SQLite returns the new row id, or -1 if the insert failed, and that value becomes this
        // track's id.
        id = DbManager.db.insert("track", null, values())
        ProjectViewModel.getInstance().refresh()
    }

    fun update() {
        DbManager.db.update("track", values(), "id = ?", arrayOf(id.toString()))
        ProjectViewModel.getInstance().refresh()
    }

    fun delete() {
        DbManager.db.delete("track", "id = ?", arrayOf(id.toString()))
        ProjectViewModel.getInstance().refresh()
    }

    companion object {
        // Player order: PlayerTracks reads vocal, bass, piano, drums, other as indices 0..4.
        private val ORDER = listOf("VOCAL", "BASS", "PIANO", "DRUM", "OTHERS")

        fun ofProject(projectId: String): List<TrackModel> {
            val list = ArrayList<TrackModel>()
            DbManager.db.query("track", null, "projectId = ?", arrayOf(projectId), null, null, null).use {
                while (it.moveToNext()) {
                    list.add(
                        TrackModel(
                            it.getLong(it.getColumnIndexOrThrow("id")),
                            it.getString(it.getColumnIndexOrThrow("type")),
                            it.getString(it.getColumnIndexOrThrow("srcPath")),
                            projectId,
                            it.getInt(it.getColumnIndexOrThrow("volume")),
                            it.getInt(it.getColumnIndexOrThrow("mute"))
                        )
                    )
                }
            }
            // Sorts by position in ORDER. For example, types OTHERS and VOCAL give 4 and 0, so
            // VOCAL comes first. A type not in ORDER gives -1 and sorts before all others, and
            // tracks with equal positions keep the query's order.
            return list.sortedBy { ORDER.indexOf(it.type) }
        }
    }
}
