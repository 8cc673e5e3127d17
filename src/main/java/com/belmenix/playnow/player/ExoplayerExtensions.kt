package com.belmenix.playnow.player

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Timeline
import q9.l_2
import q9.v_2
import q9.w_2
import s8.i0_2
import s8.k0_2
import w8.c_2
import w8.g_2

/**
 * Copies eagerly: the list holds d(i) for every index below e() at call time.
 */
fun c_2.toMediaItems(): List<g_2> {
    return (0 until e()).map { d(it) }
}


fun v_2.trackGroupFormats(): List<Format> {
    // A live view, not a copy: size and elements are read from the receiver on each access.
    return object : AbstractList<Format>() {
        override val size: Int
            get() = this@trackGroupFormats.length()

        override operator fun get(index: Int): Format {
            return this@trackGroupFormats.i(index)
        }
    }
}

fun i0_2.trackGroupArrayFormats(): List<Format> {
    return object : AbstractList<Format>() {
        override val size: Int
            get() = this@trackGroupArrayFormats.c

        override operator fun get(index: Int): Format {
            return this@trackGroupArrayFormats.d(index)
        }
    }
}

fun k0_2.asTrackGroupList(): List<i0_2> {
    return object : AbstractList<i0_2>() {
        override val size: Int
            get() = this@asTrackGroupList.c

        override fun get(index: Int): i0_2 = this@asTrackGroupList.c(index)

        /**
         * indexOf and isEmpty go straight to the receiver instead of the element scan AbstractList
         * would do.
         */
        override fun indexOf(element: i0_2): Int = this@asTrackGroupList.d(element)

        override fun isEmpty(): Boolean = this@asTrackGroupList.e()
    }
}

/**
 * Elements may be null.
 */
fun w_2.asTrackGroupArrayList(): List<v_2?> {
    return object : AbstractList<v_2?>() {
        override val size: Int
            get() = this@asTrackGroupArrayList.a

        override fun get(index: Int): v_2? = this@asTrackGroupArrayList.a(index)
    }
}


fun Timeline.periods(): List<Timeline.Period> {
    // Each period is a fresh Period instance, so the list elements never share state.
    return (0 until periodCount).asSequence().map { getPeriod(it, Timeline.Period()) }.toList()
}


fun l_2.updateParameters(builder: (l_2.e_2) -> Unit) {
    // The builder edits what z() returns; its changes take effect only through the a0 call after
    // it.
    z().also(builder).also { a0(it) }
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
