package com.belmenix.playnow.ui.tv.tv

/** The TV screen's view model under the name its callers use. */
typealias TvScreenViewModel = TvViewModel
