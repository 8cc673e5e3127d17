/*
 * Wires the main screen's data sources into chained LiveData with two outputs: items for the
 * screen list and hasBanners. Paged data flows from repository.mediator into liveItems, epgItems
 * and channels. Channels feed channelIds, channelsWithEpg and epgChannels, which merge into
 * sections; inside init, sections merges with liveItems and epgItems into sectionItems. Banner,
 * live and user-live data are paired with a timer and filtered, then joined with section, packet,
 * candy-banner and character data into items through MainItemsCombiner. Properties initialize in
 * declaration order, so each source must exist before the mediator that adds it. Three status
 * observers registered in init are removed in onCleared.
 */
package com.belmenix.playnow.ui.main.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import app.datasource2.EpgFilterFunction
import app.datasource2.ObreVoCombiner
import app.livedata.QuintSourceCombiner
import app.livedata.TimerLiveData
import app.livedata.combineLatest
import app.livedata.combineLatest3
import app.livedata.distinctUntilChanged
import app.livedata.filter
import app.livedata.map
import app.livedata.mapNonNull
import app.livedata.mapNotNull
import app.livedata.toMediator
import app.callbacks3.LiveDataSetter
import app.playnow.callbacks.ObserverAdapter
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.dependency.ApiDefinitions
import com.belmenix.playnow.dependency.ProductSectionsProvider
import com.belmenix.playnow.ui.account.ScreenFactory
import com.belmenix.playnow.ui.common.purchase.packet.IdObserver
import com.belmenix.playnow.ui.epg.EpgTransforms
import org.threeten.bp.Duration
import app.items.ProductSectionItem
import app.items.RecommendationSectionItem

