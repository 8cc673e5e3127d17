package bookmarks

/** A bookmark of the subscriber (a favourite, a watched position ...), as the API gives it. */
typealias Bookmark = com.belmenix.playnow.api.v2.bookmarks.Bookmark
