package app.ui.binding

/** A paged list was scrolled to [position] (one-based, as the scroll listener reports it). */
data class PagedListBoundItem(val position: Int)
