/*
 * Holds the TVOD screen's data: the product details, Filmweb info and rentals from their data
 * sources, plus the favourite and colour repositories. These sources are cast to typed LiveData
 * and wrapped as mediators. stateLiveData combines product details and rentals through a
 * StateProvider, so the player controls follow both.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.misc.dto.NewFilmwebInfo
import app.datasource.DataSource
import favourites.FavouriteRepository
import app.livedata.filter
import app.livedata.toMediator
import app.catalog.items.PlayerControlsState
import productcolors.ProductColorsRepository

class TvodViewModel(
    val productId: Long,
    val productDetailsDataSource: DataSource,
    val filmwebInfoDataSource: DataSource,
    val productColorsRepository: ProductColorsRepository,
    playNowApi: PlayNowApi,
    val favouriteRepository: FavouriteRepository,
    val rentalDataSource: DataSource
) : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    val rentalLiveData: LiveData<List<*>> = rentalDataSource.data as LiveData<List<*>>
    @Suppress("UNCHECKED_CAST")
    val productDetailsLiveData = (productDetailsDataSource.data as LiveData<Tvod?>).toMediator()
    @Suppress("UNCHECKED_CAST")
    internal val filmwebInfoLiveData = (filmwebInfoDataSource.data as LiveData<List<NewFilmwebInfo>?>).toMediator()

    init {
        favouriteRepository.favourites.filter { favourites -> favourites.any { it.id == productId } }
    }

    // Recomputed whenever either the product details or the rentals change.
    val stateLiveData = MediatorLiveData<PlayerControlsState>().apply {
        // The provider writes into this mediator, so the mediator must exist before either source
        // is added.
        val stateProvider = StateProvider(this@TvodViewModel, this)
        addSource(productDetailsLiveData) { stateProvider.tvodUpdated(it) }
        addSource(rentalLiveData) { stateProvider.rentalUpdated(it) }
    }.toMediator()

    init {
        productColorsRepository.getColors().toMediator()
    }

    companion object
}
