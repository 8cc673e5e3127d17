package com.belmenix.playnow.ui.common.details.product.vod

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.work.LiveDataHelpers
import app.datasource.ClearableDataSource
import app.datasource.DataSource
import app.livedata.map
import app.multi.MiscUtils
import app.productdetails.ProductDetailsCallback
import app.productdetails.ProductDetailsCompactHeader
import app.productdetails.ProductDetailsHeader
import app.productdetails.ProductDetailsViewModel
import app.transport.encoding.ToolbarHolder
import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.misc.dto.NewFilmwebInfo
import com.belmenix.playnow.model.cast.CastManager
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.cast.CastControllerCustomDialog
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListFragment
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListViewHolder
import navigation.Navigator
import app.talvovex.NdcaStore
import bookmarks.FavouriteBookmarkRepository
import java.util.WeakHashMap
import playback.play

/** The names the VOD details screen uses, pointed at the header, view model and lists of the tree. */
val ProductDetailsHeader.menu: ToolbarHolder get() = toolbarHolder

/** The serial's episodes are reached through the toolbar's options item. */
var ToolbarHolder.onEpisodesClick: (() -> Unit)?
    get() = onOptionsClick
    set(value) { onOptionsClick = value }

fun ProductDetailsHeader.setOnBackClick(listener: () -> Unit) = setNavigationClickListener(listener)

/** The play button of this page: the nearest one up from its toolbar (another page may be attached in the same window). */
val ProductDetailsHeader.playButton: View
    get() = generateSequence((toolbarHolder.toolbar as Toolbar).parent as View?) { it.parent as? View }
        .firstNotNullOf { it.findViewById<View>(R.id.play_button) }

@Suppress("UNCHECKED_CAST")
private val ProductDetailsHeader.castMenuItem get() = (toolbarHolder.castItem as Lazy<MenuItem>).value

@Suppress("UNCHECKED_CAST")
private val ProductDetailsHeader.favouriteMenuItem get() = (toolbarHolder.favouriteItem as Lazy<MenuItem>).value

fun ProductDetailsHeader.setCastConnected(connected: Boolean) {
    castMenuItem.isVisible = connected
}

fun ProductDetailsHeader.setFavouritesEnabled(enabled: Boolean) {
    favouriteMenuItem.isEnabled = enabled
}

fun ProductDetailsHeader.setFavourite(favourite: Any?) = setFavourite(favourite == true)

fun ProductDetailsHeader.bindRating(rating: NewFilmwebInfo?) = bindRating(info = rating)

/** Product details set the title; Filmweb info (one or a list) sets the rating. */
fun ProductDetailsCompactHeader.bind(value: Any?) {
    when (value) {
        is ProductDetails -> titleView.text = value.title
        is NewFilmwebInfo -> bindRating(info = value)
        is List<*> -> bindRating(info = value.filterIsInstance<NewFilmwebInfo>().firstOrNull())
    }
}

/** Play is offered unless the details failed to load (the source sets a status only for an error); a tap before they arrive plays nothing. */
fun ProductDetailsHeader.setStatus(status: Any?) {
    playButton.isEnabled = status == null
}

val CastManager.connected: LiveData<Boolean> get() = sessionState.map { it != null }

/** Adds or removes the product from the favourites once the user is logged in. */
fun ProductDetailsViewModel.toggleFavourite(callback: ((Result<Long>) -> Unit)? = null) =
    LiveDataHelpers.observeOnce(playNowApi.isLoggedIn(), ProductDetailsCallback(this, callback, 0))

fun DataSource.release() {
    if (this is ClearableDataSource) release() else clear()
}

internal val String?.valueNullable: String? get() = this

internal val ProductDetailsViewModel.value: ProductDetailsViewModel get() = this
internal val VodFragment.castDialog: CastControllerCustomDialog get() = CastControllerCustomDialog()

/** Plays through the activity (the UiMarker at the end of the parent chain). */
fun VodFragment.playProduct(productDetails: Any?, autoPlay: AutoPlay) {
    val product = productDetails as? ProductDigest ?: return
    MiscUtils.parentChain(this).filterIsInstance<UiMarker>().firstOrNull()?.play(product, autoPlay)
}

fun PlaybackTabs.playEpisode(episodeId: Long, autoPlay: AutoPlay) = playEpisode(id = episodeId, autoPlay = autoPlay)

/** Opens [product]'s details from the tabs above [this] navigator (or fragment). */
fun Any.pushProduct(product: Any?) {
    val digest = product as? ProductDigest ?: return
    val tabs = this as? PlaybackTabs
        ?: (this as? Fragment)?.let { MiscUtils.parentChain(it).filterIsInstance<PlaybackTabs>().firstOrNull() }
    tabs?.openProductDigest(digest)
}

val EpisodeListFragment.episodesAdapter: EpisodeClicks get() = EpisodeClicks(this)

/** The episode list of a serial page: its clicks and its reload. */
class EpisodeClicks(private val fragment: EpisodeListFragment) {
    /** Set before the list's view exists; each view the fragment creates gets the click. */
    var onEpisodeClick: ((Any?) -> Unit)? = null
        set(value) {
            field = value
            fragment.viewLifecycleOwnerLiveData.observeForever { owner ->
                val list = if (owner != null) fragment.binding?.tabs as? RecyclerView else null
                list?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                    override fun onChildViewAttachedToWindow(view: View) {
                        view.setOnClickListener {
                            (list.getChildViewHolder(view) as? EpisodeListViewHolder)?.let { value?.invoke(it.item) }
                        }
                    }

                    override fun onChildViewDetachedFromWindow(view: View) = view.setOnClickListener(null)
                })
            }
        }

    /** The list is made before its fragment is added: its view model is reached once the fragment is created. */
    fun refresh() = fragment.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
        override fun onCreate(owner: androidx.lifecycle.LifecycleOwner) = fragment.viewModel.episodesSource.refresh()
    })
}

/** Loads the favourites again. */
fun FavouriteBookmarkRepository.refresh() = init()

private val contextualDataByStore = WeakHashMap<NdcaStore, String?>()

/** The NDCA contextual data of the product page shown now (its title as a key). */
var NdcaStore.ndcaContextualData: String?
    get() = contextualDataByStore[this]
    set(value) { contextualDataByStore[this] = value }

@JvmName("putNdcaContextualData")
fun NdcaStore.setNdcaContextualData(data: String?) {
    ndcaContextualData = data
}