class MainViewModel(
    bannersDataSource: DataSource,
    productSectionsProvider: ProductSectionsProvider?,
    userLivesDataSource: DataSource,
    epgDataSource: KeyedDataSource,
    livesDataSource: DataSource,
    userPacketsDataSource: DataSource,
    candyBannerDataSource: DataSource,
    val playNowApi: PlayNowApi,
    characterSectionDataSource: DataSource,
    tenantUpcInfoDataSource: DataSource,
    val dependency: ApiDefinitions?
) : ViewModel() {
    val banners: DataSource = bannersDataSource
    val userLives: DataSource = userLivesDataSource
    private val epg: KeyedDataSource = epgDataSource
    /**
     * Read-only access to the private epg source for callers in the same module.
     */
    internal val epgSource: KeyedDataSource get() = epg
    val lives: DataSource = livesDataSource
    val userPackets: DataSource = userPacketsDataSource
    val candyBanner: DataSource = candyBannerDataSource
    val characterSection: DataSource = characterSectionDataSource
    val tenantUpcInfo: DataSource = tenantUpcInfoDataSource
    /**
     * The loader uses the lives property declared above, so lives must stay declared before this
     * line.
     */
    val repository: MainPagedLoader = MainPagedLoader(productSectionsProvider, lives)
    val subscriber =
        playNowApi.subscriber

    val tenantUpc =
        tenantUpcInfo.data

    /**
     * liveItems, epgItems and channels are all derived from the same repository.mediator.
     */
    val liveItems: MediatorLiveData<Any?> = toMediator(map(repository.mediator, EpgTransforms(16)))

    val epgItems: MediatorLiveData<Any?> = mapNotNull(toMediator(
        mapNotNull(repository.mediator, MainScreenDataMapper(this, 4))
    ), EpgTransforms(17))

    val channels: MediatorLiveData<Any?> = toMediator(
        mapNotNull(repository.mediator, MainScreenDataMapper(this, 3))
    )

    /**
     * channelIds is derived from channels, and channelsWithEpg and epgChannels come from
     * channelIds in turn. A change in channels therefore travels down this chain and into
     * sections.
     */
    val channelIds: MediatorLiveData<Any?> = mapNotNull(channels, EpgTransforms(11))

    val channelsWithEpg: MediatorLiveData<Any?> = map(channelIds, MainScreenDataMapper(this, 6))

    val epgChannels: MediatorLiveData<Any?> = mapNonNull(channelsWithEpg, EpgTransforms(18))

    /**
     * Inside apply, this is the new mediator, passed as the target that each MainSectionObserver
     * writes to. When these observers run, they read the other two inputs from this view model.
     */
    val sections = MediatorLiveData<Any?>().apply {
        addSource(channelIds, IdObserver(7, MainSectionObserver(this@MainViewModel, this, 3)))
        addSource(channels, IdObserver(7, MainSectionObserver(this@MainViewModel, this, 4)))
        addSource(epgChannels, IdObserver(7, MainSectionObserver(this@MainViewModel, this, 5)))
    }

    /**
     * Declared without a value and assigned once in init, as Kotlin requires for a val with no
     * initializer.
     */
    val items: LiveData<Any?>

    val hasBanners: LiveData<Any?>

    /**
     * These are kept as fields so onCleared can remove the exact instances passed to
     * observeForever.
     */
    private val userLivesStatusObserver = IdObserver(7, EpgTransforms(5))
    private val epgStatusObserver = IdObserver(7, MainScreenDataMapper(this, 1))
    private val userPacketsStatusObserver = IdObserver(7, EpgTransforms(8))

    init {
        // observeForever has no lifecycle owner, so these observers stay registered until
        // onCleared removes them.
        userLives.status.observeForever(userLivesStatusObserver)
        epg.status.observeForever(epgStatusObserver)
        userPackets.status.observeForever(userPacketsStatusObserver)

        // The timer gets a one-minute Duration and is paired below with both the userLives and the
        // lives data streams.
        val timer = TimerLiveData(Duration.ofMinutes(1L), ScreenFactory(18))
        // userLivesFull mirrors banners.data, livesFull mirrors userLives.data and livesEpgFull
        // mirrors lives.data. The combines below rely on this pairing, not on the names.
        val userLivesFull = toMediator(banners.data)
        val livesFull = toMediator(userLives.data)
        val livesEpgFull = toMediator(lives.data)
        val candyBannerData = map(toMediator(candyBanner.data), EpgTransforms(13))
        val characterSectionData = toMediator(map(characterSection.data, EpgTransforms(14)))
        // This is built from userPackets.status rather than its data, and it becomes the sixth
        // input of items.
        val userPacketsData = map(toMediator(userPackets.status), EpgTransforms(15))
        val isLogged = playNowApi.isLoggedIn()

        // Each stream is combined with the timer and then passed through distinctUntilChanged
        // before mapping.
        val userLivesData = toMediator(distinctUntilChanged(combineLatest(
            livesFull,
            timer,
            EpgFilterFunction(21)
        )))
        val livesEpgData = toMediator(distinctUntilChanged(combineLatest(
            livesEpgFull,
            timer,
            EpgFilterFunction(22)
        )))

        val userLivesFiltered = mapNonNull(
            userLivesData,
            MainScreenDataMapper(this, 0)
        )
        val livesEpgFiltered = mapNonNull(
            livesEpgData,
            MainScreenDataMapper(this, 2)
        )

        // The filtered result is combined again with the unfiltered data it came from, so the
        // combine function receives both.
        val userLivesAll = toMediator(
            combineLatest(
                userLivesFiltered,
                userLivesData,
                EpgFilterFunction(15)
            )
        )
        val livesEpgAll = toMediator(
            combineLatest(
                livesEpgFiltered,
                livesEpgData,
                EpgFilterFunction(16)
            )
        )

        // Works like sections: liveItems, epgItems and sections each trigger buildSectionItems
        // through cases 0 to 2, with the other two inputs read from this view model.
        val sectionItems = MediatorLiveData<Any?>().apply {
            addSource(liveItems, IdObserver(7, MainSectionObserver(this@MainViewModel, this, 0)))
            addSource(epgItems, IdObserver(7, MainSectionObserver(this@MainViewModel, this, 1)))
            addSource(sections, IdObserver(7, MainSectionObserver(this@MainViewModel, this, 2)))
        }

        // Joins user packets with repository.total before the transform; the result is the fourth
        // input of items.
        val userPacketsWithTotal = toMediator(mapNotNull(
            combineLatest(
                userPackets.data,
                repository.total,
                EpgFilterFunction(17)
            ),
            EpgTransforms(6)
        ))
        // userLivesAll and livesEpgAll are each rejoined with the raw stream they started from,
        // then passed through filter.
        val userAllLiveAll = toMediator(filter(
            combineLatest(
                userLivesAll,
                livesFull,
                EpgFilterFunction(18)
            ),
            EpgTransforms(7)
        ))
        val livesLiveAll = toMediator(filter(
            combineLatest(
                livesEpgAll,
                livesEpgFull,
                EpgFilterFunction(19)
            ),
            EpgTransforms(9)
        ))

        // Joins both live streams with the login state returned by playNowApi.isLoggedIn().
        val liveItems2 = combineLatest3(
            livesLiveAll,
            userAllLiveAll,
            isLogged,
            ObreVoCombiner(5)
        )

        // Pairs the banner data held in userLivesFull with the combined live items; the result is
        // the first input of items.
        val packetsAndLiveItems = combineLatest(
            userLivesFull,
            liveItems2,
            EpgFilterFunction(20)
        )

        // A single combiner instance serves all six sources, so every emission runs the same
        // combine against the same view model.
        val itemsCombiner = MainItemsCombiner(this)

        // Each source gets the other five sources, so the combiner always sees all six latest values
        val items = MediatorLiveData<Any?>().apply {
            // The six sources keep one fixed order: packetsAndLiveItems, characterSectionData,
            // sectionItems, userPacketsWithTotal, candyBannerData, userPacketsData. Each list
            // omits the observed source, and the last argument gives that source's slot in this
            // order. Adding a source means updating every list and every index together.
            addSource(
                packetsAndLiveItems,
                ObserverAdapter(
                    20,
                    QuintSourceCombiner(
                        characterSectionData,
                        sectionItems,
                        userPacketsWithTotal,
                        candyBannerData,
                        userPacketsData,
                        this,
                        itemsCombiner,
                        0
                    )
                )
            )
            addSource(
                characterSectionData,
                ObserverAdapter(
                    20,
                    QuintSourceCombiner(
                        packetsAndLiveItems,
                        sectionItems,
                        userPacketsWithTotal,
                        candyBannerData,
                        userPacketsData,
                        this,
                        itemsCombiner,
                        1
                    )
                )
            )
            addSource(
                sectionItems,
                ObserverAdapter(
                    20,
                    QuintSourceCombiner(
                        packetsAndLiveItems,
                        characterSectionData,
                        userPacketsWithTotal,
                        candyBannerData,
                        userPacketsData,
                        this,
                        itemsCombiner,
                        2
                    )
                )
            )
            addSource(
                userPacketsWithTotal,
                ObserverAdapter(
                    20,
                    QuintSourceCombiner(
                        packetsAndLiveItems,
                        characterSectionData,
                        sectionItems,
                        candyBannerData,
                        userPacketsData,
                        this,
                        itemsCombiner,
                        3
                    )
                )
            )
            addSource(
                candyBannerData,
                ObserverAdapter(
                    20,
                    QuintSourceCombiner(
                        packetsAndLiveItems,
                        characterSectionData,
                        sectionItems,
                        userPacketsWithTotal,
                        userPacketsData,
                        this,
                        itemsCombiner,
                        4
                    )
                )
            )
            addSource(
                userPacketsData,
                ObserverAdapter(
                    20,
                    QuintSourceCombiner(
                        packetsAndLiveItems,
                        characterSectionData,
                        sectionItems,
                        userPacketsWithTotal,
                        candyBannerData,
                        this,
                        itemsCombiner,
                        5
                    )
                )
            )
        }

        // this.items names the property, because the local items mediator shadows it here.
        this.items = toMediator(items)

        // getLoadedPages() is read once, during construction. Only pages loaded by then have their
        // status merged, and this code never adds pages loaded later.
        hasBanners = map(MediatorLiveData<Any?>().apply {
            addSource(banners.status, IdObserver(7, LiveDataSetter(this, 6)))
            repository.getLoadedPages().forEach {
                addSource(
                    it.status,
                    IdObserver(7, LiveDataSetter(this, 7))
                )
            }
        }, EpgTransforms(12))
    }

    /**
     * Removes the three forever observers registered in init; otherwise they would stay attached
     * to the status LiveData after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        userLives.status.removeObserver(userLivesStatusObserver)
        epg.status.removeObserver(epgStatusObserver)
        userPackets.status.removeObserver(userPacketsStatusObserver)
    }

    companion object {
        /**
         * For each id, in order, the EPG item wins over a recommendation section with the same id.
         * Ids found in neither map, and items with empty shownProducts, are dropped. For example, ids
         * [1, 2, 3] with EPG {1} and sections {1, 3} give [EPG 1, section 3]. Null ids publish
         * null.
         */
        fun buildSectionItems(
            destination: MediatorLiveData<Any?>,
            liveData: List<Number>?,
            epgItems: Map<Long, ProductSectionItem>?,
            sections: Map<Long, RecommendationSectionItem>?
        ) {
            // setValue must run on the main thread. Ids go through toLong() because the maps are
            // keyed by Long, and a boxed Int key would not match. The filter runs after the
            // lookup, so an EPG item with empty shownProducts is dropped rather than replaced by a
            // section with the same id.
            destination.setValue(liveData?.mapNotNull { id ->
                epgItems?.get(id.toLong())
                    ?: sections?.get(id.toLong())
            }?.filter { it.shownProducts.isNotEmpty() })
        }

        /**
         * An id is kept only when it has both a section and an EPG channel list. For example, ids
         * [1, 2] with sections {1: A, 2: B} and channels {1: [x EPG_ITEM, y]} give one item built
         * from A and [y], and id 2 is dropped. A section whose products are all EPG items is kept
         * with an empty list. If two items share a section2.id, the later one replaces the
         * earlier.
         */
        fun buildSectionMap(
            destination: MediatorLiveData<Any?>,
            ids: List<Number>?,
            sectionsMap: Map<Long, Section>?,
            epgChannels: Map<Long, List<ProductDigest>>?
        ) {
            // Sections keep only their non-EPG products and are keyed by section id
            destination.setValue(ids?.mapNotNull { id ->
                val section = sectionsMap?.get(id.toLong())
                val liveItems = epgChannels?.get(id.toLong())?.filter { it.type != EntityType.EPG_ITEM }
                // The id is carried in the Pair but the map step ignores it, reading only the
                // section and its filtered products.
                if (section == null || liveItems == null) null else Pair(id, Pair(section, liveItems))
            }?.map { RecommendationSectionItem(it.second.first, ArrayList(it.second.second)) }
                ?.associateBy { it.section2.id })
        }
    }
}
