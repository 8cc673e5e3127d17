/*
 * Adapts ExoPlayer and DASH types to Kotlin lists and sequences. The track selection and track
 * group adapters are views that read through to the wrapped object on every access. The media
 * item, period and window helpers copy into a new list at call time. windows() is the only lazy
 * one, and it reuses a single Window. updateParameters wraps the edit-then-set cycle of
 * DefaultTrackSelector parameters.
 */
package com.belmenix.playnow.player

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Period

/**
 * Copies eagerly: the list holds getMediaItemAt(i) for every index below getMediaItemCount() at call time.
 */
fun Player.toMediaItems(): List<MediaItem> {
    return (0 until getMediaItemCount()).map { getMediaItemAt(it) }
}


/**
 * The view copies nothing: size and each Format come from length() and getFormat(index) of the
 * selection on every read.
 */
fun TrackSelection.trackGroupFormats(): List<Format> {
    return object : AbstractList<Format>() {
        override val size: Int
            get() = this@trackGroupFormats.length()

        override operator fun get(index: Int): Format {
            return this@trackGroupFormats.getFormat(index)
        }
    }
}

fun TrackGroup.trackGroupArrayFormats(): List<Format> {
    return object : AbstractList<Format>() {
        override val size: Int
            get() = this@trackGroupArrayFormats.length

        override operator fun get(index: Int): Format {
            return this@trackGroupArrayFormats.getFormat(index)
        }
    }
}

/**
 * indexOf and isEmpty delegate to the array's own members instead of AbstractList's scan through
 * get().
 */
fun TrackGroupArray.asTrackGroupList(): List<TrackGroup> {
    return object : AbstractList<TrackGroup>() {
        override val size: Int
            get() = this@asTrackGroupList.length

        override fun get(index: Int): TrackGroup = this@asTrackGroupList.get(index)

        override fun indexOf(element: TrackGroup): Int = this@asTrackGroupList.indexOf(element)

        override fun isEmpty(): Boolean = this@asTrackGroupList.isEmpty
    }
}

/**
 * An element is null where the array has no selection at that index.
 */
fun TrackSelectionArray.asTrackGroupArrayList(): List<TrackSelection?> {
    return object : AbstractList<TrackSelection?>() {
        override val size: Int
            get() = this@asTrackGroupArrayList.length

        override fun get(index: Int): TrackSelection? = this@asTrackGroupArrayList.get(index)
    }
}


fun Timeline.periods(): List<Timeline.Period> {
    // Each index gets a fresh Period, so the elements stay distinct, unlike the shared window in
    // windows().
    return (0 until periodCount).asSequence().map { getPeriod(it, Timeline.Period()) }.toList()
}


fun DefaultTrackSelector.updateParameters(builder: DefaultTrackSelector.Parameters.Builder.() -> Unit) {
    // The builder edits what buildUponParameters() returns; its changes take effect only through the setParameters call after
    // it.
    buildUponParameters().also(builder).also { setParameters(it) }
}

/**
 * Every element is a separate [Timeline.Window] instance.
 */
fun Timeline.windowList(): List<Timeline.Window> {
    return (0 until windowCount).asSequence().map { getWindow(it, Timeline.Window()) }.toList()
}

/**
 * Lazily fills the same [window] instance for every element.
 */
fun Timeline.windows(window: Timeline.Window = Timeline.Window()) =
    (0 until windowCount).asSequence().map { getWindow(it, window) }

/**
 * The periods of the manifest, in order.
 */
fun DashManifest.toMediaItems(): List<Period> = (0 until periodCount).map { getPeriod(it) }
