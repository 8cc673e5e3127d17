package logging

/** The tagged logger, under the name the internal packets source and the renderer take it by. */
typealias BookmarksSource = com.belmenix.playnow.TagLog
