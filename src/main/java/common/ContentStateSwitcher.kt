package common

/** The content/error switch of a loading screen: app.tv.ui.StateViewController (same arguments). */
typealias ContentStateSwitcher = app.tv.ui.StateViewController
