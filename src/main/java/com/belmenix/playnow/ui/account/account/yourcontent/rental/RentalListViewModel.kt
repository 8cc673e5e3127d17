package com.belmenix.playnow.ui.account.account.yourcontent.rental

/** The rentals screen's view model, under the name the Koin definitions use. */
typealias RentalListViewModel = UserRentalViewModel
