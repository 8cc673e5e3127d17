/*
 * Cross-fades between two ImageView children, fading each over 200 ms with the platform fade
 * animations. The constructor sets both animations and then adds both views, and the addView
 * override shows only the first child, so the second stays hidden until the switcher changes
 * views.
 */
package com.belmenix.playnow.ui.video.rental.playkino

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ViewSwitcher

class CrossFader(context: Context, attrs: AttributeSet) : ViewSwitcher(context, attrs) {

    companion object {
        const val ANIM_DURATION_MS = 200L
    }

    var onFadeEnd: Runnable? = null

    init {
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)?.apply { duration = ANIM_DURATION_MS }
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)?.apply { duration = ANIM_DURATION_MS }
        addView(ImageView(context))
        addView(ImageView(context))
    }

    /**
     * Only the first child starts visible, every further child is hidden.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        // childCount already includes the child just added, so a count of 1 means it is the first
        // child.
        child?.visibility = if (childCount == 1) View.VISIBLE else View.INVISIBLE
    }
}
