package com.belmenix.playnow.ui.account

/** The account tab's view model, under the name the Koin definitions use. */
typealias AccountTabViewModel = AccountViewModel
