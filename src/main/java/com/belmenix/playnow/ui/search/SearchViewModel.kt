/*
 * Builds a graph of LiveData chains in its constructor, most of them rooted in searchText, that
 * map the text through numbered SearchViewModelCallbacks and SearchResultMapper steps.
 * observeForever keeps many of these branches active. Their results feed mediators
 * (livesSearchResult, allFlags, anyFlags, searchFlags, visibilityFlags), and each mediator's
 * updater objects hold the mediator they write to. Recent tags come from a string-set store into
 * recentTags, and addRecentTag writes them back as JSON strings.
 */
package com.belmenix.playnow.ui.search

import app.datasource2.PlayNowActions
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.common.data.repository.SharedPreferencesStringSetRepository
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.dependency.ApiDefinitions
import com.belmenix.playnow.ui.account.ScreenFactory
import com.belmenix.playnow.ui.common.purchase.packet.IdObserver
import com.belmenix.playnow.ui.player.overlay.description.DescriptionBiFunction
import app.datasource.DataSource
import flags.MediatorFlagUpdater
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import app.livedata.distinctUntilChanged
import app.livedata.filter
import app.livedata.map
import app.livedata.mapNonNull
import app.livedata.toMediator
import app.livedata.zip
import app.util2.wrap
import observable.DistinctLiveData
import repository.StringSetStore

/**
 * All wiring runs in init, so a new instance has already refreshed the tags source and loaded the
 * store.
 */
