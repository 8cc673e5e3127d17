package com.belmenix.playnow.ui.account.account.yourcontent.favourite

/** The favourites screen's view model, under the names the Koin definitions use. */
internal typealias FavouriteProductsViewModel = FavouriteViewModel

internal typealias FavouritesViewModel = FavouriteViewModel
