/*
 * Passes a set of options to an adapter's submitList as a list in the set's iteration order; some
 * adapters then reorder it.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import app.list2.ListItem

class SelectionObserver(private val adapter: OptionsAdapter) :
    (Set<ListItem>) -> Unit {

    override fun invoke(options: Set<ListItem>) {
        adapter.submitList(options.toList())
    }
}
