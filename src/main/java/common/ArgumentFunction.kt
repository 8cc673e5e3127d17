package common

/** The screen that opens the details of a product picked below it (the tab hosting the catalog). */
typealias ArgumentFunction = app.tv.ui.PlaybackTabs
