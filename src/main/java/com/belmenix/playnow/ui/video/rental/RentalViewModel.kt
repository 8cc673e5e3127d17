/*
 * Holds the rental screen's three data sources and derives its observable streams from them: error
 * statuses are merged into one error stream, and the play-kino data, the sections and the rental
 * data are combined into the list of sections with rental states. Click methods do not act
 * themselves; they publish a RentalFragmentHandler kind and its argument into clickEvents, for
 * example kind 7 opens a product digest and kind 2 shows the purchase dialog.
 */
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
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.livedata.map
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.subscriber.dto.Rental
import org.threeten.bp.Instant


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
    errorData.addSource(sectionsErrors,ObserverDelegate(7,LiveDataSetter(errorData as MediatorLiveData<Any?>,22)))
    errors = errorData
    // The play-kino data and the sections are combined first, then the result is combined with the
    // rental data.
    sections = combineLatest(combineLatest(playKinoData,sectionsDataSource.sections,DescriptionBiFunction(4)),rentalData,DescriptionBiFunction(5)) as MediatorLiveData<List<SectionWithRentalStates>>
  }

  /** Ids of the products the user has a running rental of (the lists' ribbons). */
  val combinedLive: LiveData<List<Long>> = rentalDataSource.data.map { rentals ->
    (rentals as List<*>?).orEmpty().filterIsInstance<Rental>().filter { it.till.isAfter(Instant.now()) }.map { it.productId }
  }
  /**
   * Relies on the init block having assigned sections already, since initializers run in
   * declaration order; moving this above init would read an unassigned field.
   */
  val filterLive: LiveData<List<Section>> = sections.map { list -> list.orEmpty().map { it.section } }
  val sectionsLive: LiveData<List<SectionWithRentalStates>> get() = sections

  /** A click for the screen to run: a RentalFragmentHandler kind and its argument; null once run. */
  val clickEvents = MutableLiveData<Pair<Int, Any>?>()
  fun onItemClick(product: ProductDigest) { clickEvents.value = 7 to product }
  /**
   * The product list is empty because kind 8 reads only the section and its deep link.
   */
  fun onItemClick(section: Section) { clickEvents.value = 8 to SectionWithRentalStates(section, emptyList()) }
  fun onSecondaryIconClick(product: ProductDigest) { clickEvents.value = 7 to product }
  /**
   * Kind 0 opens the product with normal autoplay, and kind 1 (sent by onSeeAllClick) opens it
   * with trailer autoplay.
   */
  fun onPlayTvClick(product: ProductDigest) { clickEvents.value = 0 to product }
  fun onSeeAllClick(product: ProductDigest) { clickEvents.value = 1 to product }
  fun onBannerClick(product: ProductDigest) { clickEvents.value = 2 to product }

  companion object
}
