package com.belmenix.playnow.ui.video.rental

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.catalog.items.SectionWithRentalStates
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.ui.player.overlay.description.DescriptionBiFunction
import com.belmenix.playnow.ui.tv.tv.ObserverDelegate
import app.datasource.DataSource
import app.datasource2.SectionsRepository
import app.livedata.combineLatest
import app.callbacks3.LiveDataSetter


/**
 * The sources are exposed so the fragment can refresh, reload or release them directly.
 */
class RentalViewModel(playKinoSectionDataSource:DataSource,sectionsDataSource:SectionsRepository,rentalDataSource:DataSource):ViewModel() {
  @JvmField val playKinoSectionSource:DataSource = playKinoSectionDataSource
  @JvmField val dataSource:SectionsRepository = sectionsDataSource
  @JvmField val rentalSource:DataSource = rentalDataSource
  @JvmField val liveData:MediatorLiveData<Any?>
  @JvmField val errors:MediatorLiveData<DataSourceException>
  @JvmField val sections:MediatorLiveData<List<SectionWithRentalStates>>

  init {
    @Suppress("UNCHECKED_CAST")
    val playKinoData = playKinoSectionDataSource.data
    liveData = MediatorLiveData()
    val rentalData = rentalDataSource.data
    val errorData = MediatorLiveData<DataSourceException>()
    // errors from both sources end up in one stream
    errorData.addSource(playKinoSectionDataSource.status,ObserverDelegate(7,LiveDataSetter(errorData as MediatorLiveData<Any?>,21)))
    val sectionsErrors = sectionsDataSource.status
    // The sections repository's errors feed the same stream through its own setter.
    errorData.addSource(sectionsErrors,ObserverDelegate(7,LiveDataSetter(errorData as MediatorLiveData<Any?>,22)))
    errors = errorData
    // Play-kino data is combined with the sections first, and that result is then combined with
    // the rental data.
    sections = combineLatest(combineLatest(playKinoData,sectionsDataSource.sections,DescriptionBiFunction(4)),rentalData,DescriptionBiFunction(5)) as MediatorLiveData<List<SectionWithRentalStates>>
  }

  companion object
}
