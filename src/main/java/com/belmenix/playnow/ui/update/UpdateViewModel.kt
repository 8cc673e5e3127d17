package com.belmenix.playnow.ui.update

/** The update dialog's view model under the name MainActivity and the Koin definitions use. */
typealias UpdateViewModel = UpdateAppViewModel
