/*
 * Extends the expanding toolbar behavior so the toolbar's View visibility follows its shown state.
 * A hide without animation makes the toolbar invisible at once. An animated hide posts a task that
 * makes it invisible after AnimationDuration. Both show paths cancel that pending task and make
 * the toolbar visible before the superclass runs.
 */
package com.belmenix.playnow.ui.common.toolbar

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.postDelayed

/**
 * [ToolbarExpandingBehavior] that also makes the toolbar invisible while it is hidden.
 */
class AnimatedToolbarAccount<V : Toolbar>(context: Context, attrs: AttributeSet?) :
    ToolbarExpandingBehavior<V>(context, attrs) {

    private var pendingHide: Runnable? = null

    final override fun showToolbar(toolbar: V) {
        pendingHide?.let { toolbar.removeCallbacks(it) }
        toolbar.isVisible = true
        super.showToolbar(toolbar)
    }

    @Suppress("MagicNumber")
    override fun animateShow(toolbar: V) {
        pendingHide?.let { toolbar.removeCallbacks(it) }
        toolbar.isVisible = true
        super.animateShow(toolbar)
    }

    override fun animateHide(toolbar: V) {
        super.animateHide(toolbar)
        // The delay matches the colour fade length, so the toolbar disappears only after it has
        // faded out.
        pendingHide = toolbar.postDelayed(AnimationDuration) {
            toolbar.isInvisible = true
        }
    }

    final override fun hideToolbar(toolbar: V) {
        toolbar.isInvisible = true
        super.hideToolbar(toolbar)
    }
}
