package common

/** The activity's rental state; the search screen redraws its rows when a rental is confirmed. */
typealias ClickHandlerProvider = app.tv.ui.RentalViewModel
