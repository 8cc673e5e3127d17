package repository

import app.datasource.DataSource

/** The subscriber's bookmarks of one kind (reminders, records, watched positions) as a data source. */
interface BookmarkRepository : DataSource
