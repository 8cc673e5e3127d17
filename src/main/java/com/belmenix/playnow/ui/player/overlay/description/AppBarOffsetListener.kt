/*
 * Fades and lowers the description header as its app bar collapses, running on every scroll of the
 * bar. Each callback turns the scroll into a fraction from 0 (expanded) to 1 (collapsed) and
 * applies it to views looked up in the fragment's binding root.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.appbar.AppBarLayout
import com.belmenix.playnow.R

internal class AppBarOffsetListener(
    private val appBarLayout: AppBarLayout,
    private val fragment: FuturePastBaseDescriptionFragment
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset runs from 0 down to minus totalScrollRange, so a range of 200 and an
        // offset of -50 give 0.25, an alpha of 0.75 and a 12.5 px shift.
        val offset = ((-verticalOffset).toFloat() / appBarLayout.totalScrollRange).coerceIn(0f, 1f)
        fragment.binding!!.root.apply {
            findViewById<ImageView>(R.id.imageView).alpha = 1 - offset
            findViewById<View>(R.id.maintainanceInfo).run {
                alpha = 1 - offset
                translationY = offset * 50f
            }
            // Views read with ?. may be absent from the layout and are then skipped.
            findViewById<TextView>(R.id.channelName)?.alpha =
                1 - offset
            findViewById<TextView>(R.id.channelTitle)?.alpha =
                1 - offset
            findViewById<LinearLayoutCompat>(R.id.actionContainer)?.alpha =
                1 - offset
            findViewById<LinearLayoutCompat>(R.id.recordActionContainer)?.alpha =
                1 - offset
        }
    }
}
