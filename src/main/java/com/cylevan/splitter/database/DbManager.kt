/*
 * Holds the process-wide handle to the app's SQLite database. init stores the application context
 * and opens a writable database, creating the project and track tables the first time the file is
 * made. The model classes read DbManager.context and DbManager.db directly, so init must run
 * before any of them.
 */
package com.cylevan.splitter.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's SQLite database (projects and their tracks), opened once per application; later init
 * calls from the same application keep it.
 */
object DbManager {
    lateinit var context: Context
    lateinit var db: SQLiteDatabase

    @Synchronized
    fun init(context: Context) {
        // Comparing against the application context lets calls made from any Activity of the same
        // app return early instead of opening a second connection.
        if (this::context.isInitialized && this.context === context.applicationContext) return
        this.context = context.applicationContext
        db = object : SQLiteOpenHelper(this.context, "splitter.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE project (id TEXT PRIMARY KEY, name TEXT, artist TEXT, originPath TEXT, " +
                            "coverPath TEXT, duration INTEGER, beatInfoPath TEXT, beatMusicPath TEXT, bpm INTEGER, " +
                            "musicKey TEXT, speed REAL, metronome INTEGER, metronomeVolume INTEGER, " +
                            "importStatus INTEGER, importData TEXT)"
                )
                // AUTOINCREMENT ids are what TrackModel.insert receives back from SQLite and keeps
                // as the track's id.
                db.execSQL(
                    "CREATE TABLE track (id INTEGER PRIMARY KEY AUTOINCREMENT, projectId TEXT, type TEXT, " +
                            "srcPath TEXT, volume INTEGER, mute INTEGER)"
                )
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
    }
}
