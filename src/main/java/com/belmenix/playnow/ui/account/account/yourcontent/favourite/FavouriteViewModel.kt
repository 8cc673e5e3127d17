package com.belmenix.playnow.ui.account.account.yourcontent.favourite

import androidx.lifecycle.D_2
import androidx.lifecycle.G_2
import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import app.dispatch3.BookmarkRepository

/**
 * Gives the fragment the bookmark repository, the product data and the bookmark state.
 */
internal class FavouriteViewModel(
    favouriteRepository: BookmarkRepository,
    favouriteProductsDataSource: DataSource
) : ViewModel() {

    val repository: BookmarkRepository = favouriteRepository

    val products: D_2 = favouriteProductsDataSource.data

    val favouriteState: G_2 = favouriteRepository.bookmarks

    companion object
}
