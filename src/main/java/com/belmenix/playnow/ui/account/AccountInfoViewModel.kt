package com.belmenix.playnow.ui.account

/** The account tab's view model (the api alone), under the name its Koin definition uses. */
typealias AccountInfoViewModel = AccountViewModel
