package com.belmenix.playnow.ui.video.rental

/** The rental (PlayKino) screen's view model under the name the Koin definitions use. */
typealias VideoRentalViewModel = RentalViewModel
