package app.dispatch3

/** The favourites' delete answer under the name the favourites actions import. */
typealias DeleteBookmarkCallback = bookmarks.DeleteBookmarkCallback
