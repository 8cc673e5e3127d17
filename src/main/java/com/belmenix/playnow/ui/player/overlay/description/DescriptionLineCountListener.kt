/*
 * Sets the bottom margin of the given image once the full description has been laid out and its
 * line count is known, then unregisters itself.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.util.TypedValue
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.belmenix.playnow.R

internal class DescriptionLineCountListener(
    private val fragment: FuturePastBaseDescriptionFragment,
    private val imageView: ImageView
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val lineCount = fragment.binding!!.root.findViewById<TextView>(R.id.fullDescription).lineCount
        val displayMetrics = imageView.context.resources.displayMetrics
        (imageView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // applyDimension converts dp to pixels with the image context's display metrics, and
            // toInt truncates the result.
            bottomMargin = (
                if (lineCount > 1) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, displayMetrics)
                else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, displayMetrics)
                ).toInt()
            // Reassigning layoutParams makes the view request a new layout with the changed
            // margin.
            imageView.layoutParams = this
        }
        // Removing itself from the description's observer keeps the work to a single layout pass.
        fragment.binding!!.root.findViewById<TextView>(R.id.fullDescription).viewTreeObserver
            .removeOnGlobalLayoutListener(this)
    }
}
