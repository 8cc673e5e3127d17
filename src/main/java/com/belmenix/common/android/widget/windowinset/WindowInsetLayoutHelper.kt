package com.belmenix.common.android.widget.windowinset

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

/**
 * Dispatches WindowInsets from the parent [windowLayout] to its child views
 * and consumes the system window insets when any child consumed them.
 */
class WindowInsetLayoutHelper(private val windowLayout: ViewGroup) {

    private fun View.getViewIdName(): String = try {
        // Ids with no resource entry name fall back to their hexadecimal value.
        context.resources.getResourceEntryName(id)
    } catch (exception: Resources.NotFoundException) {
        "#0x%8x".format(id)
    }

    fun onApplyWindowInsets(windowInsets: WindowInsets): WindowInsets {
        // Already-consumed insets are returned unchanged and are not sent to any child.
        if (windowInsets.isConsumed) {
            return windowInsets
        }

        // Every child receives the insets; no short-circuit on the first consuming child.
        val isAnyChildConsumingInsets = (0 until windowLayout.childCount).asSequence()
            .map(windowLayout::getChildAt)
            .map { child -> child.dispatchApplyWindowInsets(windowInsets) }
            .map { it.isConsumed }
            .fold(false) { consumed, childConsumed -> consumed || childConsumed }

        // One consuming child is enough to consume the system window insets for the whole layout.
        val result = if (isAnyChildConsumingInsets) {
            windowInsets.consumeSystemWindowInsets()
        } else {
            windowInsets
        }

        return result
    }

    @Suppress("UNUSED_PARAMETER")
    fun requestApplyInsetsForAttach(child: View?) {
        // The child is ignored. Asking for insets for the whole layout redispatches them to every
        // child.
        windowLayout.requestApplyInsets()
    }

    @Suppress("UNUSED_PARAMETER")
    fun requestApplyInsetsForDetach(child: View?) {
        windowLayout.requestApplyInsets()
    }

    companion object {
        const val TAG = "n7.WindowInsets"
    }

}
