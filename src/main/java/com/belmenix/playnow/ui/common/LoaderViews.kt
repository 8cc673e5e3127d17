package com.belmenix.playnow.ui.common

/** The content and error views of a loading screen, as StateViewController switches them. */
typealias LoaderViews = app.tv.ui.StateViewController
