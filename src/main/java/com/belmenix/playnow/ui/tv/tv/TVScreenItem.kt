package com.belmenix.playnow.ui.tv.tv

import app.datasource.KeyedDataSource
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.UiMarker.TvScreenNavigator
import favourites.FavouriteLiveHost
import com.belmenix.playnow.ui.tv.tv.favouritelive.FavouriteLiveFragmentType
import org.threeten.bp.Instant

/**
 * What the user picked on the TV screen, as TvScreenFragment hands it on; each kind knows what
 * picking it does. The navigator is the nearest one among the screen's ancestors (null when none).
 */
sealed class TVScreenItem {

    /** A programme: the navigator plays it when it is on now ([fromStart]: from its beginning), else describes it. */
    open class EpgPreview(val epg: ComplexEpg) : TVScreenItem() {
        fun openEpg(navigator: TvScreenNavigator?, fromStart: Boolean) {
            navigator?.show(epg, fromStart)
        }

        /** The programmes carousel's header: it opens the favourite channels' picker; [onPicked] runs once the list is made. */
        class Section(private val onPicked: TvNavigationCallback) : TVScreenItem() {
            fun showHeaderPicker(navigator: TvScreenNavigator?) {
                (navigator as? FavouriteLiveHost)?.openFavouriteLive(FavouriteLiveFragmentType.CREATE, onPicked)
            }
        }
    }

    /** A channel (a row's logo): opening it plays the channel. */
    class EpgItem(val live: SpecLiveDigest) : TVScreenItem() {
        fun openEpg(navigator: TvScreenNavigator?, fromStart: Boolean) {
            navigator?.show(live)
        }
    }

    /** A programme of a channel's row; running it opens it in [navigator]. */
    class LiveItem(epg: ComplexEpg, private val navigator: TvScreenNavigator?) : EpgPreview(epg), Runnable {
        override fun run() = openEpg(navigator, false)
    }

    /** The channels header; opening it runs [action] (the channel list). */
    class OpenPreview(private val action: () -> Unit) : TVScreenItem() {
        fun open() = action()
    }

    /** A channel row ([live] with its programmes), whose programme on now it opens. */
    class EpgPreviewWithImage(val live: SpecLiveDigest, programmes: List<ComplexEpg>) :
        EpgPreview(programmes.firstOrNull { it.isOn(Instant.now()) } ?: programmes.first()) {
        /**
         * Loads the row's channel from [source] (keyed by live id) when the source holds nothing for
         * it yet; a loaded channel is not asked again, since each load rebinds the rows.
         */
        fun bindImage(source: KeyedDataSource) {
            if (live.id !in source.items) source.load(live.id)
        }
    }
}
