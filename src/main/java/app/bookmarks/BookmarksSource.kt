package app.bookmarks

/** The logger that the tracking classes write to (the app's tag logger). */
typealias BookmarksSource = com.belmenix.playnow.TagLog
