package com.belmenix.playnow.ui.account.login

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.withTimeoutOrNull

// Runs the block with a 1000 ms limit, then scrolls to position 2
suspend fun AccountFragment.navigateToPackets(layoutManager: RecyclerView.LayoutManager?) {
    withTimeoutOrNull(1000L) {
        navigateToPacketsBlock()
    }
    // A null layout manager skips positioning entirely.
    layoutManager?.let {
        // A LinearLayoutManager gets index 2 with an extra 0 argument; any other manager gets only
        // index 2.
        when (it) {
            is LinearLayoutManager -> it.scrollToPositionWithOffset(2, 0)
            else -> it.scrollToPosition(2)
        }
    }
}
