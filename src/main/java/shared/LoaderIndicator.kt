package shared

import app.tv.ui.LoaderIndicatorController

/** A screen's loading indicator (progress, error and content views). */
typealias LoaderIndicator = LoaderIndicatorController

/** Shows the progress view. */
fun LoaderIndicatorController.show() = showLoading()
