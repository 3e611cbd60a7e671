package com.cylevan.splitter.ui.components

import androidx.compose.ui.platform.UriHandler

class TermsLinkClick(
    private val startIndex: Int,
    private val endIndex: Int,
    private val uriHandler: UriHandler
) : (Int) -> Unit {
    /**
     * Both bounds are exclusive. With startIndex 10 and endIndex 15, offsets 11 to 14 open the
     * page.
     */
    override fun invoke(offset: Int) {
        // Opens the terms page only when the clicked offset lies inside the link text
        if (startIndex + 1 <= offset && offset < endIndex) {
            uriHandler.openUri("https://terms-site.example/terms.html")
        }
    }
}
