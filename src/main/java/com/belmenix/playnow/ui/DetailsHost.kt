package com.belmenix.playnow.ui

/** The tab that shows a product's details on its own stack (SwitchCallback kind 2). */
typealias DetailsHost = app.tv.ui.PlaybackTabs
