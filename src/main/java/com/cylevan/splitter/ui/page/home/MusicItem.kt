/*
 * Holds an icon string, a title and a mutable DemoSong list.
 */
package com.cylevan.splitter.ui.page.home

class MusicItem(val icon: String,
                val title: String,
                val list: MutableList<DemoSong>)
