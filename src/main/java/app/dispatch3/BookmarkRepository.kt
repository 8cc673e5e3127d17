package app.dispatch3

/** The favourites repository that Koin gives under "favourite_bookmark_repo". */
typealias BookmarkRepository = bookmarks.FavouriteBookmarkRepository
