package com.belmenix.playnow.ui.video.video

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.datasource.ClearableDataSource
import app.datasource.DataStatus
import app.livedata.combineLatest4
import app.livedata.map
import app.livedata.mapNotNull
import app.livedata.toMediator
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.dependency.ProductSectionsProvider
import com.belmenix.playnow.ui.main.main.MainPagedLoader
import com.belmenix.playnow.ui.video.rental.DSToLSMapper
import com.belmenix.playnow.ui.video.rental.HboProductSectionsMapper
import com.belmenix.playnow.ui.video.rental.RentalProductSectionsMapper
import remoteconfig.BooleanRemoteParam

class VideoScreenViewModel(
    playNowApi: PlayNowApi,
    val hboProductSectionsDataSource: ClearableDataSource,
    sectionsProvider: ProductSectionsProvider,
    val rentalProductSectionsDataSource: ClearableDataSource,
    val sectionHboVisibilityDS: BooleanRemoteParam
) : ViewModel() {
    var isSectionsLoading = false
    var isPageLoading = false

    val sectionsRepository = MainPagedLoader(sectionsProvider, null)
    val hboSections = hboProductSectionsDataSource.data.mapNotNull(HboProductSectionsMapper).toMediator()
    val promoSections = sectionsRepository.mediator.toMediator()
    val rentalSections = rentalProductSectionsDataSource.data.mapNotNull(RentalProductSectionsMapper).toMediator()

    var selectedSectionId : Long = 2906872L


    /**
     * SectionMerger gets the latest HBO, promo and rental sections and HBO visibility value.
     */
    val combinedSections = combineLatest4(hboSections, promoSections, rentalSections, sectionHboVisibilityDS.value, SectionMerger(this, playNowApi)).toMediator()

    val sectionsMediator = MediatorLiveData<DataStatus>().apply {
        // The HBO status is followed only if the stored visibility is true when the view model is
        // built. Later changes don't add it. Both sources write the same value, so the latest
        // status wins.
        if(sectionHboVisibilityDS.loadStoredValue()) addSource(hboProductSectionsDataSource.status) {
            value = it
        }

        addSource(rentalProductSectionsDataSource.status) {
            value = it
        }
    }.map(DSToLSMapper)

    private val rentalSectionsObserver = Observer(VideoLoadStateSetter(this, 0))

    init {
        // Without a lifecycle owner this observer runs on every rental emission until the view
        // model is cleared, keeping selectedSectionId in step with the rental section.
        rentalSections.observeForever(rentalSectionsObserver)
    }

    override fun onCleared() {
        rentalSections.removeObserver(rentalSectionsObserver)
        super.onCleared()
    }

    fun loadHboProducts() {
        // The flag blocks a second HBO load while one is running. VideoLoadStateSetter case 1 is
        // the only shown code that clears it.
        if (!isSectionsLoading && sectionHboVisibilityDS.loadStoredValue()) {
            isSectionsLoading = true
            com.bumptech.glide.d_2.T(hboProductSectionsDataSource, VideoLoadStateSetter(this, 1))
            hboProductSectionsDataSource.release()
        }
    }

    /** The load errors of the HBO and rental sections, which the screen shows. */
    val visibleSections = sectionsMediator.mapNotNull { it }

    /** The screen asks the view model whether a user is logged in. */
    val userSession get() = this
    private val loggedIn = playNowApi.isLoggedIn
    fun isLoggedIn() = loggedIn.value == true

    /** The user's rental sections, the HBO sections and the paged promo sections, as the screen names them. */
    val userProductsSource get() = rentalProductSectionsDataSource
    val sectionsSource get() = hboProductSectionsDataSource
    val sectionProductSources get() = sectionsRepository
    val rentalsDataSource get() = rentalProductSectionsDataSource
    var rentalsLoading by this::isPageLoading

    companion object
}
