package com.belmenix.playnow.ui.player.overlay.epg

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import app.player.PlayItemResolver
import app.text.ContentFormatter
import app.tv.ui.LoaderIndicatorController
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.common.details.channel.copy
import errors.ErrorReporter
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

// The names PlayerEpgFragment, EpgAdapter and their callbacks use, on the classes this program keeps.

/** The row's views under the adapter's names. */
internal var EpgItemViewHolder.currentItem: ExtEpgItem
    get() = item
    set(value) { item = value }
internal val EpgItemViewHolder.displayTimeZone get() = zoneId
internal val EpgItemViewHolder.posterView: ImageView get() = logoView
internal val EpgItemViewHolder.airingText: TextView get() = timeText
internal val EpgItemViewHolder.subtitleText: TextView get() = durationText
internal val EpgItemViewHolder.descriptionView: TextView get() = descriptionText
internal val EpgItemViewHolder.recordLayout: View get() = iconLayout
internal val EpgItemViewHolder.recordText: View get() = iconView
internal val EpgItemViewHolder.reminderLayout: View get() = actionLayout
internal val EpgItemViewHolder.availabilityIcon: View get() = detailsView
internal val EpgItemViewHolder.liveBadge: View get() = separatorView

/** The loader's retry runs [action]. */
internal fun LoaderIndicatorController.setRetryAction(action: () -> Unit) = setOnRetryListener { action() }

/** A row's item handed on untyped (the adapter's click listeners); the player's same-item signal (a Boolean) ends the loading. */
internal fun PlayerEpgFragment.playEpgItem(item: Any?, forceFromStart: Boolean) {
    if (item is ExtEpgItem) playEpgItem(item, forceFromStart) else binding?.loader?.progressCircle?.isVisible = false
}

/** The player's load signal: true when playback (re)started, which clears the error shown; a failure is reported by the renderer's error. */
internal fun ErrorReporter.reportError(started: Boolean) {
    if (started) onError(null)
}

internal fun ErrorReporter.showError(error: Throwable?) = onError(error)

@Suppress("UNCHECKED_CAST")
internal fun PlayerEpgFragment.handlePlayItemResult(result: Result<*>) = handlePlayItemResult(result as Result<PlayItem>)

/** The contextual info whose value is the catch-up availability checker. */
internal val PlayerEpgFragment.contextualInfo: DataSource get() = playerViewModel.exUpcContextualInfo
internal val DataSource.availabilityChecker: LiveData<*> get() = data

/** [ContentFormatter.formatRelativeDate] with the formatter left at its default when null. */
internal fun ContentFormatter.formatRelativeDate(context: Context, date: ZonedDateTime, defaultFormatter: DateTimeFormatter?, mask: Int): String =
    if (defaultFormatter == null) formatRelativeDate(context, date) else formatRelativeDate(context, date, defaultFormatter, mask)

/** On a barker channel every programme is played as it is picked, future ones too (the channel played now). */
internal val PlayerViewModel.isDirectPlayback: LiveData<Boolean>
    get() = MutableLiveData(currentSpecLiveDigestLiveData.value?.barkerChannel == true)

/** The picked programme becomes the tracked item, which the load waits for. */
internal fun PlayerViewModel.selectEpgItem(item: ExtEpgItem) = updateTrackingData(item)

internal val PlayerViewModel.epgPlayback get() = EpgPlayback(this, playItemResolver)

/** Plays EPG programmes picked in the player. */
internal class EpgPlayback(private val viewModel: PlayerViewModel, private val resolver: PlayItemResolver) {
    /** Resolves [item] as of now into its play item. */
    @Suppress("UNCHECKED_CAST")
    fun loadPlayItem(item: ExtEpgItem, callback: (Result<PlayItem>) -> Unit) {
        resolver.playEpgItem(item, Instant.now()) { callback(it as Result<PlayItem>) }
    }

    /** Resolves [item] as of [time] and loads it, from its start when [fromStart]; [callback] gets the play item once it started, else null. */
    fun play(item: ExtEpgItem, time: Instant, fromStart: Boolean, callback: (PlayItem?) -> Unit) {
        resolver.playEpgItem(item, time) { result ->
            val playItem = (result.getOrNull() as PlayItem?)?.copy(forcePlayFromStart = fromStart)
            if (playItem == null) callback(null)
            else viewModel.loadItem(playItem, false) { started -> callback(playItem.takeIf { started }) }
        }
    }
}
