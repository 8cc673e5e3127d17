package app.playnow.callbacks

/** The bookmark repositories (reminders, records, ...) that Koin gives by name. */
typealias BookmarkRepository = repository.BookmarkRepository
