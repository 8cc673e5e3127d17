package bookmarks

/** The API's bookmark endpoints. */
typealias BookmarkController = com.belmenix.playnow.api.v2.bookmarks.BookmarksController
