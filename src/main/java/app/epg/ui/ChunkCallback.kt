package app.epg.ui

import android.view.ViewTreeObserver

/**
 * Keeps a programme tile's content in sight while the guide scrolls: when the tile's top has
 * moved above the visible top of its scroll parent, the content is offset down by that much
 * (never past the tile's own height). Does nothing while the tile is not attached to a scroll
 * parent.
 */
internal class ChunkCallback(private val holder: ProgramViewHolder) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        val parent = holder.scrollParent ?: return
        val hiddenAbove = parent.scrollY - holder.itemView.top
        holder.setOffset(hiddenAbove.coerceIn(0, maxOf(0, holder.itemView.height)))
    }
}
