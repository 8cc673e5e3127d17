package com.belmenix.playnow.ui.tv.tv

import app.datasource.KeyedDataSource
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.tv.tv.favouritelive.FavouriteLiveFragmentType
import org.threeten.bp.Instant

/**
 * What the user picked on the TV screen, as TvScreenFragment hands it on; each kind knows what
 * picking it does. The navigator is the activity among the screen's ancestors (null when none).
 */
sealed class TVScreenItem {

    /** A programme: the activity plays it when it is on now ([fromStart]: from its beginning), else describes it. */
    open class EpgPreview(val epg: ComplexEpg) : TVScreenItem() {
        fun openEpg(navigator: MainActivity?, fromStart: Boolean) {
            navigator?.resolveEpg(epg, fromStart, null, false)
        }

        /** The programmes carousel's header: it opens the favourite channels' picker; [onPicked] runs once the list is made. */
        class Section(private val onPicked: TvNavigationCallback) : TVScreenItem() {
            fun showHeaderPicker(navigator: MainActivity?) {
                navigator?.openFavouriteLive(FavouriteLiveFragmentType.CREATE, onPicked)
            }
        }
    }

    /** A channel (a row's logo): opening it plays the channel. */
    class EpgItem(val live: SpecLiveDigest) : TVScreenItem() {
        fun openEpg(navigator: MainActivity?, fromStart: Boolean) {
            navigator?.playLive(live)
        }
    }

    /** A programme of a channel's row; running it opens it in [navigator]. */
    class LiveItem(epg: ComplexEpg, private val navigator: MainActivity?) : EpgPreview(epg), Runnable {
        override fun run() = openEpg(navigator, false)
    }

    /** The channels header; opening it runs [action] (the channel list). */
    class OpenPreview(private val action: () -> Unit) : TVScreenItem() {
        fun open() = action()
    }

    /** A channel row ([live] with its programmes), whose programme on now it opens. */
    class EpgPreviewWithImage(val live: SpecLiveDigest, programmes: List<ComplexEpg>) :
        EpgPreview(programmes.firstOrNull { it.isOn(Instant.now()) } ?: programmes.first()) {
        /** Loads the row's channel from [source] again (keyed by live id) as the row is shown. */
        fun bindImage(source: KeyedDataSource) = source.load(live.id)
    }
}
