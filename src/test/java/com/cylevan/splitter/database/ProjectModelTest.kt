/*
 * Runs a project through its database life cycle and watches it through ProjectViewModel's
 * projectList. The tracks are inserted with the project's id before the project row itself. The
 * project is then inserted, updated and deleted. After each step the main looper is idled so the
 * list's posted value arrives before it is read.
 */
package com.cylevan.splitter.database

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cylevan.splitter.viewModel.ProjectViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProjectModelTest {

    @Test
    fun projectWithFiveTracksIsListedUpdatedAndDeletedWithItsTracksAndFolder() {
        DbManager.init(ApplicationProvider.getApplicationContext())
        val list = ProjectViewModel.getInstance().projectList
        val project = ProjectModel()
        val dir = project.getProjectDir()
        File(dir, "origin.mp3").writeText("x")
        // Tracks are inserted in the reverse of the order trackList returns below, so that order
        // comes from the model and not from insertion.
        for (type in listOf("OTHERS", "DRUM", "PIANO", "BASS", "VOCAL")) {
            TrackModel(type = type, srcPath = File(dir, "$type.mp3").path, projectId = project.id).insert()
        }
        project.name = "Song"
        project.duration = 215
        project.insert()
        ShadowLooper.idleMainLooper()
        val stored = list.value!!.single()
        assertEquals("Song", stored.name)
        assertEquals(215, stored.duration)
        assertEquals(listOf("VOCAL", "BASS", "PIANO", "DRUM", "OTHERS"), stored.trackList.map { it.type })

        stored.name = "Renamed"
        stored.update()
        // Index 2 is PIANO in that order.
        stored.trackList[2].mute = 1
        stored.trackList[2].update()
        ShadowLooper.idleMainLooper()
        assertEquals("Renamed", list.value!!.single().name)
        assertEquals(1, list.value!!.single().trackList[2].mute)

        // Deleting the original, unreloaded object must also remove its tracks and the project
        // folder.
        project.delete()
        ShadowLooper.idleMainLooper()
        assertTrue(list.value!!.isEmpty())
        assertTrue(project.tracks.isEmpty())
        assertFalse(dir.exists())
    }
}