class SearchViewModel(
    playNowApi: PlayNowApi,
    playNowSource: ApiDefinitions,
    dependencySource: ApiDefinitions,
    livesDataSource: DataSource,
    rentalSource: ApiDefinitions,
    tagsSource: ApiDefinitions,
    rentalDataSource: DataSource,
    searchRecentRepository: SharedPreferencesStringSetRepository,
    searchDependency: ApiDefinitions,
    tagsDataSource: DataSource
) : ViewModel() {

    /**
     * Encoded with its generated serializer when addRecentTag persists entries. tags is a var so
     * that the merged set can be swapped in.
     */
    @Serializable
    data class RecentTags(
        val id: Long,
        var tags: Set<String>
    )

    /**
     * The ApiDefinitions arguments are kept as untyped one-argument functions. sourceFor invokes
     * one with a query string and casts the result to whatever the caller expects.
     */
    val playNowSource: Function1<*, *>
    val dependencySource: Function1<*, *>
    val livesSource: DataSource
    val rentalSource: Function1<*, *>
    val tagsSource: Function1<*, *>
    val recentRepository: SharedPreferencesStringSetRepository
    val searchDependency: Function1<*, *>
    val livesState: MediatorLiveData<List<SpecLiveDigest>>
    /**
     * Not created until it is first read, which in the code shown happens when addRecentTag
     * encodes entries.
     */
    val serializerLazy: Lazy<Json>
    val noTagId: Long
    val recentTags: MediatorLiveData<MutableList<RecentTags>>
    /**
     * Root of nearly every chain built in init, so setting it drives the lives, rental, tags,
     * profile and suggestion branches at once.
     */
    val searchText: MutableLiveData<String>
    /**
     * Used only by the autocompleteList chain and kept separate from searchText.
     */
    val tagsInput: MutableLiveData<String>
    val searchFiltered: MediatorLiveData<*>
    /**
     * Holds the second mapNonNull branch of searchFiltered, not searchFiltered itself.
     * rentalMapped follows the same pattern for rentalFiltered.
     */
    val livesFiltered: MediatorLiveData<*>
    val rentalFiltered: MediatorLiveData<*>
    val rentalMapped: MediatorLiveData<*>
    val livesSearchResult: MediatorLiveData<List<SpecLiveDigest>>
    val tagsFiltered: MediatorLiveData<*>
    val rentalPairs: MediatorLiveData<*>
    val tagsData: MediatorLiveData<*>
    val profileSearch: MediatorLiveData<*>
    val profileMatches: MediatorLiveData<*>
    val searchSuggest: MediatorLiveData<*>
    /** The suggestions (`search/suggestions`) for the text typed, flattened into one list. */
    val autocompleteList: MediatorLiveData<*>
    var loading: Boolean = false
    var profile: ProfileDto? = null
    var hasLives: Boolean = false
    var hasRentals: Boolean = false
    var hasTags: Boolean = false
    val searchFlags: MediatorLiveData<Boolean>
    val visibilityFlags: MediatorLiveData<Boolean>
    val allFlags: MediatorLiveData<*>
    val anyFlags: MediatorLiveData<*>

    companion object {
        // Sets target to true only when all five inputs are true. A single false input, for
        // example d, gives false.
        @JvmStatic
        fun combineAll(
            target: MediatorLiveData<Boolean>,
            a: Boolean,
            b: Boolean,
            c: Boolean,
            d: Boolean,
            e: Boolean
        ) {
            target.value = a && b && c && d && e
        }

        // Sets merged to true when at least one input is true, and to false only when all five
        // inputs are false.
        @JvmStatic
        fun combineAny(
            merged: MediatorLiveData<Boolean>,
            clicked: Boolean,
            hasFocusEvent: Boolean,
            enterClicked: Boolean,
            initDone: Boolean,
            searchStillLoading: Boolean
        ) {
            merged.value = clicked || hasFocusEvent || enterClicked || initDone || searchStillLoading
        }

        // Keeps the items whose title contains text, ignoring case, so the text news keeps the
        // title Evening News. A null text leaves target unchanged and null items give an empty
        // list. An empty text keeps every item, because every title contains it.
        @JvmStatic
        fun filterByTitle(target: MediatorLiveData<List<SpecLiveDigest>>, text: String?, items: List<SpecLiveDigest>?) {
            if (text == null) return
            target.value = (items ?: emptyList()).filter { it.title.contains(text, true) }
        }
    }

    init {
        this.playNowSource = playNowSource
        this.dependencySource = dependencySource
        this.livesSource = livesDataSource
        this.rentalSource = rentalSource
        this.tagsSource = tagsSource
        this.recentRepository = searchRecentRepository
        this.searchDependency = searchDependency

        // The two wrap calls run in this order before liveData is read. The cast to the list type
        // is unchecked, so a mismatch shows only when an element is used.
        this.livesState = livesDataSource.wrap(SearchResultMapper(1)).wrap(PlayNowActions(playNowApi, 12)).liveData.toMediator() as MediatorLiveData<List<SpecLiveDigest>>

        // The factory result is cast to Json on first access and throws ClassCastException there
        // if it is anything else.
        this.serializerLazy = lazy { ScreenFactory(25).invoke() as Json }
        this.noTagId = -1L

        // Throws ClassCastException if the repository is not a StringSetStore. addRecentTag makes
        // the same cast when it saves.
        val store = searchRecentRepository as StringSetStore
        this.recentTags = store.liveValue.map(SearchViewModelCallbacks(this, 9)) as MediatorLiveData<MutableList<RecentTags>>
        this.searchText = MutableLiveData()
        val latestSearchText = DistinctLiveData(searchText)
        this.tagsInput = MutableLiveData()

        this.searchFiltered = searchText.map(SearchViewModelCallbacks(this, 11))
        val searchMapped = searchFiltered.mapNonNull(SearchResultMapper(9))
        // observeForever has no lifecycle owner, so these branches stay active and compute on each
        // new text even when no screen is observing.
        searchMapped.observeForever(IdObserver(25, SearchViewModelCallbacks(this, 12)))
        val livesMapped = searchFiltered.mapNonNull(SearchViewModelCallbacks(this, 13))
        livesMapped.observeForever(IdObserver(25, SearchViewModelCallbacks(this, 15)))
        this.livesFiltered = livesMapped

        this.rentalFiltered = searchText.map(SearchViewModelCallbacks(this, 16))
        val rentalStatus = rentalFiltered.mapNonNull(SearchResultMapper(7))
        rentalStatus.observeForever(IdObserver(25, SearchViewModelCallbacks(this, 8)))
        val rentalResult = rentalFiltered.mapNonNull(SearchViewModelCallbacks(this, 10))
        rentalResult.observeForever(IdObserver(25, SearchViewModelCallbacks(this, 14)))
        this.rentalMapped = rentalResult

        val livesSearch = MediatorLiveData<List<SpecLiveDigest>>()
        // Recomputes whenever either the text or the lives list changes. Both updaters receive
        // livesSearch as the mediator to write.
        livesSearch.addSource(searchText, IdObserver(25, SearchStateUpdater(this, livesSearch, 10)))
        livesSearch.addSource(livesState, IdObserver(25, SearchStateUpdater(this, livesSearch, 11)))
        this.livesSearchResult = livesSearch

        val livesStatus = livesDataSource.status

        this.tagsFiltered = searchText.map(SearchViewModelCallbacks(this, 21))
        // Runs in three steps: a callback on the typed text, then a mapNonNull step and a map step
        // using two SearchResultMapper instances.
        this.autocompleteList = tagsInput.map(SearchViewModelCallbacks(this, 22))
            .mapNonNull(SearchResultMapper(11))
            .map(SearchResultMapper(2))
        val tagsResult = tagsFiltered.mapNonNull(SearchResultMapper(3))
        tagsResult.observeForever(IdObserver(25, SearchViewModelCallbacks(this, 0)))
        val tagsStatus = tagsDataSource.status
        val tagsFilteredSource = tagsFiltered.mapNonNull(SearchResultMapper(4))
        tagsFilteredSource.observeForever(IdObserver(25, SearchViewModelCallbacks(this, 1)))
        // Pairs the filtered tags branch with rentalDataSource.data through
        // DescriptionBiFunction(3), then applies distinctUntilChanged to the result.
        this.rentalPairs = zip(tagsFilteredSource, rentalDataSource.data, DescriptionBiFunction(3)).distinctUntilChanged()
        tagsDataSource.refresh()
        this.tagsData = tagsDataSource.data.map(SearchResultMapper(5))

        this.profileSearch = searchText.map(SearchViewModelCallbacks(this, 2))
        val profileResult = profileSearch.mapNonNull(SearchResultMapper(6))
        profileResult.observeForever(IdObserver(25, SearchViewModelCallbacks(this, 3)))
        val profileMapped = profileSearch.mapNonNull(SearchResultMapper(8))
        profileMapped.observeForever(IdObserver(25, SearchViewModelCallbacks(this, 4)))
        this.profileMatches = profileMapped

        // This observer is registered before store.load(), and recentTags was already derived from
        // store.liveValue above.
        latestSearchText.observeForever(IdObserver(25, SearchViewModelCallbacks(this, 5)))
        store.load()

        this.searchSuggest = searchText.mapNonNull(SearchViewModelCallbacks(this, 6))
        val searchMapped2 = searchText.mapNonNull(SearchViewModelCallbacks(this, 7))

        // Combined over the five result sources (lives, rentals, lives search, rental pairs, profiles)
        val all = MediatorLiveData<Boolean>()
        // Each registration gets its own updater index (0 to 4 here, 5 to 9 below) together with
        // the mediator it writes to.
        all.addSource(livesFiltered.toMediator(), IdObserver(25, SearchStateUpdater(this, all, 0)))
        all.addSource(rentalMapped.toMediator(), IdObserver(25, SearchStateUpdater(this, all, 1)))
        all.addSource(livesSearchResult.toMediator(), IdObserver(25, SearchStateUpdater(this, all, 2)))
        all.addSource(rentalPairs.toMediator(), IdObserver(25, SearchStateUpdater(this, all, 3)))
        all.addSource(profileMatches.toMediator(), IdObserver(25, SearchStateUpdater(this, all, 4)))
        this.allFlags = all.toMediator()

        val any = MediatorLiveData<Boolean>()
        any.addSource(livesFiltered.toMediator(), IdObserver(25, SearchStateUpdater(this, any, 5)))
        any.addSource(rentalMapped.toMediator(), IdObserver(25, SearchStateUpdater(this, any, 6)))
        any.addSource(livesSearchResult.toMediator(), IdObserver(25, SearchStateUpdater(this, any, 7)))
        any.addSource(rentalPairs.toMediator(), IdObserver(25, SearchStateUpdater(this, any, 8)))
        any.addSource(profileMatches.toMediator(), IdObserver(25, SearchStateUpdater(this, any, 9)))
        this.anyFlags = any.toMediator()

        val searchFlags = MediatorLiveData<Boolean>()
        searchFlags.addSource(searchText, IdObserver(25, MediatorFlagUpdater(searchFlags, 8)))
        searchFlags.addSource(searchMapped2, IdObserver(25, MediatorFlagUpdater(searchFlags, 9)))
        this.searchFlags = searchFlags

        val vis = MediatorLiveData<Boolean>()
        // Has six inputs: four mapped branches of the search text, plus the status LiveData of
        // livesDataSource and of tagsDataSource.
        vis.addSource(searchMapped, IdObserver(25, MediatorFlagUpdater(vis, 10)))
        vis.addSource(rentalStatus, IdObserver(25, MediatorFlagUpdater(vis, 11)))
        vis.addSource(livesStatus, IdObserver(25, MediatorFlagUpdater(vis, 12)))
        vis.addSource(tagsResult, IdObserver(25, MediatorFlagUpdater(vis, 13)))
        vis.addSource(profileResult, IdObserver(25, MediatorFlagUpdater(vis, 14)))
        vis.addSource(tagsStatus, IdObserver(25, MediatorFlagUpdater(vis, 15)))
        this.visibilityFlags = vis
    }

    /** The result the user picked (a product, an EPG entry or a channel); the search screen opens it. */
    val clickedItem = MutableLiveData<Any?>()

    /** A keyword picked from the screen's options row; the screen puts it in the field and runs it. */
    val pickedKeyword = MutableLiveData<String>()

    /** The search tags behind the options row. */
    val filterSource: DataSource = tagsDataSource

    /** The search source that [definition] (one of the ApiDefinitions kept above) gives for [query]. */
    @Suppress("UNCHECKED_CAST")
    internal fun <T> sourceFor(definition: Function1<*, *>, query: String): T = (definition as (String) -> Any)(query) as T

    /**
     * Merges the trimmed [text] into the tag set stored for [id] and persists all entries as JSON strings.
     */
    fun addRecentTag(id: Long, text: String) {
        // With no current value, a fresh set is used, so the entry gets saved but recentTags never
        // receives it. Otherwise the list held by recentTags is changed in place.
        val list: MutableCollection<RecentTags> = recentTags.value ?: mutableSetOf()
        val existing = recentTags.value?.firstOrNull { it.id == id }
        if (existing == null) {
            // A new id starts with just the trimmed text. Afterwards every entry in list is
            // encoded to JSON and saved as a set of strings, so identical strings collapse into
            // one.
            list.add(RecentTags(id, mutableSetOf(text.trim())))
        } else {
            // The new text goes first, then the old tags, so an existing {a} with the text ' b '
            // gives {b, a}. A repeated text adds nothing new.
            val tags = mutableSetOf(text.trim())
            tags.addAll(existing.tags)
            // Every entry sharing the id gets the merged set, not only the first match found
            // above.
            list.forEach {
                if (it.id == existing.id) it.tags = tags
            }
        }
        (recentRepository as StringSetStore).saveValue(
            list.map { item -> serializerLazy.value.encodeToString(RecentTags.serializer(), item) }.toSet(),
            null
        )
    }
}
