package screen

/** A screen that opens the digests picked below it (the tab hosting the catalog). */
typealias DigestHost = app.tv.ui.PlaybackTabs
