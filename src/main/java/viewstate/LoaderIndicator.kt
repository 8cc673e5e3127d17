package viewstate

/** A screen's loading/error/content indicator (the progress view, the error reporter, the empty view). */
typealias LoaderIndicator = app.tv.ui.LoaderIndicatorController
