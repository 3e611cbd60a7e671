package com.cylevan.splitter.ui.page.home

/** The demo index JSON: its songs, each with the category tags it is listed under. */
class DemoBody(val songs: List<DemoSong> = listOf())

class DemoSong(
    val name: String = "",
    val artist: String = "",
    val url: String = "",
    val cover: String = "",
    val tags: List<String> = listOf()
)
