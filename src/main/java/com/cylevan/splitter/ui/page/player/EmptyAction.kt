/*
 * A callback that does nothing when invoked.
 */
package com.cylevan.splitter.ui.page.player

internal class EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
