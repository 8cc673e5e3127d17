package app.playnow.callbacks

/** The tagged logger, under the name the packet and points sources take it by. */
typealias BookmarksSource = com.belmenix.playnow.TagLog
