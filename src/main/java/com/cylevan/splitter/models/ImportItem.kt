package com.cylevan.splitter.models

import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.ui.page.home.DemoSong
import java.io.File

/**
 * What the separate page imports: a "url", a "file" (with its mime type), a "demo" song, or an
 * existing project to split again; stemNum is 2 or 5.
 */
class ImportItem(
    val type: String = "",
    val file: File? = null,
    val mimeType: String? = null,
    val url: String? = null,
    val project: ProjectModel? = null,
    var stemNum: Int = 2,
    val songItem: DemoSong? = null
)
