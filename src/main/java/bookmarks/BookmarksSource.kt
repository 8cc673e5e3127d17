package bookmarks

/** The logger that the data sources and playback sessions write to (the app's tag logger). */
typealias BookmarksSource = com.belmenix.playnow.TagLog
