/*
 * Holds the favourites screen's state: the bookmark repository, the products LiveData from the
 * data source and the repository's mutable bookmarks LiveData.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.favourite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import app.dispatch3.BookmarkRepository

class FavouriteViewModel(
    favouriteRepository: BookmarkRepository,
    favouriteProductsDataSource: DataSource
) : ViewModel() {

    val repository: BookmarkRepository = favouriteRepository

    val products: LiveData<*> = favouriteProductsDataSource.data

    val favouriteState: MutableLiveData<*> = favouriteRepository.bookmarks

    companion object
}
