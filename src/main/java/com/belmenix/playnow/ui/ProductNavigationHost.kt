package com.belmenix.playnow.ui

/** The tab that opens products on its own stack (app.tv.ui.PlaybackTabs). */
typealias ProductNavigationHost = app.tv.ui.PlaybackTabs
